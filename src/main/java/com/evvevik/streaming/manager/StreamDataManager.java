package com.evvevik.streaming.manager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.evvevik.cache.manager.CacheManager;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.quote.message.response.BidAskUpdate;
import com.evvevik.quote.message.response.ClosePriceSnapshot;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.quote.message.response.StockInfo;

/**
 * Reads what the streaming server sends, one XML element a line (UTF-8), and hands it on: session
 * events (&lt;index_ready/&gt;, &lt;stream_ready/&gt;, &lt;login_failed/&gt;, &lt;login_cancelled/&gt;,
 * &lt;ping/&gt;) to SessionManager, quote data to the QuoteSubscriptionManager listener of the feed id the
 * request carried, on the main thread:
 * &lt;quote feed code price flash/&gt;, &lt;bid_ask feed code side="bid|ask" price flash/&gt;,
 * &lt;stock_info feed code spread_table lot_size/&gt;, &lt;close feed code price/&gt;,
 * &lt;names feed&gt;&lt;name code="C"&gt;NAME&lt;/name&gt;...&lt;/names&gt; (an empty name: no such stock).
 * flash="1" marks a live change, flash="0" the current value.
 */
public final class StreamDataManager {
	private static final StreamDataManager instance = new StreamDataManager();

	private StreamDataManager() { }

	public static StreamDataManager getInstance() {
		return instance;
	}

	/** Reads socket on a thread of its own until it closes. */
	void read(final byte channel, final Socket socket) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
					for (String line; (line = reader.readLine()) != null;) {
						if (line.trim().length() > 0) {
							handle(socket, line);
						}
					}
				} catch (SocketTimeoutException e) {
					SessionManager.getInstance().onEvent(socket, "timeout");
				} catch (IOException e) {
					// closed by this side or by the server
				} catch (Exception e) {
					System.err.println("streaming channel " + channel + ": " + e);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}, "stream-" + channel).start();
	}

	private void handle(Socket socket, String line) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(line));
		parser.nextTag();
		String element = parser.getName();
		if (parser.getAttributeValue(null, "feed") == null) {
			// an answer to the login ends the wait for it
			socket.setSoTimeout(0);
			SessionManager.getInstance().onEvent(socket, element);
			return;
		}
		final byte feed = Byte.parseByte(parser.getAttributeValue(null, "feed"));
		final Object message;
		if ("names".equals(element)) {
			HashMap<Integer, String> names = new HashMap<Integer, String>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
				names.put(Integer.valueOf(code), parser.nextText());
			}
			message = new QuoteNameSnapshot(names);
		} else {
			int code = Integer.parseInt(parser.getAttributeValue(null, "code"));
			boolean flash = "1".equals(parser.getAttributeValue(null, "flash"));
			if ("quote".equals(element)) {
				message = new QuoteUpdate(code, number(parser, "price"), flash);
			} else if ("bid_ask".equals(element)) {
				message = new BidAskUpdate(code, "bid".equals(parser.getAttributeValue(null, "side")), number(parser, "price"), flash);
			} else if ("stock_info".equals(element)) {
				message = new StockInfo(code, Byte.parseByte(parser.getAttributeValue(null, "spread_table")),
						Integer.parseInt(parser.getAttributeValue(null, "lot_size")));
			} else if ("close".equals(element)) {
				message = new ClosePriceSnapshot(code, number(parser, "price"));
			} else {
				return;
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				QuoteSubscriptionManager subscriptions = QuoteSubscriptionManager.getInstance();
				if (message instanceof QuoteUpdate) {
					subscriptions.dispatch(feed, (QuoteUpdate) message);
				} else if (message instanceof BidAskUpdate) {
					subscriptions.dispatch(feed, (BidAskUpdate) message);
				} else if (message instanceof StockInfo) {
					subscriptions.dispatch(feed, (StockInfo) message);
				} else if (message instanceof ClosePriceSnapshot) {
					subscriptions.dispatch(feed, (ClosePriceSnapshot) message);
				} else {
					CacheManager.getInstance().store((QuoteNameSnapshot) message);
					subscriptions.dispatch(feed, (QuoteNameSnapshot) message);
				}
			}
		});
	}

	private static float number(XmlPullParser parser, String attribute) {
		return Float.parseFloat(parser.getAttributeValue(null, attribute));
	}
}
