package com.evvevik.cpy.ipo.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The logged-in app as a user reaches the IPO and research pages: the client logs in to the trading
 * stand-in, the streaming tab host (100) starts, and the more tab's rows open the pages. Tests using
 * it run with the TabHostShadows, so the host's real LocalActivityManager starts the pages.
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

	/** Logs in as C001 with the given display language (0 en, 1 tc, 2 sc) and shows the tab host. */
	public static MorePageDriver loggedIn(int language) throws Exception {
		return loggedIn(language, "1234567-8901", "pass1234");
	}

	public static MorePageDriver loggedIn(int language, String loginId, String password) throws Exception {
		StandInServer server = StandInServer.start();
		PrefKeys.prefName = "CPY_SETTING";
		PreferenceReader.write(RuntimeEnvironment.getApplication(), PrefKeys.prefName, "LANGUAGE", language);
		// The host's tabs; the ones these tests never open start nothing and stand as plain activities.
		HashMap<Short, Class> screens = new HashMap<Short, Class>();
		for (short id : new short[] { 3, 102, 103, 104, 105, 106, 107, 108, 110, 111, 112, 113, 302, 303, 304 }) {
			screens.put(id, Activity.class);
		}
		screens.put((short) 101, StreamingQuotePageActivity.class);
		screens.put((short) 109, MorePageActivity.class);
		ActivityRegistry.getInstance().setActivityClassMap(screens);
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check of
		// LocalActivityManager (the host's pages): turn that check off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);

		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = server.tradingPort();
		ServerConfig.deviceModel = "CHANGEME".getBytes();
		ConnectionManager.getInstance().connect();
		RequestSender.sendLogin(loginId, password, "en", true, "");
		await(() -> ConnectionManager.getInstance().isLoggedIn());
		return new MorePageDriver(server, Robolectric.buildActivity(MainTabActivity.class).setup());
	}

	/** Opens the more tab and taps a row; returns the page that the host then shows. */
	public <T extends Activity> T open(int row, Class<T> page) {
		host.get().getTabHost().setCurrentTabByTag("more");
		idle();
		ListView rows = (ListView) currentPage().findViewById(R.id.more_list);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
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
		host.get().findViewById(R.id.main_tab_header).findViewById(102).performClick();
		idle();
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

	/** Lets the main looper run until the condition holds (replies come from the stand-in's threads). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer from the stand-in");
			}
			Thread.sleep(10);
			idle();
		}
	}
}
