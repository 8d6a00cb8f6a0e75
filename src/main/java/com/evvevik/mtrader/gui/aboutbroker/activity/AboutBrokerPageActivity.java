/*
 * Shows the broker's about page: a logo and a web page chosen by language, loaded into a WebView
 * inside a host container passed by intent. On each resume it registers under id 304, reads the
 * LANGUAGE preference, loads the matching page and shows a loading dialog, which the inner web
 * client dismisses when the page finishes. Pausing unregisters it and blanks the WebView, and
 * destroying it ends the whole process.
 */
package com.evvevik.mtrader.gui.aboutbroker.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.tabbar.ButtonBarBuilder;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.PreferenceReader;

public class AboutBrokerPageActivity extends MTActivity implements View.OnClickListener, FinishListener {

	private PageContainer parentTab;

	/**
	 * LANGUAGE preference read on each resume; onLanguageChanged gives 0, 1 and 2 their own page,
	 * and any other value gets the same logo and page as 1.
	 */
	private short language;
	
	private ImageView logoView;
	private WebView webView3;
	/**
	 * Created anew in every onResume and dismissed in BrokerWebViewClient.onPageFinished.
	 */
	private ProgressDialog loadingDialog = null;
	
	/**
	 * The same id 304 is used to register and unregister with ActivityRegistry.
	 */
	public AboutBrokerPageActivity() {
		super((short) 304);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_broker_page_main_layout);
		// Read here: MTActivity runs loadData, which fills the host's header, before refreshView.
		parentTab = (PageContainer)getIntent().getSerializableExtra("parent_tab");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		
		ActivityRegistry.getInstance().register((short) 304, this);
		
		// Read before onLanguageChanged, whose switch depends on it; with no stored value it is 0.
		language = (short) PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
		
		onLanguageChanged();
		
		loadingDialog = DialogUtil.showProgressDialog(this, getText(R.string.general_loading_dialog_label).toString());
		
		super.onResume();
	}

	@Override
	public void onPause() {
		
		ActivityRegistry.getInstance().unregister((short) 304);
		
		// Replacing the current page with a blank one while paused; onResume loads the right page
		// again.
		webView3.loadUrl("about:blank");
		
		super.onPause();
	}

	@Override
	public final void onFinishRequested() {
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// After the base teardown the process signals itself to quit and then to be killed, so the
		// app process ends with this page.
		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_QUIT);

		android.os.Process.sendSignal(android.os.Process.myPid(),
				android.os.Process.SIGNAL_KILL);

	}
	
	@Override
	protected final void initViews() {
		logoView = (ImageView)findViewById(R.id.about_broker_page_broker_logo);
		
		webView3 = (WebView)findViewById(R.id.about_broker_page_broker_webview);
		
		webView3.setWebViewClient(new BrokerWebViewClient(webView3));
		webView3.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected final void refreshView() {
		// Hidden unconditionally; the entitlement check below hides it again when MT_TELETEXT is
		// absent.
		parentTab.getTeletextView().setVisibility(View.GONE);
		
		CredentialStore.getInstance();
		if(!CredentialStore.getEntitlements().contains("MT_TELETEXT")){
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		// Clears the host's header and rebuilds its button bar (set 28) with this activity as
		// click listener.
		View videoButtonContainer = parentTab.getHeaderView();
		((RelativeLayout)videoButtonContainer).removeAllViewsInLayout();

		ButtonBarBuilder.getInstance().buildButtons(this, videoButtonContainer, (short) 28, this);
	}

	@Override
	protected final void onLanguageChanged() {
		
		switch(language){
			case 1:
				logoView.setBackgroundResource(R.drawable.broker_logo);
				webView3.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
				break;
			case 2:
				logoView.setBackgroundResource(R.drawable.broker_logo_sc);
				webView3.loadUrl("http://www.broker.example/apps/about_A_sc.htm");
				break;
			case 0:
				logoView.setBackgroundResource(R.drawable.broker_logo);
				webView3.loadUrl("http://www.broker.example/apps/about_A_en.htm");
				break;
			default:
				logoView.setBackgroundResource(R.drawable.broker_logo);
				webView3.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
		}
	}

	@Override
	public void onClick(View view) {
		// A view with id 102 switches to the host's last tab, unless feature 9 is disabled.
		if(view.getId() == 102){
			if(!FeatureToggles.isDisabled((short) 9))
			parentTab.getTabActivity().getTabGroup().getChildAt(FeatureToggles.tabCount-1).performClick();
		}
	}

	/**
	 * Keeps every link inside the given WebView and dismisses the loading
	 * dialog once a page has finished.
	 */
	public final class BrokerWebViewClient extends WebViewClient {

		private WebView webView = null;

		public BrokerWebViewClient(WebView webView){
			this.webView = webView;
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every link into the same WebView and returning true keeps navigation inside
			// this page.
			webView.loadUrl(url);
			return true;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			webView3.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			loadingDialog.dismiss();
		}

	}

}
