/*
 * Builds a three-tab TabHost (basic data, technical data, related quotes) from a layout, with each
 * tab's content an object created in buildTabs. The inflated host, not this instance, is what
 * getContentView returns and what setCurrentTabByTag drives. On each tab change all three tabs are
 * told they are left, then only the newly selected one loads. updateQuote feeds the first item to
 * all three tabs whichever is visible, and refresh clears them.
 */
package com.evvevik.cpy.freeapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.cpy.freeapp.basicdata.BasicDataTab;
import com.evvevik.cpy.freeapp.basicdata.RelatedQuoteTab;
import com.evvevik.cpy.freeapp.basicdata.TechnicalDataTab;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.ui.DialogUtil;

public final class TechnicalDataView extends TabHost
    implements android.widget.TabHost.OnTabChangeListener
{

	public TechnicalDataView(Activity context, OnClickListener listener) {
		super(context);
        activity = null;
        clickListener = null;
        layoutInflater = null;
        contentView = null;
        basicDataTab = null;
        technicalInfoTab = null;
        relatedSecTab = null;
        activity = context;
        clickListener = listener;
        // Must run in the constructor: every other method relies on contentView and the three tabs
        // it assigns.
        buildTabs();
	}

	
	public View getContentView() {
		return contentView;
	}
	
	private void buildTabs() {
		layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TabHost host = (TabHost)layoutInflater.inflate(R.layout.free_app_quote_technical_data_page_layout, null);
		basicDataTab = new BasicDataTab(activity);
		technicalInfoTab = new TechnicalDataTab(activity);
		relatedSecTab = new RelatedQuoteTab(activity, clickListener);
		// setup() is needed before addTab on a TabHost that was inflated rather than provided by a
		// TabActivity.
		host.setup();
		// These tag strings are the keys matched in onTabChanged and showBasicDataTab, and the add
		// order fixes the child indexes used by setTabLabels.
		host.addTab(host.newTabSpec("BASIC_DATA").setIndicator(activity.getText(R.string.free_app_tech_data_tab_label_basic_data)).setContent(basicDataTab));
		host.addTab(host.newTabSpec("TECH_INFO").setIndicator(activity.getText(R.string.free_app_tech_data_tab_label_technical)).setContent(technicalInfoTab));
		host.addTab(host.newTabSpec("REL_SEC").setIndicator(activity.getText(R.string.free_app_tech_data_tab_label_rel_sec)).setContent(relatedSecTab));
		// Every tab indicator is forced to 32dp high, with its title centred, allowed to wrap and
		// padded 3dp from the bottom.
		int height = DialogUtil.dpToPx(activity, 32F);
		int count = host.getTabWidget().getChildCount();
		Resources res = getResources();
		for(int i = 0; i < count; i++) {
			// Each tab gets its own drawable instance so each indicator keeps its own selected
			// state.
			Drawable drawable = res.getDrawable(R.drawable.background_tab_widget_selector);
			android.view.View tabView = host.getTabWidget().getChildAt(i);
			tabView.getLayoutParams().height = height;
			tabView.setBackgroundDrawable(drawable);
			TextView childTextView = (TextView)tabView.findViewById(android.R.id.title);
			childTextView.setPadding(0, 0, 0, DialogUtil.dpToPx(activity, 3F));
			childTextView.setSingleLine(false);
			childTextView.setGravity(Gravity.CENTER);
			childTextView.setTextColor(res.getColorStateList(R.color.tab_widget_label_color_list));
		}

		// Registered after the tabs are added, so the first tab's selection during addTab does not
		// reach onTabChanged.
		host.setOnTabChangedListener(this);
		contentView = host;
		
	}

	/**
	 * TabHost fires no change event when asked for the tab already shown, so in that case
	 * onTabChanged is called directly to force the basic data tab to reload.
	 */
	public void showBasicDataTab() {
		if(!"BASIC_DATA".equals(((TabHost)contentView).getCurrentTabTag()))
			setCurrentTabByTag("BASIC_DATA");
		else
			onTabChanged("BASIC_DATA");
	}

	
	/**
	 * Relies on indexes 0, 1 and 2 matching the addTab order in buildTabs.
	 */
	public void setTabLabels() {
		((TextView)((TabHost)contentView).getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setText(R.string.free_app_tech_data_tab_label_basic_data);
		((TextView)((TabHost)contentView).getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(R.string.free_app_tech_data_tab_label_technical);
		((TextView)((TabHost)contentView).getTabWidget().getChildAt(2).findViewById(android.R.id.title)).setText(R.string.free_app_tech_data_tab_label_rel_sec);
		if(basicDataTab != null)
			basicDataTab.refreshLabels();
		if(technicalInfoTab != null)
			technicalInfoTab.setLabels();
	}

	@Override
	public void onTabChanged(String s) {
		// All three tabs, including the one being entered, get onTabLeave before the selected one
		// loads.
		if(basicDataTab != null)
			basicDataTab.onTabLeave();
		if(technicalInfoTab != null)
			technicalInfoTab.onTabLeave();
		if(relatedSecTab != null)
			relatedSecTab.onTabLeave();
		
		
		if("BASIC_DATA".equals(s)) {
			basicDataTab.loadLanguage();
		} else if("TECH_INFO".equals(s)) {
			technicalInfoTab.refresh();
		} else if("REL_SEC".equals(s)) {
			relatedSecTab.loadPage();
		}
	}

	public void updateQuote(FeedData feed) {
		IndexItem item = (IndexItem)feed.getItems().get(0);
		basicDataTab.populate(item, item.getSecurityType());
		technicalInfoTab.showValues(item);
		relatedSecTab.updateQuote(item);
	}

	/**
	 * Clears the basic and technical tabs and destroys the related tab's web view; the next
	 * updateQuote refills all three.
	 */
	public void refresh() {
		basicDataTab.clearFields();
		technicalInfoTab.clearValues();
		relatedSecTab.destroyWebView();
	}

	@Override
	public void setCurrentTabByTag(String s) {
		((TabHost)contentView).setCurrentTabByTag(s);
	}

	private Activity activity;
	private android.view.View.OnClickListener clickListener;
	private LayoutInflater layoutInflater;
	private View contentView;
	private com.evvevik.cpy.freeapp.basicdata.BasicDataTab basicDataTab;
	private com.evvevik.cpy.freeapp.basicdata.TechnicalDataTab technicalInfoTab;
	private com.evvevik.cpy.freeapp.basicdata.RelatedQuoteTab relatedSecTab;
	
}
