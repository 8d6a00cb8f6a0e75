/*
 * Points the report WebView at the current article's URL for the current language, or at
 * about:blank when no article has arrived yet.
 */
package com.evvevik.cpy.research.activity;

final class ReportUrlLoader implements Runnable {
	final ResearchListActivity activity;

	ReportUrlLoader(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.currentReport == null) {
			activity.webView2.loadUrl("about:blank");
		} else {
			// ResearchWebViewClient.onPageFinished closes this dialog once pdfLoading is false.
			activity.progressDialog.show();
			switch (activity.language) {
			case 0:
				activity.webView2.loadUrl(activity.currentReport.getHigh());
				break;
			case 1:
				activity.webView2.loadUrl(activity.currentReport.getLow());
				break;
			case 2:
				activity.webView2.loadUrl(activity.currentReport.getOpen());
				break;
			default:
				activity.webView2.loadUrl(activity.currentReport.getLow());
			}
		}
	}
}
