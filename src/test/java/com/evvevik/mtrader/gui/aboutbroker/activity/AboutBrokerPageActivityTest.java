/*
 * Checks that the about-broker page picks its logo and the page its web view loads from the stored
 * display language. The page is reached from row 2 of the more tab, in a new MainTabActivity for
 * each language.
 */
package com.evvevik.mtrader.gui.aboutbroker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.common.PreferenceReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class AboutBrokerPageActivityTest {

	// Runs even when a test fails, so the shown hosts are paused and the connections closed before
	// the next login.
	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	/** The about broker page as opened from the more page, with the display language stored. */
	private AboutBrokerPageActivity open(int language) {
		// Written before a new host is shown, so the page created below reads this language.
		PreferenceReader.write(RuntimeEnvironment.getApplication(), PrefKeys.prefName, "LANGUAGE", language);
		MainTabActivity host = LoggedInApp.show(MainTabActivity.class).get();
		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();
		shadowOf((ListView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.more_list)).performItemClick(2);
		return (AboutBrokerPageActivity) host.getLocalActivityManager().getCurrentActivity();
	}

	// Compares the drawable resource the logo's background was created from, and the URL the web
	// view loaded last.
	private static void assertShows(AboutBrokerPageActivity page, int logo, String url) {
		ImageView logoView = (ImageView) page.findViewById(R.id.about_broker_page_broker_logo);
		assertEquals(logo, shadowOf(logoView.getBackground()).getCreatedFromResId());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.about_broker_page_broker_webview)).getLastLoadedUrl());
	}

	@Test
	public void logoAndPageFollowTheLanguage() throws Exception {
		// Languages 0 and 1 share one logo and 2 has its own. The three URLs differ only in their
		// language suffix.
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		assertShows(open(0), R.drawable.broker_logo, "http://www.broker.example/apps/about_A_en.htm");
		assertShows(open(1), R.drawable.broker_logo, "http://www.broker.example/apps/about_A_tc.htm");
		assertShows(open(2), R.drawable.broker_logo_sc, "http://www.broker.example/apps/about_A_sc.htm");
	}
}
