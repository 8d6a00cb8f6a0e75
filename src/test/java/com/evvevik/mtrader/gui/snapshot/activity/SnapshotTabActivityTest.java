/*
 * Logs in as the snapshot client, shows SnapshotTabActivity and clicks each of its eight tab
 * buttons in turn. After each click it checks that the loaded page is the activity
 * ActivityRegistry holds for the matching screen id, and that the page points back to the host.
 * LoggedInApp holds the login state across these calls, so tearDown ends it after the test.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class SnapshotTabActivityTest {

	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	@Test
	public void snapshotClientLogsInAndWalksEveryTab() throws Exception {
		LoggedInApp.login(LoggedInApp.SNAPSHOT_CLIENT);
		assertEquals(SnapshotTabActivity.class.getName(), LoggedInApp.opened.getComponent().getClassName());
		SnapshotTabActivity host = LoggedInApp.show(SnapshotTabActivity.class).get();
		assertSame(host, EventBus.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"));
		// The teletext tab stays in the layout but must be hidden for the snapshot client.
		assertEquals(View.GONE, host.findViewById(R.id.main_tab_teletext).getVisibility());

		short[] screens = { 202, 203, 204, 205, 206, 302, 303, 109 };
		// One button per screen id: the tab group must hold exactly eight children, in the order
		// of the array.
		assertEquals(screens.length, host.getTabGroup().getChildCount());
		for (int i = 0; i < screens.length; i++) {
			RadioButton button = (RadioButton) host.getTabGroup().getChildAt(i);
			button.performClick();
			// The click switches the tab, so the local activity manager's current activity is the
			// page just started for button i.
			Activity page = host.getLocalActivityManager().getCurrentActivity();
			assertEquals(ActivityRegistry.getInstance().getActivityClass(screens[i]), page.getClass());
			assertTrue(button.isChecked());
			// Each page gets its container through the serializable parent_tab extra, and that
			// container's tab activity must be this host.
			assertSame(host, ((PageContainer) page.getIntent().getSerializableExtra("parent_tab")).getTabActivity());
			// No snapshot page is covered by the entitlement overlay.
			assertEquals(null, page.findViewById(R.id.webView));
		}
		// The loop ends on the last button (index 7), so that tab is current and its tag must be
		// more; button 5 is checked separately for the label Trade.
		assertEquals("Trade", ((RadioButton) host.getTabGroup().getChildAt(5)).getText());
		assertEquals("more", host.getTabHost().getCurrentTabTag());
	}
}
