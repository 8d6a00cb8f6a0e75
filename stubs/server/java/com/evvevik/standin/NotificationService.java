/*
 * Stand-in for the broker's device-notification service (TradeNotification/ValidateDeviceInfo.ashx and
 * UpdateDeviceInfo.ashx, GET with query parameters, one-line JSON replies). It keeps, per trading
 * account and device, whether trade notifications are on, as the last update set them; a validate
 * answers from that state. Every request received is recorded.
 */
package com.evvevik.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class NotificationService {
	public static final String PATH = "/TradeNotification";

	private final StandInData data;
	/** "account|device" to the enable flag of the last update. */
	private final Map<String, Boolean> devices = new HashMap<String, Boolean>();
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	NotificationService(StandInServer server) {
		this.data = server.data;
		server.http.createContext(PATH + "/ValidateDeviceInfo.ashx", exchange -> answer(exchange, validate(query(exchange))));
		server.http.createContext(PATH + "/UpdateDeviceInfo.ashx", exchange -> answer(exchange, update(query(exchange))));
	}

	/** The requests received so far, each as its page ("page") and query parameters. */
	public synchronized List<Map<String, String>> received() {
		return new ArrayList<Map<String, String>>(received);
	}

	private synchronized Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String path = exchange.getRequestURI().getPath();
		params.put("page", path.substring(path.lastIndexOf('/') + 1));
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		received.add(params);
		return params;
	}

	private String problem(Map<String, String> params) {
		if (data.rows("account").stream().noneMatch(r -> r[2].equals(params.get("tradeAcc")))) {
			return "Unknown trading account";
		}
		String device = params.get("deviceID");
		if (device == null || device.isEmpty() || "null".equals(device)) {
			return "No device id";
		}
		return null;
	}

	private synchronized String validate(Map<String, String> params) {
		String problem = problem(params);
		if (problem == null && !Boolean.TRUE.equals(devices.get(params.get("tradeAcc") + "|" + params.get("deviceID")))) {
			problem = "Device not registered";
		}
		return problem == null ? "{\"register\":\"1\"}" : "{\"register\":\"0\",\"reason\":\"" + problem + "\"}";
	}

	private synchronized String update(Map<String, String> params) {
		String problem = problem(params);
		if (problem == null) {
			devices.put(params.get("tradeAcc") + "|" + params.get("deviceID"), "1".equals(params.get("enable")));
		}
		return problem == null ? "{\"updated\":\"1\"}" : "{\"updated\":\"0\",\"reason\":\"" + problem + "\"}";
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
