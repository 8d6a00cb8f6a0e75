/*
 * Tests navigation in the five-tab wrapper activity group. Each test asserts through assertOn: the
 * class of the page the LocalActivityManager shows, that the content container holds exactly one
 * child, and that only the selected tab is disabled and labelled in white. The tests cover the tab
 * bar, the home page buttons, the back buttons of the ViewFlipper sub-pages, and the rows of the
 * more list.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class })
public class FreeAppTabWrapperActivityGroupTest {
	private FreeAppTabWrapperActivityGroup wrapper;

	@Before
	public void setUp() {
		FreeApp.start();
		wrapper = Robolectric.buildActivity(FreeAppTabWrapperActivityGroup.class).setup().get();
	}

	private Activity page() {
		return wrapper.getLocalActivityManager().getCurrentActivity();
	}

	private RelativeLayout tab(int index) {
		return FreeAppTabBar.getInstance().getTabView(index);
	}

	/** The page shown is of the class, and only the given tab is shown selected. */
	private void assertOn(Class<?> pageClass, int selectedTab) {
		assertEquals(pageClass, page().getClass());
		// Exactly one child means the previous page's view was replaced, not stacked.
		assertTrue(((RelativeLayout) wrapper.findViewById(R.id.freeapp_content_container)).getChildCount() == 1);
		// Assumes five tabs. The selected tab is disabled and white, #FFFFFF; every other tab is
		// enabled and grey, #CCCCCC.
		for (int i = 0; i < 5; i++) {
			TextView label = (TextView) tab(i).findViewById(R.id.tab_btn_label);
			assertEquals("tab " + i, i != selectedTab, tab(i).isEnabled());
			assertEquals(Color.parseColor(i == selectedTab ? "#FFFFFF" : "#CCCCCC"), label.getCurrentTextColor());
		}
	}

	private void click(int id) {
		page().findViewById(id).performClick();
	}

	@Test
	public void eachTabOpensItsPageAndShowsSelected() throws Exception {
		// the quote and indices pages ask the feed for the HSI
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.serviceUrl = StandInServer.start().httpsUrl() + "/mobile/1_0";
		assertOn(FreeAppHomeActivity.class, 0);
		assertEquals(wrapper.getText(R.string.free_app_module_name_more_label),
				((TextView) tab(4).findViewById(R.id.tab_btn_label)).getText());
		tab(2).performClick();
		assertOn(FreeAppQuoteActivity.class, 2);
		tab(3).performClick();
		assertOn(FreeAppMarketInformationActivity.class, 3);
		tab(4).performClick();
		assertOn(FreeAppMoreActivity.class, 4);
		tab(1).performClick();
		assertOn(FreeAppLoginActivity.class, 1);
		tab(0).performClick();
		assertOn(FreeAppHomeActivity.class, 0);
	}

	@Test
	public void homeButtonsOpenTheirPages() {
		click(R.id.free_app_home_button_aboutapy);
		assertOn(FreeAppAboutCPYActivity.class, 0);
		tab(0).performClick();
		click(R.id.free_app_home_button_service);
		assertOn(FreeAppServicesActivity.class, 0);
		tab(0).performClick();
		click(R.id.free_app_home_button_branches);
		assertOn(FreeAppBranchesActivity.class, 0);
		tab(0).performClick();
		click(R.id.free_app_home_button_promotion);
		assertOn(FreeAppPromotionActivity.class, 0);
		tab(0).performClick();
		click(R.id.free_app_home_button_setting);
		// Setting opened from home marks tab 4 as selected, and login marks tab 1; the other home
		// buttons stay under tab 0.
		assertOn(FreeAppSettingActivity.class, 4);
		tab(0).performClick();
		click(R.id.free_app_home_button_login);
		assertOn(FreeAppLoginActivity.class, 1);
	}

	@Test
	public void backOnTheHomeSubPagesLeavesTheWebPageThenReturnsHome() {
		click(R.id.free_app_home_button_aboutapy);
		ViewFlipper flipper = (ViewFlipper) page().findViewById(R.id.free_app_aboutcpy_vf);
		click(R.id.free_app_aboutcpy_button_history);
		// On the about page the first back only flips the ViewFlipper from the web page, child 1,
		// to the buttons, child 0. A second back leaves for home.
		assertEquals(1, flipper.getDisplayedChild());
		click(R.id.free_app_aboutcpy_button_back);
		assertEquals(0, flipper.getDisplayedChild());
		click(R.id.free_app_aboutcpy_button_back);
		assertOn(FreeAppHomeActivity.class, 0);

		click(R.id.free_app_home_button_service);
		flipper = (ViewFlipper) page().findViewById(R.id.free_app_services_vf);
		click(R.id.free_app_services_button_bonds);
		assertEquals(1, flipper.getDisplayedChild());
		click(R.id.free_app_services_button_back);
		assertEquals(0, flipper.getDisplayedChild());
		click(R.id.free_app_services_button_back);
		assertOn(FreeAppHomeActivity.class, 0);

		// Branches and promotion have no flipper, so a single back returns home.
		click(R.id.free_app_home_button_branches);
		click(R.id.free_app_branches_button_back);
		assertOn(FreeAppHomeActivity.class, 0);
		click(R.id.free_app_home_button_promotion);
		click(R.id.free_app_promotion_button_back);
		assertOn(FreeAppHomeActivity.class, 0);
	}

	@Test
	public void moreRowsOpenTheirPagesAndBackReturnsToMore() {
		tab(4).performClick();
		Class<?>[] pages = { FreeAppMoreAboutCPYActivity.class, FreeAppMoreAboutEvveVikActivity.class,
				FreeAppSettingActivity.class };
		for (int row = 0; row < pages.length; row++) {
			// Looked up again on every pass, not held from the first pass, because back returns to
			// the more page before the next row is clicked.
			ListView list = (ListView) page().findViewById(R.id.free_app_more_listview);
			shadowOf(list).performItemClick(row);
			// Rows 0 to 2 of the more list open the pages in the order of the array, each keeping
			// tab 4 selected.
			assertOn(pages[row], 4);
			click(R.id.back_button);
			assertOn(FreeAppMoreActivity.class, 4);
		}
	}

	@Test
	public void backOnTheLanguageListReturnsToTheSettings() {
		click(R.id.free_app_home_button_setting);
		// On settings, back first leaves the language list at child 1 and stays on
		// FreeAppSettingActivity.
		ViewFlipper flipper = (ViewFlipper) page().findViewById(R.id.free_app_setting_view_flipper);
		click(R.id.free_app_setting_page_language_setting_button);
		assertEquals(1, flipper.getDisplayedChild());
		click(R.id.back_button);
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(FreeAppSettingActivity.class, page().getClass());
	}
}
