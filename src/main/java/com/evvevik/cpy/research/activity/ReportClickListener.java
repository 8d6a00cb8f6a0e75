/*
 * When a report is tapped, requests that article's detail and flips to the web view. The title is
 * set to the same field the list row shows for the current language.
 */
package com.evvevik.cpy.research.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvevik.dispatch.RequestSender;
import com.evvevik.api.model.ArticleSummary;

final class ReportClickListener implements AdapterView.OnItemClickListener {
	final ResearchListActivity activity;

	ReportClickListener(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

		ArticleSummary summary = activity.reports.get(pos);

		// pdfLoading stays true until onResult, so the about:blank load posted below cannot let
		// onPageFinished close the progress dialog early.
		activity.pdfLoading = true;
		activity.progressDialog.show();
		activity.currentReport = null;
		activity.handler.post(activity.loadReportUrl);
		RequestSender.getInstance();
		RequestSender.sendFunctionRequest(summary.getTitle());
		activity.viewFlipper.showNext();

		String titleStr = "";

		// Uses the same mapping as ReportListUpdater: 0 gives the date, 2 the summary, and
		// anything else the source.
		switch (activity.language) {
		case 0:
			titleStr = summary.getDate();
			break;
		case 1:
			titleStr = summary.getSource();
			break;
		case 2:
			titleStr = summary.getSummary();
			break;
		default:
			titleStr = summary.getSource();
		}

		((TextView) activity.titleBar.findViewById(100)).setText(titleStr);
	}
}
