package com.evvevik.streaming.manager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;

import com.evvevik.streaming.listener.StreamingListener;

/**
 * The streaming quote session: its connection to the streaming server, whether it is logged in, and
 * the listeners told of its events on the main thread. The index-futures stream is a second
 * connection to the same server (LoginService.login). StreamDataManager reads both.
 */
public final class SessionManager {
	/** Streaming server; tests point it at the stand-in. */
	public static String host = "stream.broker.example";
	public static int port = 8800;
	/** Milliseconds a connection waits for the answer to its login before onTimeout. */
	public static int timeout = 30000;

	private static final SessionManager instance = new SessionManager();

	private final ConcurrentHashMap<Byte, StreamingListener> listeners = new ConcurrentHashMap<Byte, StreamingListener>();
	private Socket connection;
	private Socket stream;
	private volatile boolean loggedIn = false;

	private SessionManager() { }

	public static SessionManager getInstance() {
		return instance;
	}

	public void addListener(Byte key, StreamingListener listener) {
		listeners.put(key, listener);
	}

	public void removeListener(Byte key, StreamingListener listener) {
		listeners.remove(key, listener);
	}

	/** Drops the session and its connection and opens a new connection, not yet logged in. */
	public synchronized void reset() {
		resetConnection();
		resetSession();
		try {
			connection = open((byte) 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isConnected() {
		return connection != null && connection.isConnected() && !connection.isClosed();
	}

	public synchronized Socket getConnection() {
		return connection;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Ends the index-futures stream. */
	public synchronized void clear() {
		close(stream);
		stream = null;
	}

	public synchronized void resetConnection() {
		close(connection);
		connection = null;
		loggedIn = false;
	}

	public synchronized void resetSession() {
		loggedIn = false;
	}

	/** A new index-futures stream connection, the earlier one ended. */
	public synchronized Socket openStream() throws IOException {
		clear();
		stream = open((byte) 2);
		return stream;
	}

	private Socket open(byte channel) throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(host, port), timeout);
		socket.setSoTimeout(timeout);
		StreamDataManager.getInstance().read(channel, socket);
		return socket;
	}

	private static void close(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * An event read from socket (index_ready, stream_ready, login_failed, login_cancelled, ping,
	 * timeout); dropped when the socket is no longer this session's.
	 */
	void onEvent(Socket socket, final String event) {
		synchronized (this) {
			if (socket != connection && socket != stream) {
				return;
			}
			if (socket == connection) {
				if ("index_ready".equals(event)) {
					loggedIn = true;
				} else if ("login_failed".equals(event) || "login_cancelled".equals(event) || "timeout".equals(event)) {
					loggedIn = false;
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StreamingListener listener : listeners.values()) {
					if ("index_ready".equals(event)) {
						listener.onIndexReady();
					} else if ("stream_ready".equals(event)) {
						listener.onStreamReady();
					} else if ("login_failed".equals(event)) {
						listener.onLoginFailed();
					} else if ("login_cancelled".equals(event)) {
						listener.onLoginCancelled();
					} else if ("timeout".equals(event)) {
						listener.onTimeout();
					} else if ("ping".equals(event)) {
						listener.onPing();
					}
				}
			}
		});
	}
}
