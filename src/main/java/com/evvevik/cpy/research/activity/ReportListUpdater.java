/*
 * Rebuilds the report list's row texts from activity.reports and hands them to the adapter; it
 * runs through the activity's handler.
 */
package com.evvevik.cpy.research.activity;

import com.evvevik.api.model.ArticleSummary;

import java.util.ArrayList;

final class ReportListUpdater implements Runnable {
	final ResearchListActivity activity;

	ReportListUpdater(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		ArrayList<String> listItems = new ArrayList<String>();

		final int size = activity.reports.size();

		for (int i = 0; i < size; i++) {
			ArticleSummary summary = activity.reports.get(i);

			// Language 0 shows getDate, 2 shows getSummary, and 1 or any other value shows
			// getSource; an empty reports list clears the rows.
			switch (activity.language) {
			case 0:
				listItems.add(summary.getDate());
				break;
			case 2:
				listItems.add(summary.getSummary());
				break;
			default:
				listItems.add(summary.getSource());
			}
		}

		activity.reportAdapter.setItems(listItems);
	}

}
