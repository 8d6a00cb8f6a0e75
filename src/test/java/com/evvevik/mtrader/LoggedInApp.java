package com.evvevik.mtrader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.cpy.freeapp.activity.FreeAppLoginActivity;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.portfolio.manager.PortfolioManager;
import com.evvevik.standin.NotificationService;
import com.evvevik.standin.StandInServer;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the logged-in app (CPY_MT, the test application, made its screen table and
 * settings): a client logged in through the login screen against the stand-in.
 */
public final class LoggedInApp {
	public static final String STREAMING_CLIENT = "1234567-8901";
	public static final String SNAPSHOT_CLIENT = "7654321-0001";

	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	/** The screen the login screen opened last. */
	public static Intent opened;

	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<ActivityController<? extends Activity>>();

	private LoggedInApp() { }

	/**
	 * Types the client's login id and password (from the stand-in's data) into the login screen, taps
	 * login and waits until the screen opens the logged-in app (100 or 201) and the client's
	 * portfolios are loaded. The display language is English.
	 */
	public static StandInServer login(String loginId) throws Exception {
		EventBus.getInstance().remove("IS_LOGOUT");
		EventBus.getInstance().remove("IS_TIMEOUT");
		// A spinner tells its listener of a selection when it lays out its row, as on a device.
		System.setProperty(REAL_SPINNER, "true");
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check of
		// LocalActivityManager (the tab hosts' pages): turn that check off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);

		Application app = RuntimeEnvironment.getApplication();
		// The device has Google's services, so the login screen registers it with GCM.
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(services);
		PreferenceReader.write(app, PrefKeys.prefName, "LANGUAGE", 0);
		PreferenceReader.write(app, PrefKeys.prefName, "FIRST_LOGIN", false);
		StandInServer server = StandInServer.start();
		ActivityController<FreeAppLoginActivity> screen = Robolectric.buildActivity(FreeAppLoginActivity.class).setup();
		// The screen set the broker's host when created: point it and the services at the stand-in.
		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = server.tradingPort();
		AccountServiceManager.serviceUrl = server.httpUrl() + "/account";
		SessionManager.host = StandInServer.HOST;
		SessionManager.port = server.streaming.port();
		NotificationHub.serviceUrl = server.httpUrl() + NotificationService.PATH;
		PortfolioManager.getInstance().setPortfolios(null);

		((EditText) screen.get().findViewById(R.id.login_page_login_name_edittext)).setText(loginId);
		((EditText) screen.get().findViewById(R.id.login_page_password_edittext)).setText(server.data.row("account", loginId)[1]);
		screen.get().findViewById(R.id.login_page_login_button).performClick();
		FreeApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		opened = shadowOf(app).getNextStartedActivity();
		screen.pause().stop();
		if (CredentialStore.getEntitlements().contains("MT_STOCK_WATCH")) {
			FreeApp.waitFor(() -> !PortfolioManager.getInstance().getPortfolios().isEmpty());
		}
		return server;
	}

	/** Starts the screen the login screen opened (the tab host), as the system does. */
	public static <T extends Activity> ActivityController<T> show(Class<T> host) {
		ActivityController<T> controller = Robolectric.buildActivity(host, opened).setup();
		shown.add(controller);
		return controller;
	}

	/**
	 * Leaves the app: the hosts shown pause (their pages drop their listeners; no background timeout
	 * is started), the connections close, and what login changed in the test environment is put back.
	 */
	public static void end() {
		EventBus.getInstance().put("IS_LOGOUT", Byte.valueOf((byte) 1));
		for (ActivityController<? extends Activity> host : shown) {
			host.pause().stop();
		}
		shown.clear();
		EventBus.getInstance().remove("IS_LOGOUT");
		ConnectionManager.getInstance().disconnect();
		SessionManager.getInstance().resetConnection();
		SessionManager.getInstance().clear();
		System.clearProperty(REAL_SPINNER);
	}
}
