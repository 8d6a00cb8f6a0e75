/*
 * Handles a tap on a list item: it stores the view's tag as the selected key, requests the
 * balance, posts the item-select task, advances the main flipper and sets the header to the detail
 * title.
 */
package com.evvevik.cpy.ipo.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cpy.ipo.R;

final class ItemSelectListener implements View.OnClickListener {
	
	final IPOActivity activity;

	ItemSelectListener(IPOActivity ipoactivity) {
		this.activity = ipoactivity;
	}

	public final void onClick(View v) {
		activity.selectedKey = v.getTag().toString();
		IPOActivity.requestBalance(activity);
		activity.handler.post(activity.itemSelectTask);
		activity.mainFlipper.showNext();
		((TextView) activity.parentView.findViewById(100)).setText(R.string.ipoDetailTitle);
	}
}
