/*
 * Walks the rows of the more tab, checking each row's label, the page class it opens, and whether
 * that page stays in the more tab or switches the host's tab. setUp logs in, shows a host,
 * switches to its last tab and keeps the more list for every row the test opens. tearDown pauses
 * the hosts and closes the connections.
 */
package com.evvevik.mtrader.gui.more.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.ipo.activity.IPOActivity;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.cpy.research.activity.ResearchListActivity;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.mtrader.gui.aboutbroker.activity.AboutBrokerPageActivity;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class MorePageActivityTest {
	private MainTabActivity host;
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		host = LoggedInApp.show(MainTabActivity.class).get();
		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();
		rows = (ListView) page().findViewById(R.id.more_list);
	}

	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	// Whatever the host's LocalActivityManager shows now, so the result changes as rows are opened
	// and tabs switch.
	private Activity page() {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens a row's page in the host, then leaves it with the header's back button. */
	private Activity open(int row, String label, Class<?> pageClass) {
		// The label is read from a row view built straight from the adapter, so it does not depend
		// on what the list has laid out.
		assertEquals(label, ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.more_item_label)).getText());
		shadowOf(rows).performItemClick(row);
		Activity opened = page();
		assertEquals(pageClass, opened.getClass());
		return opened;
	}

	// Clicks view 102 of the host's header, leaving the current page.
	private void back() {
		host.findViewById(R.id.main_tab_header).findViewById(102).performClick();
	}

	@Test
	public void rowsOpenTheirPagesInTheHostAndBackLeavesThem() {
		assertEquals(MorePageActivity.class, page().getClass());

		open(1, "About EvveVik", AboutEvveVikPageActivity.class);
		assertEquals("About EvveVik", ((TextView) host.findViewById(R.id.main_tab_header).findViewById(100)).getText());
		back();
		assertEquals("more", host.getTabHost().getCurrentTabTag());

		open(2, "About broker", AboutBrokerPageActivity.class);
		back();
		assertEquals("more", host.getTabHost().getCurrentTabTag());

		// Unlike the about pages, Research switches the host to its own tab. The last tab is
		// clicked again so the more page is current before the next row is opened.
		open(4, "Research", ResearchListActivity.class);
		assertEquals("research", host.getTabHost().getCurrentTabTag());
		// The research header's trade button opens the trading actions on the tab host.
		host.findViewById(R.id.main_tab_header).findViewById(109).performClick();
		assertSame(ActionDialog.class, ShadowDialog.getLatestDialog().getClass());
		ShadowDialog.getLatestDialog().dismiss();
		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();

		// Settings puts its title in header view 100, as the about pages do.
		open(0, "Settings", TradeInsideSettingsPageActivity.class);
		assertEquals("Settings", ((TextView) host.findViewById(R.id.main_tab_header).findViewById(100)).getText());
		back();
		// Back on the settings' main tab goes to the home tab.
		assertEquals("101", host.getTabHost().getCurrentTabTag());

		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();
		// IPO switches the host's tab as well.
		open(3, "IPO", IPOActivity.class);
		assertEquals("ipo", host.getTabHost().getCurrentTabTag());
	}
}
