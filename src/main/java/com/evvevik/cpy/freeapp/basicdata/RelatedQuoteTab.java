/*
 * Shows a related-quote web page for one security inside a tab, putting a new WebView into the
 * container on each load. updateQuote builds the page address from the item's code and type plus
 * config and session values, and loadPage loads whatever address was last built; destroyWebView
 * removes the view when the tab is left. Loads share UiState's progress dialog, which is opened
 * only when the network is connected and dismissed on the first drawn picture, on finish or on
 * error. The page calls back through a JavaScript bridge, and those calls are posted through a
 * Handler to fill the quote bar or show a disclaimer popup.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.quote.data.IndexItem;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.freeapp.session.Session;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.listener.JavaScriptListener;

public final class RelatedQuoteTab implements DialogInterface.OnDismissListener, View.OnClickListener, View.OnLongClickListener, WebView.PictureListener, TabHost.TabContentFactory, JavaScriptListener {
	// Local Variable
	Activity activity = null;
	/**
	 * The activity, listener and stockCode are package-private so the runnables this tab posts can
	 * read them.
	 */
	View.OnClickListener clickListener = null;
	private View contentView = null;
	private WebView webView;
	/**
	 * Created in the constructor, so posted runnables run on the thread that built this tab; the
	 * bridge methods post through it instead of touching views themselves.
	 */
	private Handler handler = null;
	/**
	 * Null until updateQuote builds it.
	 */
	private String url = null;
	/**
	 * Set by setStockCodeFromWeb just before PostQuoteRunnable is posted; the runnable reads it
	 * when it runs.
	 */
	String stockCode = null;
	// View
	private FrameLayout webContainer;

	public RelatedQuoteTab(Activity activity, View.OnClickListener clickListener) {
		this.activity = activity;
		this.clickListener = clickListener;

		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.free_app_related_security_tab_content_layout, null);

		// The footer is part of the activity's layout, not of contentView, so it must be present
		// before this tab is built; its message is blanked here.
		LinearLayout freetextFooter = (LinearLayout) this.activity.findViewById(R.id.free_app_quote_page_freetext_footer);
		TextView freetextMessageView = (TextView) freetextFooter.findViewById(R.id.freetext_message_textview);
		freetextMessageView.setText("");

		webContainer = (FrameLayout) contentView.findViewById(R.id.related_security_web_container);
		
		handler = new Handler();
	}

	public final View createTabContent(String tag) {
		return contentView;
	}

	public final void loadPage() {
		// Each call adds a new WebView to the container; destroyWebView removes all of them and
		// destroys the current one.
		webView = new WebView(activity);
		webView.setWebViewClient(new RelatedWebClient());
		webView.setPictureListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes this object to page scripts under the name Android; setStockCodeFromWeb,
		// showDisclaimer and the other bridge methods are reached through it.
		webView.addJavascriptInterface(this, "Android");

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setOnLongClickListener(this);

		webContainer.addView(webView);

		// The dialog opens only when the shared slot is empty and the active network is connected;
		// otherwise the page loads with no dialog.
		if (UiState.progressDialog == null
				&& AppInitializer.getInstance().getActiveNetworkInfo() != null
				&& AppInitializer.getInstance().getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
			UiState.progressDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.general_loading_dialog_label).toString());
		}

		// Exceptions thrown by the call are swallowed; load errors reported later arrive in
		// RelatedWebClient.onReceivedError.
		try {
			this.webView.loadUrl(this.url);
		} catch (Exception e) {}
	}

	public final void onTabLeave() {
		destroyWebView();
	}
	
	public final void destroyWebView() {
		// Views are removed first, so the WebView is detached from the container before it is
		// destroyed.
		webContainer.removeAllViews();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		
		System.gc();
	}
	
	private class RelatedWebClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The failed page is replaced by an empty HTML document on a transparent background,
			// and the shared progress dialog is released.
			view.setBackgroundColor(0x00000000);
			view.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");

			if (UiState.progressDialog != null) {
				DialogUtil.dismiss(UiState.progressDialog);
				UiState.progressDialog = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (UiState.progressDialog != null) {
				DialogUtil.dismiss(UiState.progressDialog);
				UiState.progressDialog = null;
			}
		}

		/**
		 * Returning true keeps the WebView from following links by itself. Links with the
		 * service's scheme, host and port load in the same view, and all others go to the system
		 * through ACTION_VIEW, with any failure ignored.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isServicePage(url)) {
				view.loadUrl(url);
			}
			else {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {}
			}
			return true;
		}
	};

	/**
	 * Compares scheme and host without regard to case, and port exactly. For example, if the
	 * service URL names port 8443, a link with the same scheme and host but no explicit port
	 * reports -1, so it counts as external.
	 */
	private static boolean isServicePage(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri service = Uri.parse(String.valueOf(AppConfig.serviceUrl));
		return service.getScheme() != null && service.getScheme().equalsIgnoreCase(target.getScheme())
				&& service.getHost() != null && service.getHost().equalsIgnoreCase(target.getHost())
				&& service.getPort() == target.getPort();
	}

	/**
	 * Joins the service URL, default setting and user token with no separators, then the language
	 * code, the RelatedQuote path, the security parameter, the account id as b, the user name as
	 * u, fixed flags and the page limit as rate. For example, code 5 with isStock true yields a
	 * query starting stock_id=5&b=.
	 */
	private static String buildUrl(String stockID, boolean isStock) {
		String securityType = isStock? "stock_id=" + stockID: "warrant_id=" + stockID;
		return new StringBuilder(String.valueOf(AppConfig.serviceUrl))
		.append(AppConfig.defaultSetting)
		.append(AppConfig.userToken)
		.append("/")
		.append(AppConfig.languageCode)
		.append("/Quote/RelatedQuote?")
		.append(securityType)
		.append("&b=")
		.append(Session.getInstance().getAccountId())
		.append("&u=")
		.append(Session.getInstance().getUserName())
		.append("&tgt=-1&a=-1&realtime=0&platform=Android&rate=")
		.append(AppConfig.pageLimit)
		.toString();

	}

	public final void onClick(View view) {
	}
	
	/**
	 * Returning true consumes long presses on the WebView so no default long-press handling runs
	 * there; other views are left unhandled.
	 */
	public final boolean onLongClick(View view) {
		if(view == this.webView) {
			return true;
		}
		return false;
	}

	/**
	 * The first drawn picture releases the shared progress dialog; later pictures find the slot
	 * null and do nothing.
	 */
	public final void onNewPicture(WebView view, Picture picture) {
		if (UiState.progressDialog != null) {
			DialogUtil.dismiss(UiState.progressDialog);
			UiState.progressDialog = null;
		}
	}
	
	public final void relogin() {
		
	}
	
	public final void playVideo(String url) {
		
	}

	/**
	 * Called from page script; the code is stored first because the posted runnable reads it later
	 * from this object.
	 */
	public final void setStockCodeFromWeb(String stockCode) {
		this.stockCode = stockCode;
		handler.post(new PostQuoteRunnable(this));
	}

	public final void showDisclaimer() {
		handler.post(new DisclaimerRunnable(this));
	}

	/**
	 * Only security type 'S' builds a stock_id address; any other type builds a warrant_id
	 * address.
	 */
	public final void updateQuote(IndexItem item) {
		if ('S' != item.getSecurityType()) {
			this.url = buildUrl(item.getCode(), false);
		}
		else {
			this.url = buildUrl(item.getCode(), true);
		}
	}
	
	/**
	 * Reacts only to the dialog held in the shared popup slot, which DisclaimerRunnable fills, and
	 * empties the slot so a later popup can open.
	 */
	public final void onDismiss(DialogInterface dialog) {
		if (dialog.equals(UiState.popupDialog)) {
			dialog.dismiss();
			dialog.cancel();
			UiState.popupDialog = null;
		}
	}
}
