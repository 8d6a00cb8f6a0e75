package com.evvevik.quote.manager;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

import com.evvevik.engine.error.ErrorFactory;
import com.evvevik.engine.message.request.LoginRequest;
import com.evvevik.engine.network.NetworkTask;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.streaming.manager.SessionManager;

/**
 * Requests to the streaming quote server over the logged-in session (SessionManager), each tagged
 * with the caller's feed id; the answers and later changes reach the listeners registered under that
 * id with QuoteSubscriptionManager. Also the login of the index-futures stream.
 *
 * Wire, one line each: &lt;subscribe feed="F" kind="K" codes="C1,C2"/&gt; and
 * &lt;unsubscribe feed="F" kind="K" codes="..."/&gt;, kind being names (with lang: 1 English,
 * 2 traditional, 3 simplified Chinese; answered by names), stock (stock_info and close), quote
 * (quote), trade, bid and ask (with level; bid_ask).
 */
public final class LoginService {
	private static final LoginService instance = new LoginService();

	private LoginService() { }

	public static LoginService getInstance() {
		return instance;
	}

	/** Logs the index-futures stream in on a connection of its own; answered by stream_ready. */
	public static void login(int accountType, String accountId, String password) throws LoginException {
		try {
			Socket stream = SessionManager.getInstance().openStream();
			NetworkTask.send(stream, new LoginRequest((byte) 2, accountType, accountId, password).getPayload());
		} catch (IOException e) {
			throw ErrorFactory.createException((byte) 2, (byte) 2);
		}
	}

	public static void subscribeQuote(byte feed, int code) throws LoginException {
		send("subscribe", feed, "quote", String.valueOf(code), "");
	}

	public static void unsubscribeQuote(byte feed, int code) throws LoginException {
		send("unsubscribe", feed, "quote", String.valueOf(code), "");
	}

	public static void subscribeTrade(byte feed, int code) throws LoginException {
		send("subscribe", feed, "trade", String.valueOf(code), "");
	}

	public static void unsubscribeTrade(byte feed, int code) throws LoginException {
		send("unsubscribe", feed, "trade", String.valueOf(code), "");
	}

	/** The best bid or ask (level 0) or a deeper level of the queue. */
	public static void subscribeDepth(byte feed, boolean bid, int code, byte level) throws LoginException {
		send("subscribe", feed, bid ? "bid" : "ask", String.valueOf(code), " level=\"" + level + "\"");
	}

	public static void unsubscribeDepth(byte feed, boolean bid, int code) throws LoginException {
		send("unsubscribe", feed, bid ? "bid" : "ask", String.valueOf(code), "");
	}

	/**
	 * Spread table, board lot and previous close of each code. Every caller passes false for both
	 * flags, whose meaning no caller shows; they are not sent.
	 */
	public static void subscribeStocks(byte feed, ArrayList<Integer> codes, boolean first, boolean second) throws LoginException {
		send("subscribe", feed, "stock", join(codes), "");
	}

	public static void unsubscribeStocks(byte feed, ArrayList<Integer> codes) throws LoginException {
		send("unsubscribe", feed, "stock", join(codes), "");
	}

	/** The names of the codes in language lang; an empty name marks a code that is no stock. */
	public static void requestStockInfo(byte feed, ArrayList<Integer> codes, byte lang) throws LoginException {
		send("subscribe", feed, "names", join(codes), " lang=\"" + lang + "\"");
	}

	public static void cancelStockInfo(byte feed, ArrayList<Integer> codes, byte lang) throws LoginException {
		send("unsubscribe", feed, "names", join(codes), "");
	}

	private static String join(ArrayList<Integer> codes) {
		StringBuilder text = new StringBuilder();
		for (Integer code : codes) {
			text.append(text.length() == 0 ? "" : ",").append(code);
		}
		return text.toString();
	}

	private static void send(String element, byte feed, String kind, String codes, String more) throws LoginException {
		SessionManager session = SessionManager.getInstance();
		Socket connection = session.getConnection();
		if (connection == null || connection.isClosed()) {
			throw ErrorFactory.createException((byte) 2, (byte) 1);
		}
		if (!session.isLoggedIn()) {
			throw ErrorFactory.createException((byte) 1, (byte) 1);
		}
		try {
			NetworkTask.send(connection, ("<" + element + " feed=\"" + feed + "\" kind=\"" + kind + "\" codes=\"" + codes + "\""
					+ more + "/>\n").getBytes(Charset.forName("UTF-8")));
		} catch (IOException e) {
			throw ErrorFactory.createException((byte) 3, (byte) 1);
		}
	}
}
