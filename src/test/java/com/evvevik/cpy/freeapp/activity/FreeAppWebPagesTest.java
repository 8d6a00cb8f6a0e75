/*
 * Tests that the broker's web pages load the URL for the language stored before the wrapper is
 * built. openApp sets the language and builds the wrapper. Each test then opens a page from home
 * or from the more list and reads the last URL loaded into its WebView. The suffixes seen are en
 * for 0, tc for 1 and sc for 2.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;

/** The broker's pages: each hands its WebView the page of the stored language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class)
public class FreeAppWebPagesTest {
	private FreeAppTabWrapperActivityGroup wrapper;

	@Before
	public void setUp() {
		FreeApp.start();
	}

	/**
	 * The language is stored before the wrapper is built, because the pages take it when they are
	 * created.
	 */
	private void openApp(int language) {
		FreeApp.language(language);
		wrapper = Robolectric.buildActivity(FreeAppTabWrapperActivityGroup.class).setup().get();
	}

	private Activity page() {
		return wrapper.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Clicks a button on the current page, then reads the URL its WebView last loaded.
	 */
	private String urlAfterClick(int button, int webView) {
		page().findViewById(button).performClick();
		return shadowOf((WebView) page().findViewById(webView)).getLastLoadedUrl();
	}

	private String shownUrl(int webView) {
		return shadowOf((WebView) page().findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void aboutButtonsLoadTheBrokerPagesInSimplifiedChinese() {
		openApp(2);
		page().findViewById(R.id.free_app_home_button_aboutapy).performClick();
		int web = R.id.free_app_aboutcpy_webview;
		int back = R.id.free_app_aboutcpy_button_back;
		assertEquals("http://www.broker.example/apps/about_A_sc.htm", urlAfterClick(R.id.free_app_aboutcpy_button_about, web));
		// Back returns the flipper to the buttons, so the next button of the same page can be
		// clicked.
		page().findViewById(back).performClick();
		assertEquals("http://www.broker.example/apps/history_A_sc.htm", urlAfterClick(R.id.free_app_aboutcpy_button_history, web));
		page().findViewById(back).performClick();
		assertEquals("http://www.broker.example/apps/global_A_sc.htm", urlAfterClick(R.id.free_app_aboutcpy_button_grobal, web));
	}

	@Test
	public void servicesButtonsLoadTheServicePagesInEnglish() {
		openApp(0);
		page().findViewById(R.id.free_app_home_button_service).performClick();
		int[] buttons = { R.id.free_app_services_button_securities, R.id.free_app_services_button_bonds,
				R.id.free_app_services_button_etrading, R.id.free_app_services_button_wealth,
				R.id.free_app_services_button_institution, R.id.free_app_services_button_trustee,
				R.id.free_app_services_button_research };
		String[] names = { "securities", "bonds", "etrading", "wealth", "institution", "trustee", "research" };
		// Back after each button returns to the buttons of the same services page, so the loop
		// walks all seven buttons in the order of the names array.
		for (int i = 0; i < buttons.length; i++) {
			assertEquals("http://www.broker-site.example/apps/" + names[i] + "_A_en.htm",
					urlAfterClick(buttons[i], R.id.free_app_services_webview));
			page().findViewById(R.id.free_app_services_button_back).performClick();
		}
	}

	@Test
	public void branchesAndPromotionLoadTheirPageOnOpening() {
		openApp(1);
		page().findViewById(R.id.free_app_home_button_branches).performClick();
		assertEquals("http://www.broker.example/apps/branch_A_tc.htm", shownUrl(R.id.free_app_branches_webview));
		// Calling onTabSelected(0) directly returns to home without clicking the tab view.
		FreeAppTabBar.getInstance().onTabSelected(0);
		page().findViewById(R.id.free_app_home_button_promotion).performClick();
		assertEquals("http://www.broker.example/apps/promotion_A_tc.htm", shownUrl(R.id.free_app_promotion_webview));
	}

	@Test
	public void moreAboutBrokerLoadsItsPageAndAboutEvveVikShowsItsTexts() {
		openApp(0);
		FreeAppTabBar.getInstance().getTabView(4).performClick();
		ListView list = (ListView) page().findViewById(R.id.free_app_more_listview);
		shadowOf(list).performItemClick(0);
		assertEquals("http://www.broker.example/apps/about_A_en.htm", shownUrl(R.id.about_broker_page_broker_webview));

		// The more list is looked up again after back, before row 1 is clicked.
		page().findViewById(R.id.back_button).performClick();
		list = (ListView) page().findViewById(R.id.free_app_more_listview);
		shadowOf(list).performItemClick(1);
		int[] fields = { R.id.about_evvevik_page_telephone, R.id.about_evvevik_page_fax, R.id.about_evvevik_page_email,
				R.id.about_evvevik_page_web, R.id.about_evvevik_page_facebook, R.id.about_evvevik_page_content };
		int[] texts = { R.string.about_evvevik_page_phone, R.string.about_evvevik_page_fax, R.string.about_evvevik_page_email,
				R.string.about_evvevik_page_web_site, R.string.about_evvevik_page_facebook, R.string.about_evvevik_page_content };
		for (int i = 0; i < fields.length; i++) {
			// Each field is compared as a String against the resource text of the current
			// configuration.
			assertEquals(wrapper.getText(texts[i]).toString(), ((TextView) page().findViewById(fields[i])).getText().toString());
		}
	}
}
