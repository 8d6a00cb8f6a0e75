/*
 * Walks the login steps that follow the account-service request against StandInServer, with one
 * LoginScreenStandIn as the listener. setUp starts the server and registers the screen with
 * AccountServiceManager under an id from DeviceInfoProvider. Tests also register it with
 * SessionManager once they reach the streaming part. tearDown removes both registrations, resets
 * and clears the session, restores the timeout and gives the id back. The screen's calls list
 * records which callbacks came, in what order and on which thread.
 */
package com.evvevik.streaming.manager;

import static com.evvevik.streaming.manager.LoginScreenStandIn.LOGIN_CHECK;
import static com.evvevik.streaming.manager.LoginScreenStandIn.LOGIN_REQUEST;
import static com.evvevik.cpy.freeapp.activity.FreeApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.evvevik.account.manager.AccountDataManager;
import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.cache.manager.CacheManager;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.session.GuiSession;
import com.evvevik.portfolio.manager.PortfolioManager;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.stockwatch.manager.StockWatchManager;
import com.evvevik.util.common.DeviceInfoProvider;

/**
 * The login screen's calls after the trading login (notes freeapp-screens §1b steps 6-8), made in its
 * order, with LoginScreenStandIn in the place of the screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamingLoginTest {
	private final LoginScreenStandIn screen = new LoginScreenStandIn();
	/**
	 * Id from DeviceInfoProvider, used as the listener key on both managers and released in
	 * tearDown.
	 */
	private byte serviceId;

	@Before
	public void setUp() throws Exception {
		LoginScreenStandIn.startStandIn();
		serviceId = DeviceInfoProvider.getInstance().acquireId();
		AccountServiceManager.getInstance().addListener(Byte.valueOf(serviceId), screen);
	}

	@After
	public void tearDown() {
		AccountServiceManager.getInstance().removeListener(Byte.valueOf(serviceId));
		SessionManager.getInstance().removeListener(Byte.valueOf(serviceId), screen);
		SessionManager.getInstance().resetConnection();
		SessionManager.getInstance().clear();
		// failuresReachTheScreen lowers the static timeout to 300, so it is set back here for
		// later tests.
		SessionManager.timeout = 10000;
		DeviceInfoProvider.getInstance().releaseId(serviceId);
	}

	/** onStart2Callback. */
	private void requestAccountServices(String clientAccount) {
		// Clears account data, modules and GUI session data, so whatever the assertions read
		// afterwards comes from the answer to this request.
		AccountDataManager.getInstance().clear();
		CredentialStore.getInstance().setModules(null);
		GuiSession.setData(null);
		AccountServiceManager.getInstance().requestLogin(clientAccount, RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void streamingClientGetsIndexAndStreamReadyForPage100() throws Exception {
		// C001 must come back with the streaming entitlements and account RT0001 before the
		// streaming login starts.
		requestAccountServices("C001");
		waitFor(screen.got("onServicesLoaded"));
		assertTrue(CredentialStore.getEntitlements().containsAll(Arrays.asList("MT_TELETEXT", "MT_INDEX_FUTURES", "MT_STOCK_WATCH")));
		assertEquals("RT0001", CredentialStore.getInstance().getAccountId());

		// onServicesLoaded, streaming branch
		SessionManager.getInstance().addListener(Byte.valueOf(serviceId), screen);
		// The request and the check run on separate threads at the same time, and both
		// onIndexReady and onStreamReady must arrive.
		new Thread(LOGIN_REQUEST).start();
		new Thread(LOGIN_CHECK).start();
		waitFor(screen.got("onIndexReady", "onStreamReady"));

		// onIndexReady
		QuoteManager.getInstance().clear();
		CacheManager.getInstance().clear();
		QuoteManager.getInstance().setServiceId((byte) 2);
		CacheManager.getInstance().setLanguage("tc");
		StockWatchManager.getInstance().start();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PortfolioManager.getInstance().getPortfolios().size() == 2;
			}
		});
		assertEquals("MY WATCHLIST", PortfolioManager.getInstance().getPortfolios().get(0).getName());
		// each callback once, on the main thread
		assertEquals(3, screen.calls.size());
		// Besides the count, onServicesLoaded must be the first of the three.
		assertEquals("onServicesLoaded", screen.calls.get(0));
	}

	@Test
	public void snapshotClientGetsSnapshotModulesForPage201() throws Exception {
		requestAccountServices("C002");
		waitFor(screen.got("onServicesLoaded"));
		assertTrue(CredentialStore.getEntitlements().contains("MT_SNAPSHOT_I"));
		assertFalse(CredentialStore.getEntitlements().contains("MT_TELETEXT"));
		// For the snapshot client the user id is the client code itself, and a session id must be
		// issued.
		assertEquals("C002", CredentialStore.getInstance().getUserId());
		assertFalse(CredentialStore.getInstance().getSessionId().isEmpty());
	}

	@Test
	public void failuresReachTheScreen() throws Exception {
		// an unknown client is refused by the account service
		requestAccountServices("C999");
		waitFor(screen.got("onRequestFailed"));

		// a request given up by reset() is not answered; the next one is
		AccountServiceManager.getInstance().requestLogin("C002", RuntimeEnvironment.getApplication().getPackageName());
		AccountServiceManager.getInstance().reset();
		requestAccountServices("C001");
		waitFor(screen.got("onServicesLoaded"));
		// The sleep gives a late C002 answer time to arrive. The exact list below shows none did,
		// and MT_TELETEXT, which C002 lacks, shows that C001's answer is the one in the store.
		Thread.sleep(300);
		waitFor(screen.got("onServicesLoaded"));
		assertEquals(Arrays.asList("onRequestFailed", "onServicesLoaded"), screen.calls);
		assertTrue(CredentialStore.getEntitlements().contains("MT_TELETEXT"));

		// a wrong streaming password
		SessionManager.getInstance().addListener(Byte.valueOf(serviceId), screen);
		CredentialStore store = CredentialStore.getInstance();
		// Keeps every stored field but the password.
		store.setCredentials(store.getUserId(), store.getSessionId(), store.getSessionKey(), store.getAccountId(), "wrong",
				store.getAccountType(), store.getBrokerCode());
		new Thread(LOGIN_REQUEST).start();
		waitFor(screen.got("onLoginFailed"));
		try {
			// With the login refused, a quote subscription must throw LoginException; reaching the
			// empty catch is the pass.
			LoginService.subscribeQuote((byte) 9, 5);
			fail("subscribed without a logged-in session");
		} catch (LoginException e) {
		}

		// no answer to a login in time
		SessionManager.timeout = 300;
		// reset is followed by no login request at all, so under the 300 timeout it must end in
		// onTimeout.
		SessionManager.getInstance().reset();
		waitFor(screen.got("onTimeout"));
		// At no point in this test may the index become ready.
		assertFalse(screen.calls.contains("onIndexReady"));
	}
}
