package com.evvevik.account.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.evvevik.account.listener.AccountListener;
import com.evvevik.data.account.CredentialStore;

/**
 * The broker's account service, asked after the trading login which modules the client has and with
 * which credentials it logs in to the quote services.
 *
 * Wire (plain HTTP GET, UTF-8 XML reply):
 * {serviceUrl}/login?client=CLIENT&package=PACKAGE answers
 * &lt;account_service&gt;&lt;module&gt;MT_TELETEXT&lt;/module&gt;...&lt;user_id/&gt;&lt;session_id/&gt;&lt;session_key/&gt;
 * &lt;account_id/&gt;&lt;password/&gt;&lt;account_type/&gt;&lt;broker_code/&gt;&lt;/account_service&gt;;
 * a reply with an &lt;error&gt; element is a refusal.
 */
public final class AccountServiceManager {
	/** Address of the account service; tests point it at the stand-in. */
	public static String serviceUrl = "http://account.broker.example/mtrader";

	private static final AccountServiceManager instance = new AccountServiceManager();

	private final ConcurrentHashMap<Byte, AccountListener> listeners = new ConcurrentHashMap<Byte, AccountListener>();
	/** Counts requests; reset() moves it on, so the answer of an earlier request is dropped. */
	private int generation = 0;

	private AccountServiceManager() { }

	public static AccountServiceManager getInstance() {
		return instance;
	}

	public void addListener(Byte key, AccountListener listener) {
		listeners.put(key, listener);
	}

	public void removeListener(Byte key) {
		listeners.remove(key);
	}

	public synchronized void reset() {
		generation++;
	}

	/**
	 * Asks the service on a thread of its own; the answer fills CredentialStore and reaches the
	 * listeners on the main thread.
	 */
	public void requestLogin(final String clientAccount, final String packageName) {
		final int request;
		synchronized (this) {
			request = ++generation;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> modules = new ArrayList<String>();
				HashMap<String, String> fields = null;
				try {
					fields = read(fetch("/login?client=" + URLEncoder.encode(clientAccount, "UTF-8")
							+ "&package=" + URLEncoder.encode(packageName, "UTF-8")), "module", modules);
				} catch (Exception e) {
					e.printStackTrace();
				}
				deliver(request, fields, modules);
			}
		}).start();
	}

	private void deliver(final int request, final HashMap<String, String> fields, final ArrayList<String> modules) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (AccountServiceManager.this) {
					if (request != generation) {
						return;
					}
				}
				boolean loaded = fields != null && !fields.containsKey("error");
				if (loaded) {
					CredentialStore store = CredentialStore.getInstance();
					store.setModules(modules);
					int accountType = 0;
					try {
						accountType = Integer.parseInt(fields.get("account_type"));
					} catch (NumberFormatException e) {
					}
					store.setCredentials(value(fields, "user_id"), value(fields, "session_id"), value(fields, "session_key"),
							value(fields, "account_id"), value(fields, "password"), accountType, value(fields, "broker_code"));
				}
				for (AccountListener listener : listeners.values()) {
					if (loaded) {
						listener.onServicesLoaded();
					} else {
						listener.onRequestFailed();
					}
				}
			}
		});
	}

	private static String value(HashMap<String, String> fields, String name) {
		String value = fields.get(name);
		return value == null ? "" : value;
	}

	/** GET of serviceUrl + query; the body as text, or IOException on any status but 200. */
	public static String fetch(String query) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + query).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("account service: HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The text of each leaf element of a reply by name; the texts of the repeated element named
	 * listed go into list, in order.
	 */
	private static HashMap<String, String> read(String xml, String listed, ArrayList<String> list) throws Exception {
		HashMap<String, String> fields = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		String name = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
				fields.put(name, "");
			} else if (event == XmlPullParser.TEXT && name != null) {
				if (name.equals(listed)) {
					list.add(parser.getText());
				} else {
					fields.put(name, parser.getText());
				}
			} else if (event == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return fields;
	}
}
