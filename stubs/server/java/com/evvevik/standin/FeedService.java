/*
 * Stand-in for the market data server behind AppConfig.serviceUrl (https://quotes.example/mobile/1_0):
 * the quote feed, the local index list, world indices, spread tables and chart images (those of the
 * image chart screen drawn by ChartImageService), in the forms the app's parsers read (FeedParser,
 * ReplyParser, IndexQuoteHandler, SpreadTableHandler) and ChartManager asks for, and the index
 * constituents and related securities pages of the quote screens' WebViews (plain HTML whose rows
 * call the app's "Android" bridge). It serves them over HTTPS, with the key in stubs/data/feed.p12 (password
 * "standin", certificate for 127.0.0.1); tests and the start trust it through sslContext(). Every
 * answer is computed from the stock, index, basic, technical, warrant, constituents and spread rows
 * of stubs/data/standin.txt and from the request; a code it does not know is answered as such.
 * GET and empty-body POST are the same.
 */
package com.evvevik.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class FeedService {
	private static final String KEYSTORE = "stubs/data/feed.p12";
	private static final char[] PASSWORD = "standin".toCharArray();
	private static SSLContext sslContext;
	/** The field ids of the values of a basic, technical and warrant record, in their order. */
	private static final String[] BASIC = { "Q6", "Q13", "A5", "A6", "A7", "Q14", "T1", "T2", "S3", "S4", "S6", "S7", "S8" };
	private static final String[] TECHNICAL = { "T5", "T6", "T7", "T8", "T9", "T10", "T11", "T12", "T14", "T15", "T16", "T17", "T18" };
	private static final String[] WARRANT = { "A2", "U1", "W4", "W5", "W6", "W7", "W9", "W10", "W11", "W13" };

	private final StandInData data;
	private final HttpsServer https;
	/** Real-time quotes taken per user, as the feed counts them. */
	private final ConcurrentHashMap<String, AtomicInteger> realTimeCounts = new ConcurrentHashMap<String, AtomicInteger>();

	FeedService(StandInServer server) throws IOException {
		this.data = server.data;
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(StandInServer.HOST), 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", this::handle);
		https.start();
	}

	/** The stand-in's key and the trust in it, for the server and for clients (tests, the start). */
	public static synchronized SSLContext sslContext() {
		if (sslContext == null) {
			try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore", KEYSTORE)))) {
				KeyStore keyStore = KeyStore.getInstance("PKCS12");
				keyStore.load(in, PASSWORD);
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(keyStore, PASSWORD);
				TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				trust.init(keyStore);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
				sslContext = context;
			} catch (Exception e) {
				throw new IllegalStateException("stand-in keystore " + KEYSTORE, e);
			}
		}
		return sslContext;
	}

	public String httpsUrl() {
		return "https://" + StandInServer.HOST + ":" + https.getAddress().getPort();
	}

	/** Paths end in [/{lang}]/Quote/{feed}, under whatever serviceUrl the app was given. */
	private void handle(HttpExchange exchange) throws IOException {
		try (InputStream body = exchange.getRequestBody()) {
			body.readAllBytes();
		}
		String[] segments = exchange.getRequestURI().getPath().split("/");
		int quote = -1;
		for (int i = 0; i < segments.length - 1; i++) {
			if (segments[i].equals("Quote")) {
				quote = i;
			}
		}
		if (quote < 0) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String lang = quote > 0 ? segments[quote - 1] : "en";
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		switch (segments[quote + 1]) {
			case "Feed":
				sendXml(exchange, quotes(lang, query));
				break;
			case "IndexList":
				sendXml(exchange, indexList(lang));
				break;
			case "WorldIndex":
				sendXml(exchange, worldIndices());
				break;
			case "SpreadTable":
				sendXml(exchange, spreadTables());
				break;
			case "IndexConsti":
				sendHtml(exchange, constituents(lang, query));
				break;
			case "RelatedQuote":
				sendHtml(exchange, related(lang, query));
				break;
			case "Chart":
				byte[] png = chart(query);
				if (png == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "image/png", png);
				}
				break;
			case "ImageChart":
				byte[] image = ChartImageService.chart(data, query);
				send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
				break;
			default:
				send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	/** Quote feed (FeedParser); the field ids are those of IndexItem. */
	String quotes(String lang, Map<String, String> query) {
		boolean realTime = "1".equals(query.get("realtime"));
		String user = String.valueOf(query.get("u"));
		realTimeCounts.putIfAbsent(user, new AtomicInteger());
		int count = realTime ? realTimeCounts.get(user).incrementAndGet() : realTimeCounts.get(user).get();
		String now = now();
		StringBuilder xml = new StringBuilder("<Feed>");
		element(xml, "UpdateTime", now);
		element(xml, "RealTime", realTime ? "1" : "0");
		element(xml, "Count", Integer.toString(count));
		List<String> fids = list(query.get("fids"));
		for (String code : list(query.get("codes"))) {
			xml.append("<Item>");
			String[] stock = stock(code);
			String[] index = stock == null ? data.row("index", code) : null;
			if (stock == null && index == null) {
				element(xml, "Code", "");
				element(xml, "FullCode", isNumber(code) ? code + ".HK" : code);
				element(xml, "Id", "");
				element(xml, "Status", "");
			} else {
				String[] row = stock != null ? stock : index;
				element(xml, "Code", code);
				element(xml, "FullCode", stock != null ? code + ".HK" : code);
				element(xml, "Id", stock != null ? stock[0] : "");
				element(xml, "Status", "N");
				Map<String, String> values = new HashMap<String, String>();
				values.put("A1", row[name(lang)]);
				values.put("A2", stock != null ? "S" : "I");
				values.put("Q3", row[4]);
				values.put("Q5", row[5]);
				values.put("Q7", row[6]);
				values.put("Q8", row[7]);
				values.put("Q10", now);
				BigDecimal last = new BigDecimal(row[4]);
				BigDecimal previous = new BigDecimal(row[5]);
				BigDecimal change = last.subtract(previous);
				values.put("Q11", change.toPlainString());
				values.put("Q12", change.multiply(new BigDecimal(100)).divide(previous, 2, RoundingMode.HALF_UP).toPlainString());
				if (stock != null) {
					values.put("A3", stock[9]);
					values.put("A4", "HKD");
					values.put("A8", stock[10]);
					values.put("Q4", last.toPlainString() + "/" + last.add(step(stock[10], last)).toPlainString());
					values.put("Q9", stock[8]);
				}
				put(values, data.row("basic", row[0]), BASIC);
				put(values, data.row("technical", row[0]), TECHNICAL);
				put(values, data.row("warrant", row[0]), WARRANT);
				computed(values, last);
				for (String fid : fids) {
					if (values.containsKey(fid)) {
						element(xml, fid, values.get(fid));
					}
				}
			}
			xml.append("</Item>");
		}
		return xml.append("</Feed>").toString();
	}

	/** The values of a record under their field ids; an empty value is not sent. */
	private static void put(Map<String, String> values, String[] record, String[] fids) {
		for (int i = 0; record != null && i < fids.length; i++) {
			if (!record[i + 1].isEmpty()) {
				values.put(fids[i], record[i + 1]);
			}
		}
	}

	/** The values that follow from the others: turnover, market cap, P/E, yield and a warrant's figures. */
	private void computed(Map<String, String> values, BigDecimal last) {
		if (values.containsKey("Q13")) {
			values.put("Q1", new BigDecimal(values.get("Q9")).multiply(new BigDecimal(values.get("Q13"))).setScale(0, RoundingMode.HALF_UP).toPlainString());
		}
		if (values.containsKey("S4")) {
			values.put("S5", new BigDecimal(values.get("S4")).multiply(last).setScale(0, RoundingMode.HALF_UP).toPlainString());
		}
		if (values.containsKey("S7")) {
			values.put("S1", last.divide(new BigDecimal(values.get("S7")), 2, RoundingMode.HALF_UP).toPlainString());
		}
		if (values.containsKey("S8")) {
			values.put("S2", new BigDecimal(values.get("S8")).multiply(new BigDecimal(100)).divide(last, 2, RoundingMode.HALF_UP).toPlainString());
		}
		if (values.containsKey("U1")) {
			// a call warrant: price per share of the underlying, premium, gearing, moneyness
			BigDecimal underlying = new BigDecimal(stock(values.get("U1"))[4]);
			BigDecimal strike = new BigDecimal(values.get("W6"));
			BigDecimal perShare = last.multiply(new BigDecimal(values.get("W5")));
			BigDecimal gearing = underlying.divide(perShare, 2, RoundingMode.HALF_UP);
			values.put("W14", underlying.toPlainString());
			values.put("W2", strike.add(perShare).subtract(underlying).multiply(new BigDecimal(100)).divide(underlying, 2, RoundingMode.HALF_UP).toPlainString());
			values.put("W3", gearing.toPlainString());
			values.put("W8", gearing.multiply(new BigDecimal(values.get("W10"))).setScale(2, RoundingMode.HALF_UP).toPlainString());
			values.put("W12", underlying.subtract(strike).multiply(new BigDecimal(100)).divide(strike, 2, RoundingMode.HALF_UP).toPlainString());
		}
	}

	/** An index's constituents page: the first rate rows show, the page's showAll() shows the rest. */
	String constituents(String lang, Map<String, String> query) {
		String[] index = data.row("constituents", String.valueOf(query.get("index")));
		if (index == null) {
			return null;
		}
		List<String> codes = list(index[1]);
		String rate = query.get("rate");
		return page(lang, codes, isNumber(rate) ? Integer.parseInt(rate) : codes.size());
	}

	/** The related securities page: those whose underlying is the stock, or the warrant's underlying. */
	String related(String lang, Map<String, String> query) {
		String[] stock = stock(query.containsKey("stock_id") ? query.get("stock_id") : query.get("warrant_id"));
		if (stock == null) {
			return null;
		}
		String[] warrant = data.row("warrant", stock[0]);
		String underlying = warrant != null ? warrant[2] : stock[0];
		List<String> codes = new ArrayList<String>();
		for (String[] row : data.rows("warrant")) {
			if (row[2].equals(underlying)) {
				codes.add(row[0]);
			}
		}
		return page(lang, codes, codes.size());
	}

	/** A page of stocks, code, name and last a row; a tapped row quotes its code in the app. */
	private String page(String lang, List<String> codes, int shown) {
		StringBuilder html = new StringBuilder("<html><head><script>function showAll() {"
				+ " var rows = document.getElementsByTagName('tr');"
				+ " for (var i = 0; i < rows.length; i++) { rows[i].style.display = ''; } }</script></head><body><table>");
		for (int i = 0; i < codes.size(); i++) {
			String[] stock = stock(codes.get(i));
			html.append("<tr onclick=\"Android.setStockCodeFromWeb('").append(stock[0]).append("')\"")
					.append(i < shown ? "" : " style=\"display:none\"").append("><td>").append(stock[0])
					.append("</td><td>").append(AccountService.escape(stock[name(lang)])).append("</td><td>").append(stock[4]).append("</td></tr>");
		}
		return html.append("</table></body></html>").toString();
	}

	/** Local index list (ReplyParser): every local index has a constituent page. */
	String indexList(String lang) {
		StringBuilder xml = new StringBuilder("<IndexList>");
		int id = 0;
		for (String[] index : data.rows("index")) {
			if (index[8].equals("0")) {
				xml.append("<Item>");
				element(xml, "Id", Integer.toString(++id));
				element(xml, "Code", index[0]);
				element(xml, "Name", index[name(lang)]);
				element(xml, "Detail", "1");
				xml.append("</Item>");
			}
		}
		return xml.append("</IndexList>").toString();
	}

	/** World indices (IndexQuoteHandler), all names at once. */
	String worldIndices() {
		StringBuilder xml = new StringBuilder("<Indices>");
		element(xml, "LastUpd", now());
		for (String[] index : data.rows("index")) {
			if (index[8].equals("1")) {
				BigDecimal last = new BigDecimal(index[4]);
				BigDecimal previous = new BigDecimal(index[5]);
				BigDecimal change = last.subtract(previous);
				xml.append("<Index>");
				element(xml, "Symbol", index[0]);
				element(xml, "Desp", index[1]);
				element(xml, "ChiDesp", index[2]);
				element(xml, "CnDesp", index[3]);
				element(xml, "JpDesp", "");
				element(xml, "Last", last.toPlainString());
				element(xml, "Change", change.toPlainString());
				element(xml, "PctChange", change.multiply(new BigDecimal(100)).divide(previous, 2, RoundingMode.HALF_UP).toPlainString());
				element(xml, "High", index[6]);
				element(xml, "Low", index[7]);
				xml.append("</Index>");
			}
		}
		return xml.append("</Indices>").toString();
	}

	/** Spread tables (SpreadTableHandler), one Type per table id. */
	String spreadTables() {
		Map<String, List<String[]>> tables = new LinkedHashMap<String, List<String[]>>();
		for (String[] row : data.rows("spread")) {
			tables.computeIfAbsent(row[0], id -> new ArrayList<String[]>()).add(row);
		}
		StringBuilder xml = new StringBuilder("<SpreadTables>");
		for (Map.Entry<String, List<String[]>> table : tables.entrySet()) {
			xml.append("<Type>");
			element(xml, "ID", table.getKey());
			for (String[] row : table.getValue()) {
				xml.append("<Row>");
				element(xml, "Price", row[1]);
				element(xml, "Spread", row[2]);
				xml.append("</Row>");
			}
			xml.append("</Type>");
		}
		return xml.append("</SpreadTables>").toString();
	}

	/** Chart of a stock or index at the asked size, or null for a code it does not know. */
	byte[] chart(Map<String, String> query) {
		String code = String.valueOf(query.get("code"));
		String[] row = stock(code);
		if (row == null) {
			row = data.row("index", code);
		}
		if (row == null) {
			return null;
		}
		int width = Math.max(1, Math.min(2000, Integer.parseInt(query.get("w"))));
		int height = Math.max(1, Math.min(2000, Integer.parseInt(query.get("h"))));
		return ChartImage.draw(width, height, Float.parseFloat(row[5]), Float.parseFloat(row[6]), Float.parseFloat(row[7]), Float.parseFloat(row[4]));
	}

	/** The stock row of a code in any form of its number ("5", "00005"), or null. */
	private String[] stock(String code) {
		if (!isNumber(code)) {
			return null;
		}
		for (String[] row : data.rows("stock")) {
			if (Integer.parseInt(row[0]) == Integer.parseInt(code)) {
				return row;
			}
		}
		return null;
	}

	/** The step up from price in a spread table, as the app's TypeEntry reads it. */
	private BigDecimal step(String table, BigDecimal price) {
		for (String[] row : data.rows("spread")) {
			if (row[0].equals(table) && price.compareTo(new BigDecimal(row[1])) < 0) {
				return new BigDecimal(row[2]);
			}
		}
		return BigDecimal.ZERO;
	}

	private static int name(String lang) {
		return lang.equals("tc") ? 2 : lang.equals("sc") ? 3 : 1;
	}

	private static boolean isNumber(String code) {
		return code != null && code.matches("[0-9]{1,9}");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static List<String> list(String values) {
		List<String> list = new ArrayList<String>();
		if (values != null) {
			for (String value : values.split(",")) {
				if (!value.isEmpty()) {
					list.add(value);
				}
			}
		}
		return list;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void element(StringBuilder xml, String tag, String text) {
		xml.append('<').append(tag).append('>').append(AccountService.escape(text)).append("</").append(tag).append('>');
	}

	/** A page, or 404 for a code the data does not hold. */
	private static void sendHtml(HttpExchange exchange, String html) throws IOException {
		byte[] body = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
		send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8", body);
	}

	private static void sendXml(HttpExchange exchange, String xml) throws IOException {
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
