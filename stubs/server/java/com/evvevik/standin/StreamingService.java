/*
 * Stand-in for the broker's streaming (teletext) quote server: TCP on 127.0.0.1, one XML element a
 * line each way, as com.evvevik.engine.message.request.LoginRequest, quote.manager.LoginService and
 * streaming.manager.StreamDataManager define it. Logins are checked against the streaming user and
 * password of the account rows (type 2, the index-futures stream, also needs MT_INDEX_FUTURES); a new
 * quote-session login of a user cancels the user's earlier one. Subscriptions are answered from the
 * PriceTable, and its trades are pushed to the subscribers.
 */
package com.evvevik.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreamingService implements PriceTable.Listener {
	private static final Pattern ELEMENT = Pattern.compile("<(\\w+)");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final StandInData data;
	private final PriceTable prices;
	private final ServerSocket server;
	private final CopyOnWriteArrayList<Client> clients = new CopyOnWriteArrayList<Client>();

	StreamingService(StandInServer standIn) throws IOException {
		this.data = standIn.data;
		this.prices = standIn.prices;
		prices.addListener(this);
		server = new ServerSocket(0, 50, InetAddress.getByName(StandInServer.HOST));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Client client = new Client(server.accept());
						clients.add(client);
						Thread thread = new Thread(client, "standin-stream-client");
						thread.setDaemon(true);
						thread.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "standin-stream");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	@Override
	public void onPriceChanged(PriceTable.Entry entry) {
		for (Client client : clients) {
			client.push(entry);
		}
	}

	private static String price(BigDecimal value) {
		return value.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** One connection: its login and its subscriptions ("feed|kind|code" to depth level). */
	private final class Client implements Runnable {
		private final Socket socket;
		private final Map<String, Integer> subscriptions = new ConcurrentHashMap<String, Integer>();
		private volatile String user;

		Client(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					Matcher element = ELEMENT.matcher(line);
					if (element.find()) {
						handle(element.group(1), attributes(line));
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				clients.remove(this);
			}
		}

		private void handle(String element, Map<String, String> request) throws IOException {
			if ("login".equals(element)) {
				login(request);
				return;
			}
			if (user == null) {
				return;
			}
			if ("clear".equals(element)) {
				subscriptions.clear();
				return;
			}
			String feed = request.get("feed");
			String kind = request.get("kind");
			String[] codes = request.get("codes").isEmpty() ? new String[0] : request.get("codes").split(",");
			if ("unsubscribe".equals(element)) {
				for (String code : codes) {
					subscriptions.remove(feed + "|" + kind + "|" + Integer.parseInt(code));
				}
				return;
			}
			if ("names".equals(kind)) {
				int language = "2".equals(request.get("lang")) ? 1 : "3".equals(request.get("lang")) ? 2 : 0;
				StringBuilder reply = new StringBuilder("<names feed=\"" + feed + "\">");
				for (String code : codes) {
					PriceTable.Entry entry = prices.get(code);
					String name = entry == null || entry.index ? "" : entry.names[language];
					reply.append("<name code=\"").append(Integer.parseInt(code)).append("\">")
							.append(AccountService.escape(name)).append("</name>");
				}
				send(reply.append("</names>").toString());
				return;
			}
			for (String code : codes) {
				PriceTable.Entry entry = prices.get(code);
				if (entry == null || entry.index) {
					continue;
				}
				String level = request.get("level");
				subscriptions.put(feed + "|" + kind + "|" + Integer.parseInt(code), level == null ? 0 : Integer.parseInt(level));
				if ("stock".equals(kind)) {
					send("<stock_info feed=\"" + feed + "\" code=\"" + entry.code + "\" spread_table=\"" + entry.spreadType
							+ "\" lot_size=\"" + entry.lotSize + "\"/>");
					send("<close feed=\"" + feed + "\" code=\"" + entry.code + "\" price=\"" + price(entry.previousClose) + "\"/>");
				} else {
					answer(feed, kind, entry, level == null ? 0 : Integer.parseInt(level), false);
				}
			}
		}

		private void login(Map<String, String> request) throws IOException {
			String id = request.get("account_id");
			String[] account = null;
			for (String[] row : data.rows("account")) {
				if (!row[6].isEmpty() && row[6].equals(id) && row[7].equals(request.get("password"))) {
					account = row;
				}
			}
			boolean stream = "2".equals(request.get("type"));
			if (account == null || !account[4].contains(stream ? "MT_INDEX_FUTURES" : "MT_TELETEXT")) {
				send("<login_failed/>");
				return;
			}
			if (stream) {
				send("<stream_ready/>");
				return;
			}
			for (Client other : clients) {
				if (other != this && id.equals(other.user)) {
					other.user = null;
					other.subscriptions.clear();
					other.send("<login_cancelled/>");
				}
			}
			user = id;
			send("<index_ready/>");
		}

		/** The current value (flash false) or a change (flash true) of one subscription. */
		private void answer(String feed, String kind, PriceTable.Entry entry, int level, boolean flash) throws IOException {
			String head = " feed=\"" + feed + "\" code=\"" + entry.code + "\"";
			String tail = " flash=\"" + (flash ? 1 : 0) + "\"/>";
			BigDecimal last = entry.last;
			if ("quote".equals(kind)) {
				send("<quote" + head + " price=\"" + price(last) + "\"" + tail);
			} else if ("bid".equals(kind)) {
				// the best bid is the last price, each deeper level one step lower
				send("<bid_ask" + head + " side=\"bid\" price=\"" + price(last.subtract(PriceTable.step(last).multiply(BigDecimal.valueOf(level)))) + "\"" + tail);
			} else if ("ask".equals(kind)) {
				// the best ask is one step above the last price
				send("<bid_ask" + head + " side=\"ask\" price=\"" + price(last.add(PriceTable.step(last).multiply(BigDecimal.valueOf(level + 1)))) + "\"" + tail);
			}
		}

		void push(PriceTable.Entry entry) {
			for (Map.Entry<String, Integer> subscription : subscriptions.entrySet()) {
				String[] key = subscription.getKey().split("\\|");
				if (key[2].equals(entry.code)) {
					try {
						answer(key[0], key[1], entry, subscription.getValue(), true);
					} catch (IOException e) {
						return;
					}
				}
			}
		}

		private void send(String line) throws IOException {
			OutputStream out = socket.getOutputStream();
			synchronized (out) {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
	}

	private static Map<String, String> attributes(String line) {
		Map<String, String> values = new HashMap<String, String>();
		Matcher attribute = ATTRIBUTE.matcher(line);
		while (attribute.find()) {
			values.put(attribute.group(1), attribute.group(2).replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&"));
		}
		return values;
	}
}
