/*
 * Shows a list of strings as single-title rows with alternating background colours. setItems swaps
 * in the caller's list and notifies the ListView, which then calls getCount and getView. The list
 * is held rather than copied.
 */
package com.evvevik.cpy.research.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;

import java.util.ArrayList;

public final class ResearchListAdapter extends BaseAdapter {

	private ArrayList<String> items = null;

	public ResearchListAdapter() {
		items = new ArrayList<String>();
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int pos) {
		return items != null ? items.get(pos) : null;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		final String title = items.get(pos);

		ViewHolder viewHolder;

		// Rows are inflated once and their views cached in a ViewHolder tag, so recycled rows skip
		// the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.research_list_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.itemContainer);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.itemTitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Blocking descendant focus keeps the row itself clickable, so item clicks reach the
		// list's listener.
		viewHolder.container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		viewHolder.titleText.setText(title);

		// Alternate row backgrounds
		if (pos % 2 != 0) {
			// Both branches set a colour, so a recycled row never keeps the shade from its
			// previous position.
			viewHolder.container.setBackgroundColor(Color.parseColor("#334053"));
		} else {
			viewHolder.container.setBackgroundColor(Color.parseColor("#161E2D"));
		}

		return convertView;
	}

	public final synchronized void setItems(ArrayList<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	private static final class ViewHolder {
		RelativeLayout container;
		TextView titleText;
	}
}
