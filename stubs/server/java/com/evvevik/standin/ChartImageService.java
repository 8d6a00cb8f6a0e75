/*
 * Stand-in for the quote server's chart images of the image chart screen (ChartImageRequester's
 * /Quote/ImageChart request, served through FeedService): a PNG of the asked size drawn from the
 * symbol's day in stubs/data/standin.txt, previous close -> high -> low -> last over 5 points a
 * period step (max), as a line (type 1) or as bars (type 2), green when last is at or above the
 * previous close and red below it, on black with the previous close in grey; each SMA line asked
 * (p1=10,20,...) over it in yellow, and with vol=1 the moves between points as grey bars along the
 * bottom. A symbol it does not know gets no image. The last request is kept for the tests.
 */
package com.evvevik.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

public final class ChartImageService {
	public static final int UP = 0x00C000;
	public static final int DOWN = 0xE00000;
	public static final int GREY = 0x808080;
	public static final int SMA = 0xFFFF00;

	/** The query of the last chart asked for. */
	public static volatile Map<String, String> lastRequest = Collections.emptyMap();

	private ChartImageService() { }

	/** The chart, or null for a symbol the data does not hold. */
	static byte[] chart(StandInData data, Map<String, String> query) throws IOException {
		lastRequest = query;
		String symbol = String.valueOf(query.get("symbol"));
		String[] row = null;
		if (symbol.matches("[0-9]{1,9}")) {
			for (String[] stock : data.rows("stock")) {
				if (Integer.parseInt(stock[0]) == Integer.parseInt(symbol)) {
					row = stock;
				}
			}
		} else {
			row = data.row("index", symbol);
		}
		if (row == null) {
			return null;
		}
		int width = Math.max(1, Math.min(2000, Integer.parseInt(query.get("w"))));
		int height = Math.max(1, Math.min(2000, Integer.parseInt(query.get("h"))));
		float last = Float.parseFloat(row[4]);
		float previous = Float.parseFloat(row[5]);
		float[] prices = prices(Math.max(2, 5 * Integer.parseInt(query.get("max"))), previous,
				Float.parseFloat(row[6]), Float.parseFloat(row[7]), last);
		float top = Math.max(Float.parseFloat(row[6]), previous);
		float bottom = Math.min(Float.parseFloat(row[7]), previous);
		float range = top > bottom ? top - bottom : 1;

		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			image.setRGB(x, y(previous, top, range, height), GREY);
		}
		int colour = last >= previous ? UP : DOWN;
		boolean bars = "2".equals(query.get("type"));
		for (int x = 0; x < width; x++) {
			int y = y(prices[index(x, width, prices.length)], top, range, height);
			for (int from = bars ? height - 1 : y; from >= y; from--) {
				image.setRGB(x, from, colour);
			}
		}
		if ("1".equals(query.get("vol"))) {
			for (int x = 0; x < width; x++) {
				int i = index(x, width, prices.length);
				float move = i == 0 ? 0 : Math.abs(prices[i] - prices[i - 1]) / range;
				for (int y = height - 1; y >= height - 1 - move * height / 5; y--) {
					image.setRGB(x, y, GREY);
				}
			}
		}
		String smaLines = query.get("p1");
		if (smaLines != null && smaLines.length() > 0) {
			for (String line : smaLines.split(",")) {
				int period = Math.max(1, Integer.parseInt(line));
				for (int x = 0; x < width; x++) {
					int i = index(x, width, prices.length);
					float sum = 0;
					int count = 0;
					for (int j = Math.max(0, i - period + 1); j <= i; j++) {
						sum += prices[j];
						count++;
					}
					image.setRGB(x, y(sum / count, top, range, height), SMA);
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** points prices along previous -> high -> low -> last, by straight segments. */
	private static float[] prices(int points, float previous, float high, float low, float last) {
		float[] path = { previous, high, low, last };
		float[] prices = new float[points];
		for (int i = 0; i < points; i++) {
			float along = 3f * i / (points - 1);
			int segment = Math.min(2, (int) along);
			prices[i] = path[segment] + (path[segment + 1] - path[segment]) * (along - segment);
		}
		return prices;
	}

	private static int index(int x, int width, int points) {
		return width == 1 ? points - 1 : Math.round((float) x * (points - 1) / (width - 1));
	}

	private static int y(float price, float top, float range, int height) {
		return Math.max(0, Math.min(height - 1, Math.round((top - price) / range * (height - 1))));
	}
}
