/*
 * Every callback goes through record into calls, and got turns a set of callback names into a
 * waitFor condition. record stores a call that arrived off the main thread under a suffixed name,
 * so waiting for the bare name also checks the thread. startStandIn must run before either
 * runnable, because it points AccountServiceManager and SessionManager at the server.
 */
package com.evvevik.streaming.manager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Looper;

import com.evvevik.account.listener.AccountListener;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.engine.error.ErrorFactory;
import com.evvevik.engine.message.request.LoginRequest;
import com.evvevik.engine.network.NetworkTask;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.standin.StandInServer;
import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.streaming.listener.StreamingListener;

/**
 * Stands in the place of FreeAppLoginActivity: records the callbacks it gets (and whether they came on
 * the main thread), and makes the calls of its LoginRequestRunnable and LoginCheckRunnable.
 */
public final class LoginScreenStandIn implements AccountListener, StreamingListener {
	/**
	 * Copy-on-write because callbacks can add entries from other threads while a test reads the
	 * list.
	 */
	public final List<String> calls = new CopyOnWriteArrayList<String>();

	private void record(String call) {
		// A call off the main thread is stored under a different string, so got never matches it.
		calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " off the main thread");
	}

	public void onServicesLoaded() { record("onServicesLoaded"); }
	public void onRequestFailed() { record("onRequestFailed"); }
	public void onIndexReady() { record("onIndexReady"); }
	public void onStreamReady() { record("onStreamReady"); }
	public void onLoginFailed() { record("onLoginFailed"); }
	public void onLoginCancelled() { record("onLoginCancelled"); }
	public void onTimeout() { record("onTimeout"); }
	public void onPing() { record("onPing"); }

	/** Points the app's settings at the stand-in. */
	public static StandInServer startStandIn() throws Exception {
		StandInServer server = StandInServer.start();
		// These are static settings, so they hold for every later manager call until changed; a
		// test that lowers timeout sets it back.
		AccountServiceManager.serviceUrl = server.httpUrl() + "/account";
		SessionManager.host = StandInServer.HOST;
		SessionManager.port = server.streaming.port();
		SessionManager.timeout = 10000;
		return server;
	}

	/** LoginRequestRunnable.run. */
	public static final Runnable LOGIN_REQUEST = new Runnable() {
		public void run() {
			// Resets the session first; whether it is connected afterwards decides the branch
			// below.
			SessionManager.getInstance().reset();
			try {
				LoginService.getInstance();
				CredentialStore store = CredentialStore.getInstance();
				if (SessionManager.getInstance().isConnected()) {
					LoginRequest request = new LoginRequest((byte) 1, store.getAccountType(), store.getAccountId(), store.getPassword());
					// The payload is sent by a NetworkTask on its own thread, so run returns
					// before any reply comes.
					new Thread(new NetworkTask((byte) 1, SessionManager.getInstance().getConnection(), request.getPayload())).start();
				} else {
					// Without a connection, a LoginException from ErrorFactory is thrown and
					// caught just below, so the runnable only prints it.
					throw ErrorFactory.createException((byte) 2, (byte) 1);
				}
			} catch (LoginException e) {
				e.printStackTrace();
			}
		}
	};

	/** LoginCheckRunnable.run. */
	public static final Runnable LOGIN_CHECK = new Runnable() {
		public void run() {
			// Clears the session state, then logs in with the stored account type, id and
			// password.
			SessionManager.getInstance().clear();
			try {
				CredentialStore store = CredentialStore.getInstance();
				LoginService.login(store.getAccountType(), store.getAccountId(), store.getPassword());
			} catch (LoginException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * True once every expected name is in calls, in any order; with no names given it is true at
	 * once.
	 */
	public Callable<Boolean> got(final String... expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (String call : expected) {
					if (!calls.contains(call)) {
						return false;
					}
				}
				return true;
			}
		};
	}
}
