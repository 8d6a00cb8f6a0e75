/*
 * Tests the settings page reached from the home screen of the tab wrapper. Each click is checked
 * in two places: the int stored under CPY_SETTING, and the static AppConfig and ColorScheme fields
 * that the other screens read. The language test then goes back through the home tab and the
 * disclaimer screen to see them pick up the stored choice.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.webkit.WebView;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.common.PreferenceReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class)
public class FreeAppSettingActivityTest {
	private FreeAppTabWrapperActivityGroup wrapper;

	@Before
	public void setUp() {
		FreeApp.start();
		wrapper = Robolectric.buildActivity(FreeAppTabWrapperActivityGroup.class).setup().get();
		// Every test starts on the settings page, opened through the home page's setting button.
		page().findViewById(R.id.free_app_home_button_setting).performClick();
	}

	private Activity page() {
		return wrapper.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Reads an int from the CPY_SETTING preferences. Callers pass -1 as the default so that an
	 * absent key can be told apart from a stored 0.
	 */
	private int stored(String key, int absent) {
		return PreferenceReader.read(wrapper, "CPY_SETTING", key, absent);
	}

	@Test
	public void rememberAccountIsStored() {
		CheckedTextView remember = (CheckedTextView) page().findViewById(R.id.free_app_setting_page_remember_username_checkedtextview);
		assertFalse(remember.isChecked());
		remember.performClick();
		assertTrue(remember.isChecked());
		assertEquals(1, stored("IS_REMEMBER_PASSWORD", -1));
		remember.performClick();
		assertFalse(remember.isChecked());
		assertEquals(0, stored("IS_REMEMBER_PASSWORD", -1));
	}

	@Test
	public void mainlandStyleSwapsThePriceColoursAndTheQuotePagePath() {
		page().findViewById(R.id.free_app_setting_page_mainland_style_radiobutton).performClick();
		// Theme 3 swaps the up and down colour strings and switches the user token to /CPYCN;
		// theme 2 puts both back.
		assertEquals(3, stored("THEME_STYLE", -1));
		assertEquals("#FF0C00", ColorScheme.upColor);
		assertEquals("#00FF00", ColorScheme.downColor);
		assertEquals("/CPYCN", AppConfig.userToken);

		page().findViewById(R.id.free_app_setting_page_hk_style_radiobutton).performClick();
		assertEquals(2, stored("THEME_STYLE", -1));
		assertEquals("#00FF00", ColorScheme.upColor);
		assertEquals("#FF0C00", ColorScheme.downColor);
		assertEquals("/CPYHK", AppConfig.userToken);
	}

	@Test
	public void chosenLanguageIsTakenUpByTheOtherScreens() {
		page().findViewById(R.id.free_app_setting_page_language_setting_button).performClick();
		ListView languages = (ListView) page().findViewById(R.id.free_app_setting_page_language_type_listview);
		// Row 2 of the language list stores 2 and sets the language code to "sc".
		shadowOf(languages).performItemClick(2);
		assertEquals(2, stored("LANGUAGE", -1));
		assertEquals("sc", AppConfig.languageCode);

		// Tab 0 rebuilds the home page, which then picks up the sc logo; the branches page opened
		// from it loads the _sc page.
		FreeAppTabBar.getInstance().getTabView(0).performClick();
		assertEquals(R.drawable.broker_logo_sc,
				shadowOf(page().findViewById(R.id.free_app_home_broker_logo).getBackground()).getCreatedFromResId());
		page().findViewById(R.id.free_app_home_button_branches).performClick();
		assertEquals("http://www.broker.example/apps/branch_A_sc.htm",
				shadowOf((WebView) page().findViewById(R.id.free_app_branches_webview)).getLastLoadedUrl());

		// The disclaimer is built as a separate activity and reads the same stored language for
		// its asset file.
		FreeAppDisclaimerActivity disclaimer = Robolectric.buildActivity(FreeAppDisclaimerActivity.class).setup().get();
		assertEquals("file:///android_asset/login_disclaimer/login_disclaimer_sc.html",
				shadowOf((WebView) disclaimer.findViewById(R.id.free_app_disclaimer_content)).getLastLoadedUrl());
	}
}
