/*
 * Runs a research screen that flips between a category list, a report list and a report WebView
 * inside a parent tab. Tapping a category sends a request, and onPrice fills the report list;
 * tapping a report sends another request, and onResult loads its URL. Both callbacks only store
 * data and post Runnables to the handler, which do the UI work. The helper listener and Runnable
 * classes share state through this activity's package-private fields. The Dispatcher registration
 * held by subscriptionId lasts from onResume to onPause.
 */
package com.evvevik.cpy.research.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.evvevik.dispatch.Dispatcher;
import com.evvevik.listener.PriceListener;
import com.evvevik.listener.ResultListener;
import com.evvevik.api.model.ArticleDetail;
import com.evvevik.api.model.ArticleSummary;
import com.evvevik.api.response.ArticleDetailResponse;
import com.evvevik.api.response.ArticleListResponse;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.cpy.research.adapter.ResearchListAdapter;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.tabbar.ButtonBarBuilder;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.common.PreferenceReader;

import java.util.ArrayList;
import java.util.HashMap;

public class ResearchListActivity extends MTActivity implements ResultListener, PriceListener, FinishListener {
	View titleBar;
	ProgressDialog progressDialog;
	private PageContainer parentTab;

	TabHost tabHost;

	short language;
	/**
	 * Holds -1 until onResume acquires an id. The same id keys both Dispatcher listeners and is
	 * released in onPause.
	 */
	private byte subscriptionId = -1;

	/**
	 * Key of the category being shown, compared with each list response's name; "-1" is not one of
	 * the category keys.
	 */
	String selectedCategory = "-1";

	/**
	 * Maps list position to category key. Keys must run from 0 to size-1 because onLanguageChanged
	 * looks them up by index.
	 */
	HashMap<Integer, String> categoryNames;
	ArrayList<ArticleSummary> reports;
	ArticleDetail currentReport;
	WebView webView2 = null;

	// UI components
	ViewFlipper viewFlipper = null;
	private ListView categoryList = null;
	private ResearchListAdapter categoryAdapter = null;
	private ListView reportList = null;
	ResearchListAdapter reportAdapter = null;

	/**
	 * Created with the activity on the main thread, so Runnables posted from the Dispatcher
	 * callbacks run there.
	 */
	Handler handler = new Handler();
	Runnable refreshReportTitles = new ReportListUpdater(this);
	Runnable loadReportUrl = new ReportUrlLoader(this);
	private Runnable dismissProgress = new ProgressDismisser(this);

	private AdapterView.OnItemClickListener categoryClickListener = new CategoryClickListener(this);

	private AdapterView.OnItemClickListener reportClickListener = new ReportClickListener(this);

	/**
	 * True from a report tap until its detail arrives; while true, page-finished events leave the
	 * progress dialog showing.
	 */
	boolean pdfLoading = false;

	public ResearchListActivity() {
		super((short) 115);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.research_list);
		parentTab = (PageContainer) getIntent().getSerializableExtra("parent_tab");
		tabHost = parentTab.getTabActivity().getTabHost();
		titleBar = parentTab.getHeaderView();
		categoryNames = new HashMap<Integer, String>();
		categoryNames.clear();
		categoryNames.put(0, "analysis");
		categoryNames.put(1, "recommend");
		categoryNames.put(2, "report");
		categoryNames.put(3, "review");
		categoryNames.put(4, "monthlyreport");
		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

	}

	@Override
	public void onResume() {
		super.onResume();
		this.language = (short) PreferenceReader.read(ResearchListActivity.this, PrefKeys.prefName, "LANGUAGE", 0);
		onLanguageChanged();

		((RelativeLayout) titleBar).removeAllViewsInLayout();
		titleBar = ButtonBarBuilder.getInstance().buildButtons(this, titleBar, (short) 29, backClickListener);
		// A fresh id is taken on each resume. onPause removes both listeners and releases it, so
		// the two calls must stay paired.
		this.subscriptionId = DeviceInfoProvider.getInstance().acquireId();
		Dispatcher.getInstance().addResultListener(this.subscriptionId, (ResultListener) this);
		Dispatcher.getInstance().addPriceListener(this.subscriptionId, (PriceListener) this);

		viewFlipper.setDisplayedChild(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		Dispatcher.getInstance().removePriceListener(this.subscriptionId);
		Dispatcher.getInstance().removeResultListener(this.subscriptionId);
		DeviceInfoProvider.getInstance().releaseId(this.subscriptionId);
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
		// Send SIGQUIT, then SIGKILL to end the process
		Process.sendSignal(Process.myPid(), 3);
		Process.sendSignal(Process.myPid(), 9);
	}

	@Override
	protected final void onLanguageChanged() {
		progressDialog.setMessage(getResources().getText(R.string.loading));

		final ArrayList<String> listItems = new ArrayList<String>();

		// Rebuilds the localized category titles in key order; with the five keys above this gives
		// five rows.
		final int size = categoryNames.size();
		for (int i = 0; i < size; i++) {
			listItems.add(getCategoryTitle(categoryNames.get(i)));
		}
		categoryAdapter.setItems(listItems);
	}

	/**
	 * Maps a category key to its localized title; yearreport is also handled, and any unknown key
	 * returns an empty string.
	 */
	String getCategoryTitle(String texturl) {
		if (texturl.equals("analysis")) {
			return getResources().getString(R.string.analysis);
		} else if (texturl.equals("recommend")) {
			return getResources().getString(R.string.recommend);
		} else if (texturl.equals("report")) {
			return getResources().getString(R.string.report);
		} else if (texturl.equals("review")) {
			return getResources().getString(R.string.review);
		} else if (texturl.equals("monthlyreport")) {
			return getResources().getString(R.string.monthlyReport);
		} else if (texturl.equals("yearreport")) {
			return getResources().getString(R.string.yearReport);
		} else {
			return "";
		}
	}

	@Override
	protected final void initViews() {
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		// Category list table
		categoryList = (ListView) findViewById(R.id.categoryList);
		categoryAdapter = new ResearchListAdapter();
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(categoryClickListener);

		// Report list table
		reportList = (ListView) findViewById(R.id.reportList);
		reportAdapter = new ResearchListAdapter();
		reportList.setAdapter(reportAdapter);
		reports = new ArrayList<ArticleSummary>();
		reportList.setOnItemClickListener(reportClickListener);

		webView2 = (WebView) findViewById(R.id.reportWebView);
		webView2.getSettings().setJavaScriptEnabled(true);
		// The client loads links inside this WebView and closes the progress dialog when pages
		// finish.
		webView2.setWebViewClient(new ResearchWebViewClient(this));

	}

	@Override
	protected final void refreshView() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final void onResult(final ArticleDetailResponse articleDetailResponse) {
		// Only stores the article and posts the loader, leaving the WebView work to the handler's
		// thread.
		currentReport = articleDetailResponse.getArticle();
		pdfLoading = false;
		handler.post(loadReportUrl);
	}

	@Override
	public final void onPrice(final ArticleListResponse articleListResponse) {
		// Late replies for a category the user has left are dropped, e.g. an analysis list
		// arriving after review was chosen.
		if (articleListResponse.getName().equals(selectedCategory)) {
			reports = articleListResponse.getArticles();
			handler.post(refreshReportTitles);
			// Posted after the refresh, so the dialog closes only once the new titles are set.
			handler.post(dismissProgress);
		}
	}

	public View.OnClickListener backClickListener = new BackButtonListener(this);
}
