package com.evvevik.imagechart.gui.data;

import android.os.Environment;

import java.util.HashMap;

/**
 * The indicators a chart can carry, keyed by the indicator's number in the chart request, each
 * with the lines (periods) it can draw: primary ones over the prices, secondary ones below them.
 * They are the technical values of the quote screen. ChartSettings starts from primary "1" and
 * secondary "3".
 */
public final class DefaultChartData {
	/** 1 SMA. */
	public static HashMap<String, String[]> primary = new HashMap<String, String[]>();
	/** 1 MACD, 2 STC, 3 RSI. */
	public static HashMap<String, String[]> secondary = new HashMap<String, String[]>();

	/** Where a long press on the chart saves it, as <symbol>.png. */
	public static String CHART_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/ImageChart";

	static {
		primary.put("1", new String[] { "10", "20", "50", "100", "250" });
		secondary.put("1", new String[] { "8-17", "12-25" });
		secondary.put("2", new String[] { "10", "14", "20" });
		secondary.put("3", new String[] { "10", "14", "20" });
	}

	private DefaultChartData() {
	}
}
