/*
 * Supplies the rows of a menu list, each row pairing an icon and a label resource with a class
 * object that getItem returns. The three lists are parallel, and the row count comes from the
 * label list, so the icon and class lists must hold at least as many entries. The row at the
 * shared selectedPosition is highlighted, and the other rows alternate between two colour
 * resources.
 */
package com.evvevik.cpy.freeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;

import java.util.ArrayList;

public final class MorePageAdapter extends BaseAdapter {

	private Context context 						= null;
	private LayoutInflater inflater 				= null;
	private ArrayList<Integer> iconIds 				= null;
	private ArrayList<Integer> labelIds 			= null;
	private ArrayList<Class<?>> pageClasses 		= null;
	
	/**
	 * Static, so it is shared by every instance of this adapter. The list must be redrawn before a
	 * new value changes the highlight.
	 */
	public static int selectedPosition	= 0;
	
	public MorePageAdapter(Context context, ArrayList<Integer> iconIds, ArrayList<Integer> labelIds, ArrayList<Class<?>> pageClasses) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.iconIds = iconIds;
		this.labelIds = labelIds;
		this.pageClasses = pageClasses;
	}

	@Override
	public final int getCount() {
		return labelIds.size();
	}

	@Override
	public final Object getItem(int position) {
		return pageClasses.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.free_app_more_page_list_item_layout, null);
		}
		
		// Rows are reused through convertView, and the holder kept on the tag saves repeated
		// findViewById lookups.
		MorePageHolder holder = (MorePageHolder)convertView.getTag();
		if (holder == null) {
			holder = new MorePageHolder();
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.free_app_more_page_list_item_relative_layout);
			holder.icon = (ImageView)convertView.findViewById(R.id.free_app_more_page_list_item_icon);
			holder.label = (TextView)convertView.findViewById(R.id.free_app_more_page_list_item_label);
			convertView.setTag(holder);
		}
		
		// Selection takes priority over striping. For example, with selectedPosition 2, row 2 is
		// highlighted, row 0 and row 4 use the dark colour list, and rows 1 and 3 use the light
		// one.
		if (position == selectedPosition) {
			holder.layout.setBackgroundColor(Color.parseColor("#00AFFC"));
		} else if (position % 2 == 0) {
			holder.layout.setBackgroundResource(R.color.list_item_background_dark_color_list);
		} else {
			holder.layout.setBackgroundResource(R.color.list_item_background_light_color_list);
		}
		
		Drawable icon = context.getResources().getDrawable(iconIds.get(position));
		holder.icon.setBackgroundDrawable(icon);
		holder.label.setText(labelIds.get(position));
		
		return convertView;
	}
	
	private final class MorePageHolder {
		RelativeLayout layout;
		ImageView icon;
		TextView label;
	}
}
