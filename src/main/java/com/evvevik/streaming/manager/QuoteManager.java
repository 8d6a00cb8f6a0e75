package com.evvevik.streaming.manager;

import java.nio.charset.Charset;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evvevik.engine.network.NetworkTask;
import com.evvevik.streaming.listener.QuoteListener;

/**
 * The streaming quote service of the session: the service (language) id the client uses with it,
 * dropping all of the session's quote subscriptions (&lt;clear/&gt; on the wire) and ending the session.
 */
public final class QuoteManager {
	private static final QuoteManager instance = new QuoteManager();

	private final CopyOnWriteArrayList<QuoteListener> listeners = new CopyOnWriteArrayList<QuoteListener>();
	private byte serviceId = 1;

	private QuoteManager() { }

	public static QuoteManager getInstance() {
		return instance;
	}

	public void removeListener(QuoteListener listener) {
		listeners.remove(listener);
	}

	public synchronized void setServiceId(byte serviceId) {
		this.serviceId = serviceId;
	}

	/** Drops every quote subscription of the logged-in session. */
	public void clear() {
		SessionManager session = SessionManager.getInstance();
		if (session.isConnected() && session.isLoggedIn()) {
			new Thread(new NetworkTask((byte) 3, session.getConnection(), "<clear/>\n".getBytes(Charset.forName("UTF-8")))).start();
		}
	}

	public void disconnect() {
		SessionManager.getInstance().resetConnection();
	}
}
