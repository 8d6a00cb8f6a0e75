/*
 * Binds a list of IPO master records to rows that show name, code, start time, close time and an
 * apply button. Rows are reused through a view holder kept in the row's tag, and every bound field
 * is set again on each call so a recycled row keeps nothing from its last item. setItems swaps in
 * a new list and signals the list view to redraw.
 */
package com.evvevik.cpy.ipo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.ayers.ipo.IpoMasterParser;
import com.evvevik.cpy.ipo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class IpoListAdapter extends BaseAdapter {

	private ArrayList<IpoMasterParser.IpoMaster> items = null;
	
	private View.OnClickListener clickListener = null;
	private Context context = null;
	
	/**
	 * Parses server times that include seconds and shows them at minute precision; dateFormat
	 * drops only the seconds.
	 */
	private SimpleDateFormat dateTimeFormat = null;
	private SimpleDateFormat dateFormat = null;
	
	public IpoListAdapter(Context context, View.OnClickListener listener) {
		items = new ArrayList<IpoMasterParser.IpoMaster>();
		clickListener = listener;
		this.context = context;
		
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	}
	
	public final int getCount() {
		// A null list counts as empty here, but getView expects a non-null list.
		return items != null ? items.size() : 0;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	public final int getItemViewType(int position) {
		return 0;
	}

	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		IpoMasterParser.IpoMaster item = items.get(position);
		IpoViewHolder holder = null;
		
		if(convertView == null) {
			
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipo_list_item, parent, false);;
			
			holder = new IpoViewHolder();
			holder.applyButton = (Button) convertView.findViewById(R.id.applyButton);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.codeText = (TextView) convertView.findViewById(R.id.codeText);
			holder.endTimeText = (TextView) convertView.findViewById(R.id.endTimeText);
			holder.startTimeText = (TextView) convertView.findViewById(R.id.startTimeText);
			
			convertView.setTag(holder);
			
		} else {
			holder = (IpoViewHolder) convertView.getTag();
		}
		
		holder.applyButton.setText(R.string.applyLabel);
		// The stock code goes into the button's tag so the shared click listener can tell which
		// IPO was tapped.
		holder.applyButton.setTag(item.getStockCode());
		holder.applyButton.setOnClickListener(clickListener);
		
		holder.nameText.setText(item.getStockName());
		holder.codeText.setText(item.getStockCode());
		try {
			Date origTime = dateTimeFormat.parse(item.getCloseTime());
			String newTime = dateFormat.format(origTime);
			holder.endTimeText.setText(newTime);
		} catch (ParseException e) {
			holder.endTimeText.setText(R.string.notAvailable);
			e.printStackTrace();
		}
		
		// Status "0" or an empty start time shows not available; the empty check also means the
		// substring below always has at least one character.
		if(item.getStatus().equals("0") || item.getStartTime().equals("")) {
			holder.startTimeText.setText(R.string.notAvailable);
		} else {
			try {
				String tempDate = item.getStartTime();
				int tempLength = tempDate.length();
				
				// a trailing "*" marker is not part of the date
				String tempCheck =  tempDate.substring(tempLength - 1);
				// A start time ending in "*" has that last character removed before parsing.
				if(tempCheck.equals("*")) {
					tempDate = tempDate.substring(0, tempLength - 1);
				}
				Date origTime = dateTimeFormat.parse(tempDate);
				String newTime = dateFormat.format(origTime);
				holder.startTimeText.setText(newTime);
			} catch (ParseException e) {
				holder.startTimeText.setText(R.string.notAvailable);
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	
	/**
	 * Keeps the caller's list itself, not a copy, so getCount and getView read any later changes
	 * to that list.
	 */
	public final synchronized void setItems(ArrayList<IpoMasterParser.IpoMaster> items) {
		
		this.items = items;
		notifyDataSetChanged();
	}
	
	private static final class IpoViewHolder {
		
		Button applyButton;
		TextView nameText;
		TextView codeText;
		TextView endTimeText;
		TextView startTimeText;
	}
}
