/*
 * Shows a company information screen whose three buttons each open a language-specific web page
 * inside a ViewFlipper. onStart inflates the layout and binds the views. onResume reads the saved
 * language preference, applies the matching locale, writes the short code to
 * AppConfig.languageCode and swaps in localised logo and button images. A click on about, history
 * or global shows a progress dialog, loads the page, removes the root background and flips to the
 * web child. The back button flips back, or asks the shared tab bar to select tab 0. The nested
 * web client keeps links inside the WebView and dismisses the shared progress dialog when a page
 * finishes.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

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
 * Acts as the click listener for its own four buttons, and as a FinishListener so that a holder of
 * that interface can close it through onFinishRequested.
 */
public class FreeAppAboutCPYActivity extends Activity implements View.OnClickListener, FinishListener {

	// 0: en, 1: tc, 2: sc
	private int currentLang	= 0;
	private DisplayMetrics metrics = new DisplayMetrics ();
	
	/**
	 * Assigned on each content-button click and dismissed by AboutPageWebClient.onPageFinished, so
	 * the activity and its web client share this one reference.
	 */
	private ProgressDialog loadingDialog	= null;

	// Activity views
	private ImageView brokerLogo = null;
	private Button backButton = null;
	private ViewFlipper flipper = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Kept in a field so the root background can be removed while a web page is shown and put back
	 * when the button page returns.
	 */
	private Drawable background = null;
	private Button aboutButton = null;
	private Button historyButton = null;
	private Button globalButton = null;
	
	private WebView webView = null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	@Override
	public void onStart () {
		// The layout is set and every view re-bound here rather than in onCreate, so this happens
		// again each time the activity becomes visible, not once per instance.
		this.setContentView (R.layout.free_app_aboutcpy_page_layout);
		
		// Get the display metrics
		this.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
		
		// Find the views
		rootLayout = (RelativeLayout) findViewById(R.id.free_app_aboutcpy_page_linearlayout);
		background = getResources().getDrawable(R.drawable.free_app_bg);
		brokerLogo = (ImageView) this.findViewById (R.id.free_app_aboutcpy_broker_logo);
		backButton = (Button) this.findViewById (R.id.free_app_aboutcpy_button_back);
		backButton.setOnClickListener (this);
		flipper = (ViewFlipper) findViewById(R.id.free_app_aboutcpy_vf);
		aboutButton = (Button) this.findViewById (R.id.free_app_aboutcpy_button_about);
		aboutButton.setOnClickListener (this);
		historyButton = (Button) this.findViewById (R.id.free_app_aboutcpy_button_history);
		historyButton.setOnClickListener (this);
		globalButton = (Button) this.findViewById (R.id.free_app_aboutcpy_button_grobal);
		globalButton.setOnClickListener (this);
		
		webView = (WebView) this.findViewById (R.id.free_app_aboutcpy_webview);
		webView.getSettings ().setDefaultZoom (WebSettings.ZoomDensity.FAR);
		// The client is handed this same WebView, so links it intercepts load back into this view.
		webView.setWebViewClient (new AboutPageWebClient (webView));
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
			// Any stored value other than 0 or 2, including the preference default of 1, selects
			// traditional Chinese.
			DialogUtil.setLocale (Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
		}
		
		// Load the images based on current locale
		switch (currentLang) {
		case 1:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			aboutButton.setBackgroundResource(R.drawable.free_app_btn_about_tc_selector);
			historyButton.setBackgroundResource(R.drawable.free_app_btn_history_tc_selector);
			globalButton.setBackgroundResource(R.drawable.free_app_btn_grobal_tc_selector);
			break;
			
		case 2:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
			backButton.setBackgroundResource(R.drawable.free_app_back_sc_selector);
			aboutButton.setBackgroundResource(R.drawable.free_app_btn_about_sc_selector);
			historyButton.setBackgroundResource(R.drawable.free_app_btn_history_sc_selector);
			globalButton.setBackgroundResource(R.drawable.free_app_btn_grobal_sc_selector);
			break;
			
		case 0:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_en_selector);
			aboutButton.setBackgroundResource(R.drawable.free_app_btn_about_en_selector);
			historyButton.setBackgroundResource(R.drawable.free_app_btn_history_en_selector);
			globalButton.setBackgroundResource(R.drawable.free_app_btn_grobal_en_selector);
			break;
			
		// Repeats the case 1 images, so an out-of-range preference looks the same as traditional
		// Chinese.
		default:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			aboutButton.setBackgroundResource(R.drawable.free_app_btn_about_tc_selector);
			historyButton.setBackgroundResource(R.drawable.free_app_btn_history_tc_selector);
			globalButton.setBackgroundResource(R.drawable.free_app_btn_grobal_tc_selector);
			break;
		}
		
