/*
 * Shows a branch-list web page in the saved language. onStart inflates the layout and binds the
 * logo, back button and WebView. It installs a client that keeps links in the view and closes the
 * progress dialog when a page finishes. Each onResume reads the language preference, sets the
 * locale and AppConfig.languageCode, replaces any earlier progress dialog, sets localised images
 * and loads the matching page. onPause blanks the WebView, so the page loads again each time the
 * activity comes back.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;

import java.util.Locale;

/**
 * Listens to its own back button, and implements FinishListener so a holder of that interface can
 * close the activity.
 */
public class FreeAppBranchesActivity extends Activity implements View.OnClickListener, FinishListener {

	// 0: en, 1: tc, 2: sc
	private int currentLang	= 0;
	private DisplayMetrics metrics = new DisplayMetrics ();
	
	/**
	 * Shared with BranchesPageWebClient, which dismisses it when a page finishes; onResume and
	 * onDestroy also dismiss it through DialogUtil.
	 */
	private ProgressDialog loadingDialog	= null;

	// Activity views
	private ImageView brokerLogo = null;
	private Button backButton = null;
	
	private WebView webView = null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	@Override
	public void onStart () {
		this.setContentView (R.layout.free_app_branches_page_layout);
		
		// Get the display metrics
		this.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
		
		// Find the views
		brokerLogo = (ImageView) this.findViewById (R.id.free_app_branches_broker_logo);
		backButton = (Button) this.findViewById (R.id.free_app_branches_button_back);
		backButton.setOnClickListener (this);
		
		webView = (WebView) this.findViewById (R.id.free_app_branches_webview);
		webView.getSettings ().setDefaultZoom (WebSettings.ZoomDensity.FAR);
		webView.setWebViewClient (new BranchesPageWebClient (webView));
		webView.getSettings().setJavaScriptEnabled(true);
		
		super.onStart ();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		
		// Get the current language
		currentLang = PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);

		// Set language
		if (currentLang == 0) {
			DialogUtil.setLocale (Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
		
		} else if (currentLang == 2) {
			DialogUtil.setLocale (Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
			
		} else {
			// Any preference other than 0 or 2 uses traditional Chinese, matching the default
			// branch of the switch below.
			DialogUtil.setLocale (Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
		}
		
		// Show loading dialog
		DialogUtil.dismiss (loadingDialog);
		loadingDialog = DialogUtil.showProgressDialog(this, getText (R.string.general_loading_dialog_label).toString ());
		
		// Load the images based on current locale
		switch (currentLang) {
		case 1:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			webView.loadUrl("http://www.broker.example/apps/branch_A_tc.htm");
			break;
			
		case 2:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
			backButton.setBackgroundResource(R.drawable.free_app_back_sc_selector);
			webView.loadUrl("http://www.broker.example/apps/branch_A_sc.htm");
			break;
			
		case 0:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_en_selector);
			webView.loadUrl("http://www.broker.example/apps/branch_A_en.htm");
			break;
			
		default:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			webView.loadUrl("http://www.broker.example/apps/branch_A_tc.htm");
			break;
		}
	}
	
	@Override
	protected void onPause () {
		super.onPause ();
		// Blanking the page on pause means the branch page, with its loading dialog, is fetched
		// again on the next onResume.
		webView.loadUrl ("about:blank");
	}

	@Override
	protected void onDestroy () {
		// Closes a dialog that is still open if the activity is destroyed before the page
		// finishes.
		DialogUtil.dismiss (loadingDialog);
		super.onDestroy ();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back is always consumed and opens BackKeyDialog; true is returned even if the dialog
		// throws.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new BackKeyDialog (this).show ();
			} catch (Exception e) {
				e.printStackTrace ();
			}

			ret = true;
		}

		return ret;
	}

	@Override
	public final void onFinishRequested() {
		this.finish ();
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			// The back button never finishes this activity; it asks the tab bar singleton to
			// switch to tab 0.
			FreeAppTabBar.getInstance().onTabSelected (0);
		}
	}
	
	/**
	 * Inner, non-static class, so it can dismiss the activity's loadingDialog.
	 */
	public final class BranchesPageWebClient extends WebViewClient {

		private WebView webView	= null;

		public BranchesPageWebClient (WebView webView) {
			this.webView = webView;
		}

		@Override
		public final void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError (view, errorCode, description, failingUrl);
		}

		@Override
		public final boolean shouldOverrideUrlLoading (WebView view, String url) {
			// Loading here and returning true keeps followed links inside this WebView.
			webView.loadUrl (url);
			return true;
		}

		@Override
		public final void onPageFinished (WebView view, String url) {
			loadingDialog.dismiss ();
		}
	}
}
