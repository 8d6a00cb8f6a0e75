/*
 * Stand-in for the broker's account service (com.evvevik.account.manager.AccountServiceManager and
 * stockwatch.manager.StockWatchManager): plain HTTP on StandInServer.http under /account.
 *   GET /account/login?client=C&package=P  the modules and quote-service credentials of the client
 *       (account rows: client account code or streaming user), with a new session; the package must be
 *       the app's.
 *   GET /account/portfolios?user_id=U&session_id=S  the portfolios (portfolio rows) of the client of a
 *       session this service opened.
 * A refusal is a reply with an <error> element.
 */
package com.evvevik.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;

public final class AccountService {
	/** The one application registered with the broker. */
	static final String APP_PACKAGE = "com.evvevik.cpy.mtrader.activity";

	private final StandInData data;
	/** Opened sessions: "user id|session id" to client account code. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private int sessionCount = 0;

	AccountService(StandInServer server) {
		this.data = server.data;
		server.http.createContext("/account/", this::handle);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String reply;
		if (path.endsWith("/login")) {
			reply = login(query.get("client"), query.get("package"));
		} else if (path.endsWith("/portfolios")) {
			reply = portfolios(query.get("user_id"), query.get("session_id"));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String login(String client, String appPackage) {
		if (!APP_PACKAGE.equals(appPackage)) {
			return "<account_service><error>application not registered</error></account_service>";
		}
		String[] account = null;
		for (String[] row : data.rows("account")) {
			if (row[2].equals(client) || (!row[6].isEmpty() && row[6].equals(client))) {
				account = row;
			}
		}
		if (account == null) {
			return "<account_service><error>unknown client</error></account_service>";
		}
		StringBuilder reply = new StringBuilder("<account_service>");
		for (String module : account[4].split(",")) {
			reply.append(element("module", module));
		}
		String userId = account[6].isEmpty() ? account[2] : account[6];
		String sessionId;
		synchronized (this) {
			sessionId = "S" + (++sessionCount);
		}
		sessions.put(userId + "|" + sessionId, account[2]);
		int accountType = account[4].contains("MT_TELETEXT") ? 1 : account[4].contains("MT_SNAPSHOT_I") ? 2 : 0;
		reply.append(element("user_id", userId)).append(element("session_id", sessionId))
				.append(element("session_key", UUID.randomUUID().toString().replace("-", "")))
				.append(element("account_id", account[6])).append(element("password", account[7]))
				.append(element("account_type", String.valueOf(accountType))).append(element("broker_code", "CPY"));
		return reply.append("</account_service>").toString();
	}

	private String portfolios(String userId, String sessionId) {
		String client = sessions.get(userId + "|" + sessionId);
		if (client == null) {
			return "<portfolios><error>no such session</error></portfolios>";
		}
		StringBuilder reply = new StringBuilder("<portfolios>");
		for (String[] row : data.rows("portfolio")) {
			if (row[0].equals(client)) {
				reply.append("<portfolio id=\"").append(row[1]).append("\">").append(escape(row[2])).append("</portfolio>");
			}
		}
		return reply.append("</portfolios>").toString();
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">";
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}
}
