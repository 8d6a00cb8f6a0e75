/*
 * Checks that PriceTableManager recovers from a failed download. The singleton is cleared by
 * reflection, and the first registration points the feed at a port with no listener, so the table
 * stays not ready. A second registration is then pointed at the StandInServer's HTTPS feed; it
 * must start the load again and call onAccountReady exactly once for the one registered callback.
 */
package com.evvevik.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.core.listener.AccountCallback;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A failed download leaves the trade pages waiting; the next page that registers starts it again,
 * and every page registered then is told once it is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriceTableManagerTest implements AccountCallback {
	/**
	 * Counts onAccountReady calls; the final check expects 1, so a second notice to the same
	 * listener fails the test.
	 */
	private int ready = 0;

	public void onAccountReady() {
		ready++;
	}

	@Test
	public void aFailedDownloadIsStartedAgainByTheNextPage() throws Exception {
		// Clears the static singleton so a manager loaded by another test in the same process
		// cannot already be ready.
		Field instance = PriceTableManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StandInServer server = StandInServer.start();
		// Every new HttpsURLConnection uses the socket factory from FeedService.sslContext(), so
		// the HTTPS feed can be reached.
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.userToken = "/CPYHK";
		int closedPort;
		// Binding port 0 gets a free port, and closing it at once leaves a port where connecting
		// is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		AppConfig.serviceUrl = "https://127.0.0.1:" + closedPort + "/mobile/1_0";
		PriceTableManager manager = PriceTableManager.getInstance();
		manager.addPriceListener(this);
		// Gives the download thread time to fail before the main looper runs what it posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(manager.isReady());

		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		manager.addPriceListener(this);
		// Polls up to 500 times at 20 ms, about 10 s, running the main looper so posted callbacks
		// reach this listener.
		for (int i = 0; i < 500 && !manager.isReady(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, ready);
		manager.removePriceListener(this);
	}
}
