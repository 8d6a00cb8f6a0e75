package com.evvevik.mtrader.gui.streamer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.RadioButton;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class MainTabActivityTest {

	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	@Test
	public void streamingClientWalksEveryTab() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertSame(host, EventBus.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"));

		short[] screens = { 101, 102, 103, 104, 105, 106, 110, 111, 112, 113, 302, 303, 109 };
		// The client has MT_TELETEXT, MT_STOCK_WATCH and MT_NEWS_BUTTON: the pages of the modules
		// it lacks (company profile, FX, top ranking, sector, A+H) are covered.
		boolean[] covered = { false, false, false, false, true, true, true, false, true, true, false, false, false };
		assertEquals(screens.length, host.getTabGroup().getChildCount());
		for (int i = 0; i < screens.length; i++) {
			RadioButton button = (RadioButton) host.getTabGroup().getChildAt(i);
			button.performClick();
			Activity page = host.getLocalActivityManager().getCurrentActivity();
			assertEquals(ActivityRegistry.getInstance().getActivityClass(screens[i]), page.getClass());
			assertEquals(i, host.getTabHost().getCurrentTab());
			assertEquals(true, button.isChecked());
			assertSame(host, ((PageContainer) page.getIntent().getSerializableExtra("parent_tab")).getTabActivity());
			assertEquals("screen " + screens[i], covered[i], page.findViewById(R.id.webView) != null);
		}
		assertEquals("More", ((RadioButton) host.getTabGroup().getChildAt(12)).getText());
		assertEquals("more", host.getTabHost().getCurrentTabTag());
	}
}
