package com.evvevik.cpy.ipo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The way a user reaches the IPO and research pages: logged in, the streaming tab host (100) shows, and
 * the more tab's rows open the pages. Tests using it run with the TabHostShadows.
 */
public final class MorePageDriver {
	/** Rows of the more page. */
	public static final int IPO_ROW = 3;
	public static final int RESEARCH_ROW = 4;

	public final StandInServer server;
	public final ActivityController<MainTabActivity> host;

	private MorePageDriver(StandInServer server, ActivityController<MainTabActivity> host) {
		this.server = server;
		this.host = host;
	}

	/** Logs the client in with a display language (0 en, 1 tc, 2 sc) and shows the tab host. */
	public static MorePageDriver loggedIn(String loginId, int language) throws Exception {
		StandInServer server = LoggedInApp.login(loginId);
		PreferenceReader.write(RuntimeEnvironment.getApplication(), PrefKeys.prefName, "LANGUAGE", language);
		return new MorePageDriver(server, Robolectric.buildActivity(MainTabActivity.class).setup());
	}

	/** Opens the more tab and taps a row; returns the page that the host then shows. */
	public <T extends Activity> T open(int row, Class<T> page) {
		host.get().getTabHost().setCurrentTabByTag("more");
		ListView rows = (ListView) currentPage().findViewById(R.id.more_list);
		shadowOf(rows).performItemClick(row);
		idle();
		return page.cast(currentPage());
	}

	public Activity currentPage() {
		return host.get().getLocalActivityManager().getCurrentActivity();
	}

	public String currentTab() {
		return host.get().getTabHost().getCurrentTabTag();
	}

	/** The caption of the header that the page built. */
	public String title() {
		return ((TextView) host.get().findViewById(R.id.main_tab_header).findViewById(100)).getText().toString();
	}

	/** The header's back button. */
	public void back() {
		click(host.get().findViewById(R.id.main_tab_header).findViewById(102));
	}

	/** Logs out as the settings page does: the host and its page pause (dropping their listeners), no timeout runs. */
	public void logOut() {
		EventBus.getInstance().put("IS_LOGOUT", Byte.valueOf((byte) 1));
		host.pause().stop();
		EventBus.getInstance().remove("IS_LOGOUT");
		ConnectionManager.getInstance().disconnect();
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
