/*
 * Shows a menu of seven service buttons, and tapping one flips to a WebView page in the user's
 * chosen language. onStart inflates the layout and binds the views. onResume reads the stored
 * language index, sets the locale, AppConfig.languageCode and the language-specific button images,
 * then returns to the menu page. Each service click shows a progress dialog in loadingDialog, and
 * the nested WebPageClient dismisses it when a page finishes, so the two share that field. The
 * back button steps from the page back to the menu, or from the menu to the first tab of
 * FreeAppTabBar.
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
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

public class FreeAppServicesActivity extends Activity implements
		View.OnClickListener, FinishListener {

	/**
	 * Stored language choice read in onResume: 0 is English, 1 traditional Chinese and 2
	 * simplified Chinese. onClick uses it to pick each page's URL, and any other value gets the
	 * traditional Chinese page.
	 */
	private int languageIndex = 0;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Created by each service click and dismissed from WebPageClient.onPageFinished.
	 */
	private ProgressDialog loadingDialog = null;
	/**
	 * Kept so the background can be taken off while a web page shows and put back when returning
	 * to the menu.
	 */
	private Drawable backgroundDrawable = null;
	private RelativeLayout rootLayout = null;
	private ImageView brokerLogo = null;
	private Button backButton = null;
	/**
	 * The code treats child 0 as the button menu and child 1 as the web page; the back button and
	 * onResume depend on this order.
	 */
	private ViewFlipper contentFlipper = null;
	private Button securitiesButton = null;
	private Button bondsButton = null;
	private Button etradingButton = null;
	private Button wealthButton = null;
	private Button institutionButton = null;
	private Button trusteeButton = null;
	private Button researchButton = null;
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// The layout is set here rather than in onCreate, so each return to the foreground
		// re-inflates it and rebinds every field below before onResume uses them.
		setContentView(R.layout.free_app_services_page_layout);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		rootLayout = (RelativeLayout) findViewById(R.id.free_app_services_page_linearlayout);
		backgroundDrawable = getResources()
				.getDrawable(R.drawable.free_app_bg);
		brokerLogo = (ImageView) findViewById(R.id.free_app_services_broker_logo);

		backButton = (Button) findViewById(R.id.free_app_services_button_back);
		backButton.setOnClickListener(this);

		contentFlipper = (ViewFlipper) findViewById(R.id.free_app_services_vf);

		securitiesButton = (Button) findViewById(R.id.free_app_services_button_securities);
		securitiesButton.setOnClickListener(this);

		bondsButton = (Button) findViewById(R.id.free_app_services_button_bonds);
		bondsButton.setOnClickListener(this);

		etradingButton = (Button) findViewById(R.id.free_app_services_button_etrading);
		etradingButton.setOnClickListener(this);

		wealthButton = (Button) findViewById(R.id.free_app_services_button_wealth);
		wealthButton.setOnClickListener(this);

		institutionButton = (Button) findViewById(R.id.free_app_services_button_institution);
		institutionButton.setOnClickListener(this);

		trusteeButton = (Button) findViewById(R.id.free_app_services_button_trustee);
		trusteeButton.setOnClickListener(this);

		researchButton = (Button) findViewById(R.id.free_app_services_button_research);
		researchButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.free_app_services_webview);
		// The client gets this same WebView so that followed links and page-finished events are
		// handled for it; JavaScript is enabled for the loaded pages.
		webView.setWebViewClient(new WebPageClient(webView));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Defaults to 1, traditional Chinese, when nothing is stored.
		languageIndex = PreferenceReader.read(
				this,
				PreferenceKeys.langPrefName,
				PreferenceKeys.langExtraKey,
				1);
		
		// Index 0 maps to English and "en", and 2 to simplified Chinese and "sc". Index 1 or any
		// other value maps to traditional Chinese and "tc"; for example, a stored 7 gives "tc".
		if (languageIndex == 0) {
			DialogUtil.setLocale(Locale.ENGLISH,
					this);
			AppConfig.languageCode = "en";
		} else if (languageIndex == 2) {
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE,
					this);
			AppConfig.languageCode = "sc";
		} else if (languageIndex == 1) {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE,
					this);
			AppConfig.languageCode = "tc";
		} else {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE,
					this);
			AppConfig.languageCode = "tc";
		}

		// Gives every button the image set of the same language. Only the simplified Chinese case
		// also uses a different logo, and unknown indexes fall back to the traditional Chinese
		// images.
		switch (languageIndex) {
		case 0: // en
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton
					.setBackgroundResource(R.drawable.free_app_back_en_selector);
			securitiesButton
					.setBackgroundResource(R.drawable.free_app_btn_securities_en_selector);
			bondsButton
					.setBackgroundResource(R.drawable.free_app_btn_bonds_en_selector);
			etradingButton
					.setBackgroundResource(R.drawable.free_app_btn_etrading_en_selector);
			wealthButton
					.setBackgroundResource(R.drawable.free_app_btn_wealth_en_selector);
			institutionButton
					.setBackgroundResource(R.drawable.free_app_btn_institution_en_selector);
			trusteeButton
					.setBackgroundResource(R.drawable.free_app_btn_trustee_en_selector);
			researchButton
					.setBackgroundResource(R.drawable.free_app_btn_research_en_selector);
			break;
		case 1: // tc
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton
					.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			securitiesButton
					.setBackgroundResource(R.drawable.free_app_btn_securities_tc_selector);
			bondsButton
					.setBackgroundResource(R.drawable.free_app_btn_bonds_tc_selector);
			etradingButton
					.setBackgroundResource(R.drawable.free_app_btn_etrading_tc_selector);
			wealthButton
					.setBackgroundResource(R.drawable.free_app_btn_wealth_tc_selector);
			institutionButton
					.setBackgroundResource(R.drawable.free_app_btn_institution_tc_selector);
			trusteeButton
					.setBackgroundResource(R.drawable.free_app_btn_trustee_tc_selector);
			researchButton
					.setBackgroundResource(R.drawable.free_app_btn_research_tc_selector);
			break;
		case 2: // sc
			brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
			backButton
					.setBackgroundResource(R.drawable.free_app_back_sc_selector);
			securitiesButton
					.setBackgroundResource(R.drawable.free_app_btn_securities_sc_selector);
			bondsButton
					.setBackgroundResource(R.drawable.free_app_btn_bonds_sc_selector);
			etradingButton
					.setBackgroundResource(R.drawable.free_app_btn_etrading_sc_selector);
			wealthButton
					.setBackgroundResource(R.drawable.free_app_btn_wealth_sc_selector);
			institutionButton
					.setBackgroundResource(R.drawable.free_app_btn_institution_sc_selector);
			trusteeButton
					.setBackgroundResource(R.drawable.free_app_btn_trustee_sc_selector);
			researchButton
					.setBackgroundResource(R.drawable.free_app_btn_research_sc_selector);
			break;
		default:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			backButton
					.setBackgroundResource(R.drawable.free_app_back_tc_selector);
			securitiesButton
					.setBackgroundResource(R.drawable.free_app_btn_securities_tc_selector);
			bondsButton
					.setBackgroundResource(R.drawable.free_app_btn_bonds_tc_selector);
			etradingButton
					.setBackgroundResource(R.drawable.free_app_btn_etrading_tc_selector);
			wealthButton
					.setBackgroundResource(R.drawable.free_app_btn_wealth_tc_selector);
			institutionButton
					.setBackgroundResource(R.drawable.free_app_btn_institution_tc_selector);
			trusteeButton
					.setBackgroundResource(R.drawable.free_app_btn_trustee_tc_selector);
			researchButton
					.setBackgroundResource(R.drawable.free_app_btn_research_tc_selector);
			break;
		}

		// Restores the background and shows the menu page on every resume, so a page left open
		// before pausing is not shown again.
		rootLayout.setBackgroundDrawable(backgroundDrawable);
		contentFlipper.setDisplayedChild(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed by showing the confirmation dialog instead of closing. A failure while
		// building the dialog is only logged, and the key still counts as handled. Other keys
		// return false without calling super, so they are reported as unhandled.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				BackKeyDialog backKeyDialog = new BackKeyDialog(this);
				backKeyDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ret = true;
		} else {
			ret = false;
		}

		return ret;
	}

	@Override
	public final void onFinishRequested() {
		// close this Activity
		finish();
	}

	@Override
	public void onClick(View v) {
		// On the web page (child 1), back restores the background and slides to the menu. On the
		// menu it asks the tab bar to select tab 0 instead.
		if (v.equals(backButton)) {
			if (contentFlipper.getDisplayedChild() == 1) {
				rootLayout.setBackgroundDrawable(backgroundDrawable);
				contentFlipper.showPrevious();
			} else {
				FreeAppTabBar.getInstance().onTabSelected(0);
			}
		} else if (v.equals(securitiesButton)) {
			// Each service button follows the same steps. It shows the loading dialog, blanks the
			// WebView and loads the page for languageIndex, using the tc page for unknown indexes.
			// Then it drops the root background and flips to the web page.
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			// Clears any earlier page so it is not seen while the new URL loads.
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/securities_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/securities_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/securities_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/securities_A_tc.htm");
				break;
			}

			// The background stays off while the WebView is shown; the back button or onResume
			// puts it back.
			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(bondsButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/bonds_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/bonds_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/bonds_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/bonds_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(etradingButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/etrading_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/etrading_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/etrading_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/etrading_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(wealthButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/wealth_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/wealth_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/wealth_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/wealth_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(institutionButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/institution_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/institution_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/institution_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/institution_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(trusteeButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/trustee_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/trustee_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/trustee_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/trustee_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		} else if (v.equals(researchButton)) {
			loadingDialog = DialogUtil.showProgressDialog(
					FreeAppServicesActivity.this,
					getText(
							R.string.general_loading_dialog_label)
							.toString());
			webView.loadUrl("about:blank");

			switch (languageIndex) {
			case 0: // en
				webView.loadUrl("http://www.broker-site.example/apps/research_A_en.htm");
				break;
			case 1: // tc
				webView.loadUrl("http://www.broker-site.example/apps/research_A_tc.htm");
				break;
			case 2: // sc
				webView.loadUrl("http://www.broker-site.example/apps/research_A_sc.htm");
				break;
			default:
				webView.loadUrl("http://www.broker-site.example/apps/research_A_tc.htm");
				break;
			}

			rootLayout.setBackgroundDrawable(null);
			contentFlipper.showNext();
		}
	}

	/**
	 * Keeps navigation inside this screen's WebView and ends the loading dialog once a page has
	 * finished.
	 */
	public final class WebPageClient extends WebViewClient {

		/**
		 * The instance passed in at construction, used instead of the callback's view argument.
		 */
		private WebView webView = null;

		public WebPageClient(WebView wv) {
			webView = wv;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Errors get only the default WebViewClient handling.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every followed link in the same WebView and returns true, so the system does
			// not hand the URL to another app.
			webView.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Ends the dialog created by the latest service click; each new click replaces the
			// field with a new dialog.
			loadingDialog.dismiss();
		}
	}
}
