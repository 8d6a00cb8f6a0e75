/*
 * When a category row is tapped, records its key, clears the report list, requests that category's
 * reports and flips to the report list.
 */
package com.evvevik.cpy.research.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvevik.dispatch.RequestSender;

final class CategoryClickListener implements AdapterView.OnItemClickListener {
	final ResearchListActivity activity;

	CategoryClickListener(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
		String category = activity.categoryNames.get(pos);
		// This must be set before the request, because onPrice drops any list response whose name
		// differs from selectedCategory.
		activity.selectedCategory = category;
		activity.progressDialog.show();
		activity.reports.clear();
		activity.handler.post(activity.refreshReportTitles);
		RequestSender.getInstance();
		RequestSender.sendSoapRequest(activity.selectedCategory);

		activity.viewFlipper.showNext();
		((TextView) activity.titleBar.findViewById(100)).setText(activity.getCategoryTitle(category));
	}
}
