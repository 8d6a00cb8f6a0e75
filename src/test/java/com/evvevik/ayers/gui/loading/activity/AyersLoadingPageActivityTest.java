package com.evvevik.ayers.gui.loading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.cpy.freeapp.activity.FreeAppDisclaimerActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppMarketInformationActivity;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.PreferenceReader;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class)
public class AyersLoadingPageActivityTest {
	@Before
	public void setUp() {
		FreeApp.start();
	}

	@Test
	public void launcherShowsItsBackgroundThenOpensTheDisclaimerAndStaysOpen() throws Exception {
		// setup() takes the activity through create, start and resume, so the view tree exists
		// before it is searched.
		final AyersLoadingPageActivity page = Robolectric.buildActivity(AyersLoadingPageActivity.class).setup().get();
		View background = page.findViewById(Resources2.Ids.backgroundLayout);
		// This compares the resource id the shadow recorded when the drawable was created, not its
		// pixels. With no language set, the page uses defaultBackground.
		assertEquals(Resources2.Drawables.defaultBackground, shadowOf(background.getBackground()).getCreatedFromResId());

		// The disclaimer starts some time after setup, so this polls. peek leaves the intent
		// queued, and the next line takes it.
		FreeApp.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent it returns, so the null check below only sees
		// starts made after this point.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(FreeAppDisclaimerActivity.class.getName(), next.getComponent().getClassName());
		// Its onDestroy ends the process, so it stays under the disclaimer.
		assertFalse(page.isFinishing());
		// unregistering, as the loading end does, opens no further screen
		page.unregisterListener();
		// Null means unregisterListener queued no second screen.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void simplifiedChineseGetsTheLoadingBackground() {
		// Only the language setting differs from the first test, and it changes the drawable from
		// defaultBackground to loadingBackground.
		FreeApp.language(2);
		AyersLoadingPageActivity page = Robolectric.buildActivity(AyersLoadingPageActivity.class).setup().get();
		View background = page.findViewById(Resources2.Ids.backgroundLayout);
		assertEquals(Resources2.Drawables.loadingBackground, shadowOf(background.getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class })
	public void aStoredMainlandStyleAppliesFromTheStart() throws Exception {
		// The style is stored before the activity is built, so it is already in place when the
		// page starts. The test name calls value 3 the mainland style.
		PreferenceReader.write(RuntimeEnvironment.getApplication(), "CPY_SETTING", "THEME_STYLE", 3);
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.serviceUrl = StandInServer.start().httpsUrl() + "/mobile/1_0";
		final AyersLoadingPageActivity page = Robolectric.buildActivity(AyersLoadingPageActivity.class).setup().get();
		// The loading page's start-up is done once it has started its next screen. Only then is
		// the indices screen built.
		FreeApp.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

		ActivityController<FreeAppMarketInformationActivity> indices = Robolectric.buildActivity(FreeAppMarketInformationActivity.class).setup();
		final ExpandableListView list = (ExpandableListView) indices.get().findViewById(R.id.free_app_local_indices_expandable_listView);
		// Rows fill in asynchronously, so this waits for the first row's change text to read
		// 148.25. Each step is null-checked so the poll never throws before the row exists.
		FreeApp.waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.free_app_index_item_change) != null
				&& "148.25".equals(((TextView) list.getChildAt(0).findViewById(R.id.free_app_index_item_change)).getText().toString()));
		// the HSI rises: mainland red, not HK green
		assertEquals(Color.parseColor("#FF0C00"), ((TextView) list.getChildAt(0).findViewById(R.id.free_app_index_item_change)).getCurrentTextColor());
		// Expanding the first row puts a WebView as the first child of the constituent container.
		list.getChildAt(0).findViewById(R.id.expand_detail_button).performClick();
		WebView constituents = (WebView) ((FrameLayout) indices.get().findViewById(R.id.free_app_local_indices_constituent_container)).getChildAt(0);
		// The stored style shows in the path: the constituent page loads from the /CPYCN/ branch
		// of the service URL.
		assertTrue(shadowOf(constituents).getLastLoadedUrl().startsWith(AppConfig.serviceUrl + "/CPYCN/"));
		indices.pause();
	}
}
