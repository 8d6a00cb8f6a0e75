package com.evvevik.client.service;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.feed.parse.FeedParser;
import com.evvevik.feed.parse.IndexQuoteHandler;
import com.evvevik.feed.parse.ReplyParser;
import com.evvevik.feed.parse.SpreadTableHandler;
import com.evvevik.net.task.HandlerFetchTask;
import com.evvevik.net.task.ImageLoadTask;
import com.evvevik.net.task.IndexFetchTask;
import com.evvevik.net.task.SecureHandlerFetchTask;
import com.evvevik.net.task.TableFetchTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Starts the market data requests: each builds its URL under AppConfig.serviceUrl and runs the
 * matching com.evvevik.net.task fetch task on a thread of its own; the task hands its result to
 * ResultDispatcher. The URLs, under {serviceUrl}{defaultSetting}{userToken}:
 * <ul>
 * <li>/{lang}/Quote/Feed?b=&amp;u=&amp;s=&amp;realtime=0|1&amp;codes=5,HSI&amp;fids=A1,Q3 (quotes; https only)</li>
 * <li>/{lang}/Quote/IndexList (local indices)</li>
 * <li>/Quote/WorldIndex (world indices)</li>
 * <li>/{lang}/Quote/Chart?code=&amp;w=&amp;h=&amp;type= (chart image, w and h in pixels)</li>
 * <li>/Quote/SpreadTable (spread tables)</li>
 * </ul>
 */
public final class ChartManager {
	private static ChartManager instance = null;

	private ChartManager() { }

	public static synchronized ChartManager getInstance() {
		if (instance == null) {
			instance = new ChartManager();
		}
		return instance;
	}

	public final void requestIndexList(String lang) {
		start(new HandlerFetchTask(quoteUrl(lang, "IndexList"), new ReplyParser()));
	}

	/**
	 * Quotes of the free pages, for the account and user of the free-app Session.
	 */
	public static void requestQuotes(int accountId, String userName, String lang, ArrayList<String> codes, ArrayList<String> fieldIds) {
		start(new SecureHandlerFetchTask(quoteUrl(lang, "Feed") + "?b=" + accountId + "&u=" + encode(userName)
				+ "&codes=" + join(codes) + "&fids=" + join(fieldIds), new FeedParser()));
	}

	/**
	 * Quotes of the trade and account pages, for the logged-in user; realTime asks for real-time
	 * quotes, which the server counts.
	 */
	public static void requestQuotes(String userId, String sessionId, String accountId, String lang, boolean realTime, ArrayList<String> codes, ArrayList<String> fieldIds) {
		start(new SecureHandlerFetchTask(quoteUrl(lang, "Feed") + "?b=" + encode(accountId) + "&u=" + encode(userId)
				+ "&s=" + encode(sessionId) + "&realtime=" + (realTime ? 1 : 0)
				+ "&codes=" + join(codes) + "&fids=" + join(fieldIds), new FeedParser()));
	}

	/**
	 * The chart comes in the ImageHolder of its code (ImageCache).
	 */
	public final void requestChart(String code, String lang, int width, int height, int chartType) {
		ImageLoadTask task = new ImageLoadTask(chartUrl(code, lang, width, height, chartType));
		task.setCacheKey(code);
		start(task);
	}

	/**
	 * The chart comes as a bare drawable.
	 */
	public final void requestChart(int code, int width, int height, int chartType) {
		start(new ImageLoadTask(chartUrl(Integer.toString(code), AppConfig.languageCode, width, height, chartType)));
	}

	public final void requestWorldIndices() {
		start(new IndexFetchTask(baseUrl() + "/Quote/WorldIndex", new IndexQuoteHandler()));
	}

	public final void requestSpreadTable() {
		start(new TableFetchTask(baseUrl() + "/Quote/SpreadTable", new SpreadTableHandler()));
	}

	private static String baseUrl() {
		return AppConfig.serviceUrl + AppConfig.defaultSetting + AppConfig.userToken;
	}

	private static String quoteUrl(String lang, String feed) {
		return baseUrl() + "/" + lang + "/Quote/" + feed;
	}

	private static String chartUrl(String code, String lang, int width, int height, int chartType) {
		return quoteUrl(lang, "Chart") + "?code=" + encode(code) + "&w=" + width + "&h=" + height + "&type=" + chartType;
	}

	private static String join(ArrayList<String> values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(encode(value));
		}
		return joined.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	private static void start(Runnable task) {
		new Thread(task).start();
	}
}
