package com.evvevik.mtrader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.ayers.accountpage.activity.AyersSnapshotAccountPage;
import com.evvevik.ayers.accountpage.activity.AyersStreamingAccountPage;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.ayers.tradepage.activity.AyersSnapshotTradePage;
import com.evvevik.ayers.tradepage.activity.AyersStreamingTradePage;
import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.snapshot.fundamental.activity.SnapshotFundamentalPageActivity;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.gui.snapshot.marketinformation.activity.SnapshotMarketInformationPageActivity;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.streamer.ah.activity.StreamingAHPageActivity;
import com.evvevik.gui.streamer.fundamental.activity.StreamingFundamentalPageActivity;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.marketinformation.activity.StreamingMarketInformationPageActivity;
import com.evvevik.gui.streamer.news.activity.StreamingNewsPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;
import com.evvevik.gui.streamer.toprank.activity.StreamingTopRankPageActivity;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.mtrader.gui.aboutbroker.activity.AboutBrokerPageActivity;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.portfolio.manager.PortfolioManager;
import com.evvevik.standin.NotificationService;
import com.evvevik.standin.StandInServer;
import com.evvevik.stockwatch.manager.StockWatchManager;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support for the logged-in app: the screen table and settings CPY_MT.onCreate makes, and a
 * client logged in to the stand-in's trading server with the modules the stand-in's account holds,
 * as the login screen leaves them.
 */
public final class LoggedInApp {
	public static final String STREAMING_CLIENT = "1234567-8901";
	public static final String SNAPSHOT_CLIENT = "7654321-0001";

	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	private LoggedInApp() { }

	/**
	 * Logs the client in as the login screen does: GCM registration, trading login, account service
	 * (modules; the trade and account pages of the client's kind), stock watch portfolios. The free app
	 * (screen 3) is a plain activity here.
	 */
	public static StandInServer login(String loginId) throws Exception {
		HashMap<Short, Class> screens = new HashMap<Short, Class>();
		screens.put((short) 3, Activity.class);
		screens.put((short) 100, MainTabActivity.class);
		screens.put((short) 101, StreamingQuotePageActivity.class);
		screens.put((short) 102, StreamingWatchlistPageActivity.class);
		screens.put((short) 103, StreamingNewsPageActivity.class);
		screens.put((short) 104, StreamingMarketInformationPageActivity.class);
		screens.put((short) 105, StreamingFundamentalPageActivity.class);
		screens.put((short) 106, StreamingFXPageActivity.class);
		screens.put((short) 107, TradeInsideSettingsPageActivity.class);
		screens.put((short) 108, AboutEvveVikPageActivity.class);
		screens.put((short) 304, AboutBrokerPageActivity.class);
		screens.put((short) 109, MorePageActivity.class);
		screens.put((short) 110, StreamingTopRankPageActivity.class);
		screens.put((short) 111, StreamingIndicesPageActivity.class);
		screens.put((short) 112, StreamingSectorPageActivity.class);
		screens.put((short) 113, StreamingAHPageActivity.class);
		screens.put((short) 201, SnapshotTabActivity.class);
		screens.put((short) 202, SnapshotQuotePageActivity.class);
		screens.put((short) 203, SnapshotWatchlistPageActivity.class);
		screens.put((short) 204, SnapshotMarketInformationPageActivity.class);
		screens.put((short) 205, SnapshotFundamentalPageActivity.class);
		screens.put((short) 206, SnapshotIndicesPageActivity.class);
		ActivityRegistry.getInstance().setActivityClassMap(screens);
		ActivityInfo plain = new ActivityInfo();
		plain.name = Activity.class.getName();
		plain.packageName = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(plain);
		PrefKeys.prefName = "CPY_SETTING";
		// A spinner tells its listener of a selection when it lays out its row, as on a device.
		System.setProperty(REAL_SPINNER, "true");
		EventBus.getInstance().remove("IS_LOGOUT");
		EventBus.getInstance().remove("IS_TIMEOUT");
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check of
		// LocalActivityManager (the tab hosts' pages): turn that check off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);

		StandInServer server = StandInServer.start();
		NotificationHub.serviceUrl = server.httpUrl() + NotificationService.PATH;
		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = server.tradingPort();
		ServerConfig.deviceModel = "CHANGEME".getBytes();
		AccountServiceManager.serviceUrl = server.httpUrl() + "/account";
		SessionManager.host = StandInServer.HOST;
		SessionManager.port = server.streaming.port();
		Application app = RuntimeEnvironment.getApplication();
		GCMRegistrar.register(app, "YOUR_GCM_SENDER_ID");
		ConnectionManager.getInstance().connect();
		RequestSender.sendLogin(loginId, server.data.row("account", loginId)[1], "en", true, "");
		waitFor(() -> ConnectionManager.getInstance().isLoggedIn());
		CredentialStore.getInstance().setModules(null);
		String client = SessionState.getInstance().getClientName();
		AccountServiceManager.getInstance().requestLogin(client == null || client.isEmpty()
				? SessionState.getInstance().getAccountNumber() : client, app.getPackageName());
		waitFor(() -> CredentialStore.getInstance().getStatus() == CredentialStore.LOADED);
		boolean streaming = CredentialStore.getEntitlements().contains("MT_TELETEXT");
		ActivityRegistry.getInstance().register((short) 302, streaming ? AyersStreamingTradePage.class : AyersSnapshotTradePage.class);
		ActivityRegistry.getInstance().register((short) 303, streaming ? AyersStreamingAccountPage.class : AyersSnapshotAccountPage.class);
		PortfolioManager.getInstance().setPortfolios(null);
		if (CredentialStore.getEntitlements().contains("MT_STOCK_WATCH")) {
			StockWatchManager.getInstance().start();
			waitFor(() -> !PortfolioManager.getInstance().getPortfolios().isEmpty());
		}
		return server;
	}

	/** Closes the trading connection and puts back what login changed in the test environment. */
	public static void end() {
		ConnectionManager.getInstance().disconnect();
		System.clearProperty(REAL_SPINNER);
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