		// Each resume returns to child 0 with the background restored, even if a web page was
		// showing when the activity paused.
		rootLayout.setBackgroundDrawable(background);
		flipper.setDisplayedChild(0);
	}
	
	@Override
	protected void onPause () {
		super.onPause ();
		// Only requests a garbage collection; the runtime may ignore it.
		System.gc ();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy ();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean ret = false;

		// Only the back key is consumed: it opens BackKeyDialog instead of leaving, and true is
		// returned even if showing the dialog throws. Other keys return false.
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
			// Child 1 is the web page. From there, back restores the background and returns to the
			// buttons; from the button page it hands control to the tab bar singleton, which
			// selects tab 0.
			if (flipper.getDisplayedChild() == 1) {
				rootLayout.setBackgroundDrawable(background);
				flipper.showPrevious();
			} else {
				FreeAppTabBar.getInstance().onTabSelected (0);
			}
		} else if (v.equals(aboutButton)) {
			// Show loading dialog
			loadingDialog = DialogUtil.showProgressDialog(this, getText (R.string.general_loading_dialog_label).toString ());

			webView.loadUrl("about:blank");
			switch (currentLang) {
			case 1:
				webView.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
				break;
			case 2:
				webView.loadUrl("http://www.broker.example/apps/about_A_sc.htm");
				break;
			case 0:
				webView.loadUrl("http://www.broker.example/apps/about_A_en.htm");
				break;
			default:
				webView.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
				break;
			}
			
			// The background stays off while the page is visible; the back button or the next
			// onResume puts it back.
			rootLayout.setBackgroundDrawable(null);
			// Moves to the next flipper child, which the back button handles as child 1.
			flipper.showNext();
		} else if (v.equals(historyButton)) {
			// Show loading dialog
			loadingDialog = DialogUtil.showProgressDialog(this, getText (R.string.general_loading_dialog_label).toString ());

			// Same sequence as the about button, using the history page for the current language.
			webView.loadUrl("about:blank");
			switch (currentLang) {
			case 1:
				webView.loadUrl("http://www.broker.example/apps/history_A_tc.htm");
				break;
			case 2:
				webView.loadUrl("http://www.broker.example/apps/history_A_sc.htm");
				break;
			case 0:
				webView.loadUrl("http://www.broker.example/apps/history_A_en.htm");
				break;
			default:
				webView.loadUrl("http://www.broker.example/apps/history_A_tc.htm");
				break;
			}
			
			rootLayout.setBackgroundDrawable(null);
			flipper.showNext();
		} else if (v.equals(globalButton)) {
			// Show loading dialog
			loadingDialog = DialogUtil.showProgressDialog(this, getText (R.string.general_loading_dialog_label).toString ());

			// Same sequence again, using the global page for the current language.
			webView.loadUrl("about:blank");
			switch (currentLang) {
			case 1:
				webView.loadUrl("http://www.broker.example/apps/global_A_tc.htm");
				break;
			case 2:
				webView.loadUrl("http://www.broker.example/apps/global_A_sc.htm");
				break;
			case 0:
				webView.loadUrl("http://www.broker.example/apps/global_A_en.htm");
				break;
			default:
				webView.loadUrl("http://www.broker.example/apps/global_A_tc.htm");
				break;
			}
			
			rootLayout.setBackgroundDrawable(null);
			flipper.showNext();
		}
	}
	
	/**
	 * An inner, non-static class, so it can reach the activity's loadingDialog field.
	 */
	public final class AboutPageWebClient extends WebViewClient {

		private WebView webView	= null;

		public AboutPageWebClient (WebView webView) {
			this.webView = webView;
		}

		@Override
		public final void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError (view, errorCode, description, failingUrl);
		}

		@Override
		public final boolean shouldOverrideUrlLoading (WebView view, String url) {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView rather than passing it to another app.
			webView.loadUrl (url);
			return true;
		}

		@Override
		public final void onPageFinished (WebView view, String url) {
			// Closes the progress dialog opened by the last button click once a page finishes
			// loading.
			loadingDialog.dismiss ();
		}
	}
}
