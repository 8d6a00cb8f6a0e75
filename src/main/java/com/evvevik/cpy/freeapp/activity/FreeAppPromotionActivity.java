/*
 * Shows a promotion web page in the language the user chose, with a loading dialog while it loads.
 * onStart inflates the layout and sets up the logo, back button and WebView, and onResume relies
 * on those fields. On each resume the stored language index (default 1) sets the locale and
 * AppConfig.languageCode, a new progress dialog appears, and the matching logo, button art and
 * page are loaded. The inner client keeps every link inside the WebView and dismisses the shared
 * dialog when a page finishes. onPause blanks the page; the back key shows a BackKeyDialog, and
 * the back button switches the tab bar to its first tab.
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
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

/**
 * showing the promotion of broker
 *
 */
public class FreeAppPromotionActivity extends Activity implements View.OnClickListener, FinishListener {
	/**
	 * Read in onResume: 0 is English, 2 is Simplified Chinese, and 1 or any other value takes the
	 * Traditional Chinese branches.
	 */
	private int languageIndex = 0;
	/**
	 * Filled from the default display in onStart; nothing else in this class reads it.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	/**
	 * Shared with PromotionWebViewClient, which dismisses it; onResume replaces it on each resume.
	 */
	private ProgressDialog loadingDialog=null;
	
	private ImageView brokerLogo = null;
	private Button backButton = null;
	private WebView webView = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		// Views are found and set up on every start, so the view fields are non-null before
		// onResume uses them.
		setContentView(R.layout.free_app_promotion_page_layout);
		getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

		this.brokerLogo = (ImageView)this.findViewById(R.id.free_app_promotion_broker_logo);
		this.backButton = (Button)this.findViewById(R.id.free_app_promotion_button_back);
		this.backButton.setOnClickListener(this);
		this.webView = (WebView)this.findViewById(R.id.free_app_promotion_webview);
		this.webView.setWebViewClient(new PromotionWebViewClient(webView));
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Together these lay the page out on a wide viewport and zoom out so it fits the screen
		// width.
		this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		this.webView.getSettings().setUseWideViewPort(true); 
		this.webView.getSettings().setLoadWithOverviewMode(true);


		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 0 = English, 1 = Traditional Chinese (default), 2 = Simplified Chinese
		this.languageIndex = PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		
		if(languageIndex == 0){	
			DialogUtil.setLocale(Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
		}else if (languageIndex == 2){
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
		}else {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
		}

		// Closes any dialog left from an earlier resume, so only one stays on screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
    	loadingDialog = DialogUtil.showProgressDialog(this, getText(R.string.general_loading_dialog_label).toString());
		
		// For example, index 2 gives the sc logo, sc button selector and sc page, while index 1
		// and unknown values get the same tc setup.
		switch (languageIndex) {
		case 0:
			this.brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			this.backButton.setBackgroundResource(R.drawable.free_app_back_en_selector);
			this.webView.loadUrl("http://www.broker.example/apps/promotion_A_en.htm");
			break;
		case 1:
			this.brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			this.backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			this.webView.loadUrl("http://www.broker.example/apps/promotion_A_tc.htm");
			break;
		case 2:
			this.brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
			this.backButton.setBackgroundResource(R.drawable.free_app_back_sc_selector);
			this.webView.loadUrl("http://www.broker.example/apps/promotion_A_sc.htm");
			break;
		default:
			this.brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			this.backButton.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			this.webView.loadUrl("http://www.broker.example/apps/promotion_A_tc.htm");
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the promotion page while paused; onResume loads the language page again.
		this.webView.loadUrl("about:blank");
	}
	
	
	@Override
	protected void onDestroy() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				try{
					// The back key is consumed by returning true, so the activity does not close
					// here; errors showing the dialog are only printed.
					BackKeyDialog backKeyDialog = new BackKeyDialog(this);
					backKeyDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
				returnValue = true;
				break;
			default:
				break;		
		}
		return returnValue;
	}

	@Override
	public final void onFinishRequested() {
		finish();
	}

	
	@Override
	public void onClick(View view)
	{
		// Only the back button is handled; it changes tabs instead of finishing the activity.
		if(view.equals(this.backButton))
		{
			FreeAppTabBar.getInstance().onTabSelected(0);		
		}
	}
	
	public final class PromotionWebViewClient extends WebViewClient {
		private WebView pageView = null;
		

		public PromotionWebViewClient(WebView pageView) {
			this.pageView = pageView;
		}
		
		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {		
			super.onReceivedError(view, errorCode, description, failingUrl);
			
		}

		
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Returning true tells WebView the load is handled, so every link, redirects included,
			// opens in this same view.
			pageView.loadUrl(url);
			return true;
		}
		
		
		@Override
		public final void onPageFinished(WebView view, String url) {
			// Runs for any finished page, including the blank page loaded in onPause.
			loadingDialog.dismiss();
	    	
			
		}
		
		
	}
}
