/*
 * Loads every link inside the research WebView, sends PDF links through an online viewer, and uses
 * page completion to close the activity's progress dialog.
 */
package com.evvevik.cpy.research.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.ui.DialogUtil;

final class ResearchWebViewClient extends WebViewClient {
	final ResearchListActivity activity;

	ResearchWebViewClient(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {

		// Skipped while pdfLoading is true, e.g. when about:blank finishes before the tapped
		// report's detail has arrived.
		if (activity.progressDialog != null && activity.progressDialog.isShowing() && !activity.pdfLoading) {
			activity.progressDialog.dismiss();
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (url.endsWith(".pdf")) {
			// Creates the dialog if the activity has none and stores it back, so onPageFinished
			// can close it.
			if (activity.progressDialog != null) {
				activity.progressDialog.show();
			} else {
				activity.progressDialog = DialogUtil.showProgressDialog(view.getContext(), view.getContext().getText(R.string.loading).toString());
			}
			// PDFs are shown through the Google Docs viewer
			String googleDocs = "https://docs.google.com/viewer?url=";
			view.loadUrl(googleDocs + url);
		} else {
			view.loadUrl(url);
		}
		return true;
	}

}
