/*
 * Stand-in for the broker's servers (trading socket, quote/index/chart feeds, research SOAP,
 * device notifications, account and streaming services). Not part of the app: tests and the start
 * command run it on 127.0.0.1 and point the app's settings at it. Every answer is computed from the
 * in-memory state seeded from stubs/data/standin.txt and from the request.
 */
package com.evvevik.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public final class StandInServer {
	public static final String HOST = "127.0.0.1";

	private static StandInServer running;

	public final StandInData data;
	/** Plain HTTP: each service adds its contexts. */
	public final HttpServer http;
	/** Market data feeds (HTTPS). */
	public final FeedService feed;
	public final TradingServer trading;
	/** Prices of stocks and indices, shared by the quote services. */
	public final PriceTable prices;
	public final AccountService account;
	public final StreamingService streaming;
	/** Device-notification service (plain HTTP). */
	public final NotificationService notifications;
	/** Research SOAP and article content (plain HTTP). */
	public final ResearchService research;

	private StandInServer(StandInData data) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
		http.start();
		feed = new FeedService(this);
		trading = new TradingServer(data);
		prices = new PriceTable(data);
		account = new AccountService(this);
		streaming = new StreamingService(this);
		notifications = new NotificationService(this);
		research = new ResearchService(this);
	}

	/** Starts the stand-in once per process (a second call returns the running one). */
	public static synchronized StandInServer start() throws IOException {
		if (running == null) {
			running = new StandInServer(StandInData.load());
		}
		return running;
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int tradingPort() { return trading.port(); }

	public String httpUrl() {
		return "http://" + HOST + ":" + httpPort();
	}

	public String httpsUrl() {
		return feed.httpsUrl();
	}
}
