/*
 * Drives a tab that lists local market indices in an expandable list and can flip to a WebView
 * showing one index's detail page. The constructor inflates a ViewFlipper that holds the list and
 * a detail container. start registers the page with ResultDispatcher under marketType and, when
 * the network is up, asks ChartManager for the index list. onIndexListReceived fills the adapter
 * and starts an IndexRefreshLoop thread, which requests quotes every 30 seconds; the quotes arrive
 * in onFeedReceived. stop ends that loop and unregisters the page. Progress and popup dialogs live
 * in static UiState fields, so each callback that sees loading end dismisses and nulls them.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebView.PictureListener;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.model.QuoteResult.QuoteItem;
import com.evvevik.quote.data.FeedData;
import com.evvevik.feed.model.ImageHolder;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.client.listener.ChartListener;
import com.evvevik.client.listener.IndexListListener;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.cpy.freeapp.adapter.FreeAppIndexAdapter;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.freeapp.session.Session;
import com.evvevik.cpy.freeapp.util.AnimationUtil;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.dialog.StatusDialog;
import com.evvevik.gui.listener.GuiDialogListener;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.listener.JavaScriptListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MarketIndicesPage implements OnDismissListener, OnClickListener, 
												OnLongClickListener, PictureListener,
												OnGroupClickListener, TabContentFactory,
												ChartListener, IndexListListener, FeedListener,
												GuiDialogListener, JavaScriptListener {
	
	/**
	 * Static, so all instances share at most one status dialog. It is cleared only by
	 * dismissNetworkDialog.
	 */
	private static StatusDialog statusDialog = null;
	
	/**
	 * Key for the register calls in start and the unregister call in stop, so both must see the
	 * same value; it comes from DeviceInfoProvider.acquireId in the constructor.
	 */
	private byte marketType = -1;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View tabContent = null;
	private Thread refreshThread = null;
	/**
	 * Read by IndexRefreshLoop on its own thread as its loop condition; start sets it true and
	 * stop sets it false.
	 */
	boolean running = true;
	private Handler handler = null;
	
	/**
	 * Caller's handler for the back button while the list is showing; while the detail page is
	 * showing, this page takes over the button and restores this handler on the way back.
	 */
	private View.OnClickListener backClickListener;
	private Button backButton = null;
	private Button detailButton = null;
	private TextView headerTitle = null;
	/**
	 * Holds the code passed in from the web page with ".HK" removed, e.g. "0005.HK" becomes
	 * "0005".
	 */
	private String stockCode = null;
	private TextView footerView = null;
	private ViewFlipper viewFlipper = null;
	/**
	 * Keys are the codes of list items with id below 2000000. onFeedReceived uses only key
	 * membership, to ignore other feed items.
	 */
	private HashMap<String, Integer> indexPositions;
	
	private ProgressDialog loadingDialog = null;
	
	private ExpandableListView indexListView = null;
	private FreeAppIndexAdapter indexAdapter = null;
	private FrameLayout constituentContainer = null;
	private WebView detailWebView = null;
	
	/**
	 * Latest index list. refreshIndices reads it on the loop thread, and reset sets it to null.
	 */
	private QuoteResult quoteResult;
	
	
	public MarketIndicesPage(Activity activity, View.OnClickListener backClickListener) {
		this.activity = activity;
		this.backClickListener = backClickListener;
		
		// These static config values are appended, in this order, right after the language code
		// when onClick builds the detail page URL.
		AppConfig.loginUser = "/Quote/";
		AppConfig.loginPassword =  "IndexConsti?";
		
		marketType = DeviceInfoProvider.getInstance().acquireId();
		
		// The buttons, header and footer come from the activity's own layout rather than from
		// tabContent, so other pages may share them.
		backButton = (Button) activity.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		detailButton = (Button) activity.findViewById(R.id.show_detail_button);
		detailButton.setOnClickListener(this);
		
		headerTitle = (TextView) activity.findViewById(R.id.header_title);
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabContent = inflater.inflate(R.layout.free_app_indices_local_tab_content_layout, null);
		// The flip code treats the list as the flipper's first child and the detail container as
		// the next one: showNext leaves the list and showPrevious returns to it.
		viewFlipper = (ViewFlipper) tabContent;
		
		indexPositions = new HashMap<String, Integer>();
		
		indexListView = (ExpandableListView) tabContent.findViewById(
				R.id.free_app_local_indices_expandable_listView);
		indexListView.setGroupIndicator(null);
		// A zero (transparent) cache colour hint keeps the list from painting a solid background
		// while it scrolls.
		indexListView.setCacheColorHint(0);
		indexListView.setOnGroupClickListener(this);
		indexAdapter = new FreeAppIndexAdapter(activity, indexListView, this);
		indexListView.setAdapter(indexAdapter);

		constituentContainer = (FrameLayout) tabContent.findViewById(
				R.id.free_app_local_indices_constituent_container);
		
		// The Handler binds to the looper of the constructing thread. Calls coming from page
		// script are posted through it so that their UI work runs on that thread.
		handler = new Handler();
		
		footerView = (TextView) activity.findViewById(R.id.free_app_mkt_info_page_footer);
	}
	
	/**
	 * Detaches the WebView before destroying it, then nulls the field so the detail button's null
	 * check sees that no page is loaded; System.gc only requests a collection.
	 */
	private void clearDetailView() {
		constituentContainer.removeAllViews();
		if (detailWebView != null) {
			detailWebView.destroy();
			detailWebView = null;
		}
		System.gc();
	}

	public final View createTabContent(String tabTag) {

		return tabContent;
	}

	/**
	 * May run again after stop. Each call re-registers the three listener roles and hands the back
	 * button back to the caller's listener.
	 */
	public final void start() {
		
		ProgressDialog progress = UiState.progressDialog;
		
		running = true;
		
		ResultDispatcher dispatcher = ResultDispatcher.getInstance();
		dispatcher.register(marketType, (IndexListListener) this);
		dispatcher.register(marketType, (FeedListener) this);
		dispatcher.register(marketType, (ChartListener) this);
		
		backButton.setOnClickListener(backClickListener);
		detailButton.setOnClickListener(this);
		
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		boolean accessNetwork = false;
		
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		// The network counts as usable only if active info exists, is connected and is available.
		// For example, null info gives false, and connected but not available also gives false.
		accessNetwork = networkInfo == null ? false : !networkInfo.isConnected() ? false : !networkInfo.isAvailable() ? false : true;
		
		if (accessNetwork) {
			
			ChartManager.getInstance().requestIndexList(AppConfig.languageCode);
			
			footerView.setVisibility(View.VISIBLE);
			
			loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.general_loading_dialog_label).toString());
		} else {
			
			// Without a network, a loading dialog left from an earlier start is closed, and a
			// status dialog opens only if none is open yet in any instance.
			if (loadingDialog != null){
				
				loadingDialog.dismiss();
			}
			
			if (statusDialog == null) {
				
				statusDialog = new StatusDialog(activity, this);
				statusDialog.show();
			}
		}
		
	}

	public final void stop() {

		// running is cleared before the interrupt. The interrupt cuts the loop's 30-second sleep
		// short, so the loop sees false at once; if it is inside refreshIndices, it finishes that
		// request first.
		running = false;

		try {

			if (refreshThread != null) {
				
				refreshThread.interrupt();
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

		refreshThread = null;

		ResultDispatcher dispatcher = ResultDispatcher.getInstance();
		dispatcher.unregister(marketType);
		
		// reset runs last, after the loop has been told to stop and the listeners are gone.
		reset();
	}

	/**
	 * Returns the page to its list state: the expanded group is collapsed and the stored list is
	 * dropped. If the detail page is showing, the flipper goes back to the list and the WebView is
	 * destroyed. The footer goes back to the bare label text.
	 */
	public final void reset() {
		
		if (indexAdapter != null) {
			
			indexAdapter.collapseExpandedGroup();
		}
		
		quoteResult = null;
		
		if (viewFlipper != null) {
			if (viewFlipper.getCurrentView() != indexListView) {
				viewFlipper.clearAnimation();
				viewFlipper.showPrevious();
				clearDetailView();
			}
		}
		
		footerView.setText(R.string.free_app_last_update_label);
	}
	
	/**
	 * Dismisses the shared progress dialog when a detail page finishes or fails, and keeps only
	 * links to the service host inside the WebView.
	 */
	private class IndexWebViewClient extends WebViewClient {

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

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never loads on its own. Service pages are loaded
			// explicitly, and any other link goes to an ACTION_VIEW intent; if no app handles it,
			// the link is dropped.
			if (isServicePage(url)) {
				view.loadUrl(url);
			} else {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		private boolean isServicePage(String url) {
			if (url == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			Uri service = Uri.parse(String.valueOf(AppConfig.serviceUrl));
			return target.getHost() != null
					&& target.getHost().equalsIgnoreCase(service.getHost())
					&& target.getScheme() != null
					&& target.getScheme().equalsIgnoreCase(service.getScheme())
					&& target.getPort() == service.getPort();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// blank page
			view.setBackgroundColor(Color.TRANSPARENT);
			// Replaces the WebView's own error page with an empty transparent document.
			view.loadData("<html><head></head><body></body></html>", "text/html", "utf-8");
			
			if (UiState.progressDialog != null) {
				DialogUtil.dismiss(UiState.progressDialog);
				UiState.progressDialog = null;
			}
		}
	}
	

	/**
	 * Only items with id below 2000000 are used, and index counts only those. For example, ids 5,
	 * 2000001 and 7 get positions 0 and 1. indexPositions is never cleared, so codes from earlier
	 * lists stay as keys. A detail flag of 1 shows the row's detail button.
	 */
	public final void onIndexListReceived(QuoteResult quoteResult) {
		this.quoteResult = quoteResult;
		if (this.quoteResult != null) {
			
			int index = 0;
			
			for (QuoteItem item : this.quoteResult.getItems()) {
				if (item.getId() < 2000000) {
					indexAdapter.addOrUpdateIndex(item.getName(), item.getCode());
					indexPositions.put(item.getCode(), index);
					indexAdapter.setDetailVisible(item.getDetailFlag() == 1, item.getCode());
					index ++;
				}
			}
			
			indexAdapter.loadCharts();	
		}
		DialogUtil.dismiss(loadingDialog);
		
		// Started even when the result is null, unless the loop from an earlier call is still
		// alive. Each loop runs until running is false.
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new Thread(new IndexRefreshLoop(this));
			
			try {
				refreshThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles four sources: the back button, the detail button, a row's expand-detail button
	 * (whose tag holds the index code), and the footer's provider layout.
	 */
	public final void onClick(View v) {
		if (v == backButton) {

			if (viewFlipper != null) {

				// Back does anything only while the detail container is showing. It flips to the
				// list, restores the title, destroys the WebView and hands the back button to the
				// caller's listener again.
				if (viewFlipper.getCurrentView().equals(constituentContainer)) {
					viewFlipper.setInAnimation(AnimationUtil.previousInAnimation());
					viewFlipper.setOutAnimation(AnimationUtil.previousOutAnimation());
					viewFlipper.showPrevious();

					headerTitle.setText(R.string.free_app_index_page_header_title);

					clearDetailView();

					backButton.setOnClickListener(backClickListener);
					detailButton.setVisibility(View.GONE);
					backButton.setVisibility(View.GONE);

					footerView.setVisibility(View.VISIBLE);
				}
			}
		} else if (v == detailButton) {
			// Runs the loaded page's showAll() script. A progress dialog opens only if none is
			// shown yet and the network state is CONNECTED; onNewPicture, onPageFinished or
			// onReceivedError later close it.
			if (detailWebView != null) {
				
				if (UiState.progressDialog == null) {
					if (AppInitializer.getInstance().getActiveNetworkInfo() != null)
						if (AppInitializer.getInstance().getActiveNetworkInfo().getState() == State.CONNECTED) {
							UiState.progressDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.general_loading_dialog_label).toString());
						}
				}
				detailWebView.loadUrl("javascript:showAll()");
			}
		} else if (v.getId() == R.id.expand_detail_button) {
			// A row button without a tag carries no index code, so it does nothing.
			if (v.getTag() != null) {

				if (viewFlipper != null) {

					if (viewFlipper.getCurrentView() == indexListView) {
						viewFlipper.setInAnimation(AnimationUtil.nextInAnimation());
						viewFlipper.setOutAnimation(AnimationUtil.nextOutAnimation());
						viewFlipper.showNext();

						backButton.setOnClickListener(this);
						indexAdapter.collapseExpandedGroup();

						detailButton.setVisibility(View.VISIBLE);
						backButton.setVisibility(View.VISIBLE);

						// The title is read from the item-name TextView in the same row as the
						// tapped button.
						View parent = (View) v.getParent();
						TextView headerTitleTextView = (TextView) parent.findViewById(R.id.free_app_index_item_name);
						String title = headerTitleTextView.getText().toString();
						headerTitle.setText(title);

						footerView.setVisibility(View.GONE);
					}
				}
				
				if (UiState.progressDialog == null) {
					if (AppInitializer.getInstance().getActiveNetworkInfo() != null)
						if (AppInitializer.getInstance().getActiveNetworkInfo().getState() == State.CONNECTED) {
							UiState.progressDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.general_loading_dialog_label).toString());
						}
				}
				
				String indexCode = String.valueOf(v.getTag());

				// A fresh WebView is built for each tap. JavaScript is enabled and this page is
				// exposed to page script under the name "Android"; the picture and long-click
				// listeners are also this page.
				detailWebView = new WebView(activity);
				detailWebView.setWebViewClient(new IndexWebViewClient());
				detailWebView.setPictureListener(this);

				final WebSettings settings = detailWebView.getSettings();
				settings.setJavaScriptEnabled(true);

				detailWebView.addJavascriptInterface(this, "Android");
				
				detailWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				// onLongClick returns true for this view, which consumes every long press on the
				// page.
				detailWebView.setOnLongClickListener(this);

				constituentContainer.addView(detailWebView);
				
				if (UiState.progressDialog == null) {
					if (AppInitializer.getInstance().getActiveNetworkInfo() != null)
						if (AppInitializer.getInstance().getActiveNetworkInfo().getState() == State.CONNECTED)
							UiState.progressDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.general_loading_dialog_label).toString());
				}
				
				// The URL is plain concatenation with no encoding. For index code "HSI" the query
				// reads "index=HSI&b=" plus the account id, then "&u=" plus the user name. An
				// unset session gives "-1" and "null" in those spots.
				detailWebView.loadUrl(
						new StringBuilder() 
						.append(AppConfig.serviceUrl)
						.append(AppConfig.defaultSetting)
						.append(AppConfig.userToken)
						.append("/")
						.append(AppConfig.languageCode)
						.append(AppConfig.loginUser)
						.append(AppConfig.loginPassword)
						.append("index=")
						.append(indexCode)
						.append("&b=")
						.append(Session.getInstance().getAccountId())
						.append("&u=")
						.append(Session.getInstance().getUserName())
						.append("&tgt=-1&a=-1&realtime=0&platform=Android&rate=")
						.append(AppConfig.pageLimit)
						.toString()
				);
			}
		} else if (v.getId() == R.id.free_app_footer_short_solution_provider_layout) {
			showSolutionProviderDialog();
		}
	}

	/**
	 * Returns true only for the current detail WebView, so its long presses are swallowed; other
	 * views keep their default handling.
	 */
	public final boolean onLongClick(View v) {
		if (v == this.detailWebView) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The adapter stores the image, and invalidate redraws the list so the chart appears.
	 */
	public final void onChartReceived(ImageHolder imageHolder) {
		indexAdapter.setChart(imageHolder);
		indexListView.invalidate();
	}
	

	/**
	 * Called for every new picture the WebView draws; the first call closes the dialog and nulls
	 * it, so later calls do nothing.
	 */
	public final void onNewPicture(WebView view, Picture picture) {
		if (UiState.progressDialog != null) {
			DialogUtil.dismiss(UiState.progressDialog);
			UiState.progressDialog = null;
		}
	}

	public final void onBitmapLoaded(BitmapDrawable drawable) {
	}
	
	/**
	 * Requests a chart of 400 by 105 dp (converted to pixels) for every group except the last;
	 * with 5 groups, positions 0 to 3 request a chart and position 4 does not. Returning false
	 * lets the list still expand or collapse the group.
	 */
	public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		if (groupPosition < indexAdapter.getGroupCount()-1) {
			ChartManager chartManager = ChartManager.getInstance();
			Activity activity = this.activity;
			chartManager.requestChart(indexAdapter.getIndexCode(groupPosition), AppConfig.languageCode, DialogUtil.dpToPx(activity, 400.0F), DialogUtil.dpToPx(activity, 105.0F), UiState.chartType);
		}
		return false;
	}

	/**
	 * replace removes every ".HK", and a null argument throws. The posted EmptyTask does nothing
	 * when it runs.
	 */
	public final void setStockCodeFromWeb(String stockCode) {
		this.stockCode = stockCode.replace(".HK", "");
		
		handler.post(new EmptyTask(this));
	}

	public final void showDisclaimer() {
		// Posted because page script calls this off the UI thread, while the dialog must be shown
		// on the handler's thread.
		handler.post(new ShowDisclaimerTask(this));
	}

	public final void relogin() {
	}

	/**
	 * Only items whose code was recorded in onIndexListReceived update the adapter. The footer is
	 * rewritten once per matching item, each time with the same update time. The progress dialog
	 * is closed even when nothing matched.
	 */
	public final void onFeedReceived(FeedData feedData) {
		for (IndexItem item : feedData.getItems()) {
			if (indexPositions.containsKey(item.getCode())) {
				indexAdapter.setIndexItem(item, item.getCode());
				String dateTime = feedData.getUpdateTime();
				if (dateTime != null) {
					footerView.setText(
							new StringBuilder(activity.getText(R.string.free_app_last_update_label).toString())
							.append(" ").append(dateTime).toString()
					);
				}
			}
		}
		
		if (UiState.progressDialog != null) {
			DialogUtil.dismiss(UiState.progressDialog);
			UiState.progressDialog = null;
		}
	}
	
	/**
	 * Runs on the IndexRefreshLoop thread. It collects the same codes as onIndexListReceived (id
	 * below 2000000) and requests the fixed six field ids for them. If quoteResult is still null
	 * or was cleared by reset, the NullPointerException path only closes the progress dialog and
	 * sends no request.
	 */
	public final void refreshIndices() {
		QuoteItem item;
		
		try {
			Iterator<QuoteItem> items = this.quoteResult.getItems().iterator();
			ArrayList<String> indices = new ArrayList<String>();
			ArrayList<String> fields = new ArrayList<String>();
			fields.add("Q3");
			fields.add("Q10");
			fields.add("Q11");
			fields.add("Q12");
			fields.add("Q5");
			fields.add("Q1");
			
			
			while (items.hasNext()) {
				item = items.next();
				if (item.getId() < 2000000) {
					indices.add(item.getCode());
				}
			}
					
			ChartManager.getInstance();
			ChartManager.requestQuotes(Session.getInstance().getAccountId(), Session.getInstance().getUserName(), AppConfig.languageCode, indices, fields);

		} catch (NullPointerException e) {
			
			if (UiState.progressDialog != null) {
				DialogUtil.dismiss(UiState.progressDialog);
				UiState.progressDialog = null;
			}
		}

	}
	
	/**
	 * Opens an InfoDialog only if no popup is open. onDismiss then nulls UiState.popupDialog,
	 * which lets a later tap open another.
	 */
	final void showSolutionProviderDialog() {
		
		if (UiState.popupDialog == null) {
			
			UiState.popupDialog = new InfoDialog(activity);
			UiState.popupDialog.setOnDismissListener(MarketIndicesPage.this);
			if (!UiState.popupDialog.isShowing()) {
				UiState.popupDialog.show();
			}
		}
	}
	
	/**
	 * Reacts only to the shared popup; nulling it there lets the next provider tap create a new
	 * InfoDialog.
	 */
	public final void onDismiss(DialogInterface dialog) {
		
		if (dialog.equals(UiState.popupDialog)) {
			
			dialog.dismiss();
			dialog.cancel();
			UiState.popupDialog = null;
		}
	}

	public final void playVideo(String videoId) {
		// do nothing
	}

	/**
	 * Clearing the static dialog lets the next start without a network show one again.
	 */
	public final void dismissNetworkDialog() {
		if (statusDialog != null) {
			
			statusDialog.dismiss();
			statusDialog = null;
		}
	}
}
