package com.evvevik.imagechart.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.imagechart.exception.ChartRequestException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the quote server for a chart image and hands the image to ChartImageDispatcher; the fetch
 * runs on a thread of its own. The request, under {serviceUrl}{defaultSetting}{userToken}:
 * <pre>
 * /Quote/ImageChart?symbol=HSI&amp;max=11&amp;min=9&amp;type=1&amp;w=960&amp;h=600&amp;lang=1&amp;tf=1
 *     &amp;color=1&amp;font=1&amp;line=0&amp;vol=0&amp;view=102&amp;layout=0&amp;dirty=0&amp;p1=10,20&amp;s3=14
 * </pre>
 * max/min are the period and interval presets, w/h the image size in pixels, lang 0 English,
 * 1 traditional, 2 simplified Chinese, vol 1 to show volume; each primary indicator k comes as
 * pk, each secondary one as sk, with its lines comma-separated. The reply is a PNG; a failed fetch
 * hands on null, so the screen closes its dialog and clears the chart.
 */
public final class ChartImageRequester {
	private static ChartImageRequester instance = null;

	private ChartImageRequester() {
	}

	public static synchronized ChartImageRequester getInstance() {
		if (instance == null) {
			instance = new ChartImageRequester();
		}
		return instance;
	}

	public final void requestChart(boolean dirty, String symbol, byte maxBars, byte minBars, String chartType,
			int width, int height, String language, String timeframe, String colorScheme, String fontScheme,
			String lineScheme, boolean showVolume, String viewId, HashMap<String, ArrayList<String>> primary,
			HashMap<String, ArrayList<String>> secondary, String layoutMode) throws ChartRequestException {
		if (symbol == null || symbol.length() == 0) {
			throw new ChartRequestException("no symbol");
		}
		if (width <= 0 || height <= 0) {
			throw new ChartRequestException("no chart size");
		}
		StringBuilder url = new StringBuilder(AppConfig.serviceUrl).append(AppConfig.defaultSetting)
				.append(AppConfig.userToken).append("/Quote/ImageChart?symbol=").append(encode(symbol))
				.append("&max=").append(maxBars).append("&min=").append(minBars)
				.append("&type=").append(encode(chartType)).append("&w=").append(width).append("&h=").append(height)
				.append("&lang=").append(encode(language)).append("&tf=").append(encode(timeframe))
				.append("&color=").append(encode(colorScheme)).append("&font=").append(encode(fontScheme))
				.append("&line=").append(encode(lineScheme)).append("&vol=").append(showVolume ? 1 : 0)
				.append("&view=").append(encode(viewId)).append("&layout=").append(encode(layoutMode))
				.append("&dirty=").append(dirty ? 1 : 0);
		appendIndicators(url, "p", primary);
		appendIndicators(url, "s", secondary);
		final String chartUrl = url.toString();
		new Thread(new Runnable() {
			public void run() {
				ChartImageDispatcher.getInstance().dispatch(fetch(chartUrl));
			}
		}).start();
	}

	private static void appendIndicators(StringBuilder url, String prefix, HashMap<String, ArrayList<String>> indicators) {
		if (indicators == null) {
			return;
		}
		for (Map.Entry<String, ArrayList<String>> indicator : indicators.entrySet()) {
			url.append('&').append(prefix).append(encode(indicator.getKey())).append('=');
			if (indicator.getValue() != null) {
				for (int i = 0; i < indicator.getValue().size(); i++) {
					if (i > 0) {
						url.append(',');
					}
					url.append(encode(indicator.getValue().get(i)));
				}
			}
		}
	}

	private static Bitmap fetch(String chartUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(chartUrl).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
}
