package com.evvevik.mtrader.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.evvevik.cpy.ipo.activity.IPOActivity;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.cpy.research.activity.ResearchListActivity;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

/**
 * A tab host of the logged-in app (screens 100 and 201). Every screen it carries is a tab whose page
 * gets the PageContainer under "parent_tab"; the bar at the bottom switches between the content pages,
 * trade, account and more, and the more page opens the tabs that have no button.
 */
public abstract class LoggedInTabActivity extends MTTabActivity implements View.OnClickListener, TabHost.OnTabChangeListener {

	/** Screens the more page opens. */
	private static final short[] MORE_SCREENS = { 107, 108, 304 };

	/** Screens with a button on the bar, in bar order; 109 is the more page. */
	private final short[] barScreens;
	/** The home page choices of the settings (array home_pages), by position. */
	private final short[] homeScreens;
	/** The string array of the bar's labels. */
	private final int labelsId;
	private final boolean teletextShown;

	private RadioGroup tabGroup;

	protected LoggedInTabActivity(short screenId, short[] barScreens, short[] homeScreens, int labelsId,
			boolean teletextShown) {
		super(screenId);
		this.barScreens = barScreens;
		this.homeScreens = homeScreens;
		this.labelsId = labelsId;
		this.teletextShown = teletextShown;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_page);

		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		View teletext = findViewById(R.id.main_tab_teletext);
		if (!teletextShown) {
			teletext.setVisibility(View.GONE);
		}
		PageContainer container = new PageContainer(this, (RelativeLayout) findViewById(R.id.main_tab_header),
				findViewById(R.id.main_tab_footer), teletext);

		// ButtonBarBuilder's trade and info buttons open their dialogs on the live tab host.
		EventBus.getInstance().put("STREAMER_TAB_ACTIVITY_CONTEXT", this);

		TabHost tabHost = getTabHost();
		for (int i = 0; i < barScreens.length; i++) {
			String tag = barScreens[i] == 109 ? "more" : String.valueOf(barScreens[i]);
			addPage(tabHost, tag, new Intent(this, ActivityRegistry.getInstance().getActivityClass(barScreens[i])), container);
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setButtonDrawable(android.R.color.transparent);
			button.setBackgroundResource(R.drawable.background_tab_widget_selector);
			button.setTextColor(getResources().getColorStateList(R.color.tab_widget_label_color_list));
			button.setOnClickListener(this);
			tabGroup.addView(button);
		}
		for (short screen : MORE_SCREENS) {
			addPage(tabHost, String.valueOf(screen), new Intent(this, ActivityRegistry.getInstance().getActivityClass(screen)), container);
		}
		addPage(tabHost, "ipo", new Intent(this, IPOActivity.class), container);
		addPage(tabHost, "research", new Intent(this, ResearchListActivity.class), container);

		FeatureToggles.tabCount = barScreens.length;
		FeatureToggles.homeTabIndex = indexOf(homeScreens[PreferenceReader.read(this, PrefKeys.prefName, "DEFAULT_HOME_PAGE", 0)]) + 1;
		FeatureToggles.setTabIndex((short) 8, FeatureToggles.homeTabIndex - 1);
		FeatureToggles.setTabIndex((short) 11, indexOf((short) 302));
		FeatureToggles.setTabIndex((short) 12, indexOf((short) 303));
		FeatureToggles.setTabIndex((short) 9, indexOf((short) 109));
		FeatureToggles.setTabIndex((short) 13, indexOf((short) 109));

		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(FeatureToggles.homeTabIndex - 1);
		onTabChanged(tabHost.getCurrentTabTag());
	}

	private void addPage(TabHost tabHost, String tag, Intent page, PageContainer container) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag).setContent(page.putExtra("parent_tab", container)));
	}

	private int indexOf(short screen) {
		for (int i = 0; i < barScreens.length; i++) {
			if (barScreens[i] == screen) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void applyLayout() {
		String[] labels = getResources().getStringArray(labelsId);
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			((RadioButton) tabGroup.getChildAt(i)).setText(labels[i]);
		}
	}

	@Override
	public RadioGroup getTabGroup() {
		return tabGroup;
	}

	@Override
	public void onClick(View button) {
		getTabHost().setCurrentTab(tabGroup.indexOfChild(button));
	}

	@Override
	public void onTabChanged(String tag) {
		int index = getTabHost().getCurrentTab();
		if (index < tabGroup.getChildCount()) {
			tabGroup.check(tabGroup.getChildAt(index).getId());
		}
	}
}
