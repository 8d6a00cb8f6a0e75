/*
 * Builds a two-tab index screen inside a TabHost, with local market indices on one tab and world
 * indices on the other, and drives the activity's shared header buttons and title. The constructor
 * inflates the TabHost and creates both pages, and createTabContent hands that TabHost to an outer
 * tab. Each tab switch stops both pages, resets the header, then starts only the page whose tag
 * was chosen. restoreLabels reapplies string resources and starts the local page. resetToLocalTab
 * returns to the first tab and drops the shared progress dialog, and release resets both pages.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.ui.DialogUtil;

public final class IndexPageController implements TabHost.OnTabChangeListener, TabHost.TabContentFactory {
	// Local variable
	private LayoutInflater inflater 		= null;
	private Activity activity 				= null;
	private View.OnClickListener clickListener	= null;
	// Header views
	private Button backButton				= null;
	private Button detailButton				= null;
	private TextView titleView				= null;
	private TextView secondaryView			= null;
	// Tab control
	private TabHost tabHost			= null;
	// Layout Tabs
	private MarketIndicesPage localTab						= null;
	private WorldIndicesPage worldTab						= null;
	
	/**
	 * The activity must already show the header layout, since setupViews looks up the back, detail
	 * and title views by id and calls methods on them at once.
	 */
	public IndexPageController(Activity activity, View.OnClickListener clickListener) {
		this.activity = activity;
		this.clickListener = clickListener;
		
		setupViews();
	}
	
	private void setupViews() {
		backButton = (Button) activity.findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);
		backButton.setVisibility(View.GONE);
		
		detailButton = (Button) activity.findViewById(R.id.show_detail_button);
		detailButton.setVisibility(View.GONE);
		
		titleView = (TextView) activity.findViewById(R.id.header_title);
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the TabHost only appears once createTabContent returns it to
		// a containing tab.
		tabHost = (TabHost) inflater.inflate(R.layout.free_app_indices_page_layout, null);
		
		localTab = new MarketIndicesPage(activity, clickListener);
		worldTab = new WorldIndicesPage(activity);
		
		// setup TabHost Layout
		tabHost.setup();
		// add tab
		tabHost.addTab(tabHost.newTabSpec("LOCAL_INDEX")
				.setIndicator(activity.getText(R.string.free_app_index_page_local_indices_tab_label))
				.setContent(localTab));
		// Added second, so this tab sits at index 1 of the tab widget, which restoreLabels relies
		// on when it relabels children 0 and 1.
		tabHost.addTab(tabHost.newTabSpec("WORLD_INDEX")
				.setIndicator(activity.getText(R.string.free_app_index_page_world_indices_tab_label))
				.setContent(worldTab));
		////////////////////////////////////////////////////////////////////////////////
		// Customize the UI of the Tab Panel
		////////////////////////////////////////////////////////////////////////////////
		// Setup tab button height and selector state
		int tabButtonHeight = DialogUtil.dpToPx(activity, 30f);
		// One indicator view exists per addTab call, here two, so the loop styles both tabs.
		int tabCount = tabHost.getTabWidget().getChildCount();
		Resources resources = activity.getResources();
		for (int n = 0; n < tabCount; n++) {
			View tabView = null;
			TextView titleTextView = null;
			
			// Fetched inside the loop so each tab gets its own drawable object rather than one
			// shared instance.
			Drawable d = resources.getDrawable(R.drawable.background_tab_widget_selector);
			tabView = tabHost.getTabWidget().getChildAt(n);
			// Layout Resizing
			ViewGroup.LayoutParams lp = tabView.getLayoutParams();
			lp.height = tabButtonHeight;
			tabView.setBackgroundDrawable(d);
			// Reset Title View 
			titleTextView = (TextView) tabView.findViewById(android.R.id.title);
			titleTextView.setPadding(0, 0, 0, DialogUtil.dpToPx(activity, 3F));
			// Multi-line and centred so a long label wraps inside the short tab instead of being
			// cut to one line.
			titleTextView.setSingleLine(false);
			titleTextView.setGravity(Gravity.CENTER);
			titleTextView.setTextColor(resources.getColorStateList(R.color.tab_widget_label_color_list));
		}
		
		// Registered after addTab, so selecting the first tab during setup does not invoke
		// onTabChanged; the local page is started later, for example by restoreLabels.
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * Ignores the tag and returns the same TabHost every time, so one controller fills one outer
	 * tab.
	 */
	public final View createTabContent(String tag) {
		return this.tabHost;
	}
	
	/**
	 * Starts the local page whichever tab is current, and assumes both tab indicators exist, since
	 * children 0 and 1 are read without checks.
	 */
	public final void restoreLabels() {
		if(backButton != null) {
			backButton.setText(R.string.free_app_back_button_label);
		}

		((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title))
				.setText(R.string.free_app_index_page_local_indices_tab_label);
		
		((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setText(R.string.free_app_index_page_world_indices_tab_label);
		
		titleView.setText(R.string.free_app_index_page_header_title);
		detailButton.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		if(this.localTab != null) {
			this.localTab.start();
		}
	}
	/**
	 * Switches back to the local index tab, stops both tabs
	 * and dismisses any progress dialog.
	 */
	public final void resetToLocalTab() {
		// Whether or not the tab actually changes, both pages end up stopped: a change runs
		// onTabChanged, which starts the local page, and the stops below follow it.
		tabHost.setCurrentTabByTag("LOCAL_INDEX");
		if(localTab != null) localTab.stop();
		if(worldTab != null) worldTab.stop();
		if(detailButton != null) detailButton.setVisibility(View.GONE);
		if(backButton != null) backButton.setVisibility(View.GONE);
		// The dialog lives in shared UiState, so the slot is emptied as well as dismissed;
		// RelatedQuoteTab only opens a new one when the slot is null.
		if(UiState.progressDialog != null) {
			DialogUtil.dismiss(UiState.progressDialog);
			UiState.progressDialog = null;
		}
	}
	
	/**
	 * Has no null checks, unlike the other methods; it relies on the constructor having created
	 * both pages.
	 */
	public final void release() {
		this.localTab.reset();
		this.worldTab.reset();
	}
	
	/**
	 * Both pages are stopped first so that only the selected page runs after the switch; a tag
	 * other than the two known ones leaves both stopped.
	 */
	public final void onTabChanged(String tabID) {
		if(localTab != null) localTab.stop();
		if(worldTab != null) worldTab.stop();
		
		// Each switch gives the back button the outer listener again and resets the buttons and
		// title to the index page defaults.
		if(backButton != null) backButton.setOnClickListener(clickListener);
		if(detailButton != null) detailButton.setVisibility(View.GONE);
		if(backButton != null) backButton.setVisibility(View.GONE);
		if(titleView != null) titleView.setText(R.string.free_app_index_page_header_title);
		if(secondaryView != null) secondaryView.setVisibility(View.VISIBLE);
		
		if("LOCAL_INDEX".equals(tabID)) {
			if(localTab != null) localTab.start();
		}
		else if("WORLD_INDEX".equals(tabID)) {
			if(worldTab!= null) worldTab.start();
		}
	}
}
