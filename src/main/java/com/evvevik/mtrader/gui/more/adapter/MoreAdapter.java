/*
 * Binds each list row to a label and an icon, reusing row views and caching their children in a
 * holder, and gives odd and even rows different backgrounds.
 */
package com.evvevik.mtrader.gui.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MoreAdapter extends SimpleAdapter{
	
	private Context context;
	private int layoutId;
	private List<? extends Map<String, ?>> data;
	private String[] keys;
	private int[] viewIds;
	
	private LayoutInflater inflater;
	
	public MoreAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.layoutId = resource;
		this.data = data;
		this.keys = from;
		this.viewIds = to;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = inflater.inflate(layoutId, null);
		
		// The holder stored as the view's tag spares the findViewById calls when a recycled row is
		// bound again.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.more_item_layout);
			// Only the first two entries of the ids and keys are used: index 0 for the label,
			// index 1 for the icon.
			holder.label = (TextView)convertView.findViewById(viewIds[0]);
			holder.icon = (ImageView)convertView.findViewById(viewIds[1]);

			convertView.setTag(holder);
		}
		
		HashMap<String, ?> item = (HashMap<String, ?>)data.get(position);
		// alternate row background colours
		if(position%2 != 0){
			holder.layout.setBackgroundColor(Color.parseColor("#334053"));
		}else{
			holder.layout.setBackgroundColor(Color.parseColor("#161E2D"));
		}
		holder.label.setText((String) item.get(keys[0]));
		holder.label.setTextColor(context.getResources().getColorStateList(
				R.color.more_item_text_color));
		// The icon value becomes a drawable id through its string form, so it must be an integer
		// or a numeric string.
		holder.icon.setBackgroundResource(Integer.parseInt(item.get(keys[1]).toString()));
		
		return convertView;
	}
	
	public final static class ViewHolder {
		
		RelativeLayout layout;
		TextView label;
		ImageView icon;
	}

}
