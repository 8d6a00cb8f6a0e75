package com.evvevik.imagechart.gui.config;

import com.evvevik.imagechart.gui.data.DefaultChartData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton holding the chart parameters.
 * <p>
 * On construction the singleton copies the default primary/secondary
 * indicator lists and initialises the mutable fields to their default
 * values. Getters provide read access; selected fields also have setters.
 * </p>
 */
public final class ChartSettings {

	/** Singleton instance, lazily created by {@link #getInstance()}. */
	private static ChartSettings instance = null;

	/** Primary indicator lists, keyed as in {@link DefaultChartData#primary}. */
	private HashMap<String, ArrayList<String>> primaryLists = null;
	/** Secondary indicator lists, keyed as in {@link DefaultChartData#secondary}. */
	private HashMap<String, ArrayList<String>> secondaryLists = null;
	/** Default primary selection (entry "1"). */
	private HashMap<String, ArrayList<String>> primaryDefaults = null;
	/** Default secondary selection (entry "3"). */
	private HashMap<String, ArrayList<String>> secondaryDefaults = null;

	private boolean dirty = false;

	private String symbolCode = null;
	private String chartType = null;
	private String indicatorName = null;
	private String timeframe = null;
	private byte maxBars = -1;
	private byte minBars = -1;

	private String colorScheme = null;
	private String fontScheme = null;
	private String lineScheme = null;

	private boolean showVolume = false;
	private String viewId = null;
	private String layoutMode = null;
	private boolean showGrid = true;
	private boolean showLegend = true;

	/**
	 * Private constructor — populates indicator lists and sets all defaults.
	 */
	private ChartSettings() {
		load();
	}

	/**
	 * Initialises the primary/secondary indicator lists from {@link DefaultChartData}
	 * and sets the scalar fields to their default values.
	 */
	private synchronized void load()
	{
		// Copy default indicator arrays into mutable ArrayList snapshots;
		// a missing array yields an empty list
		primaryLists = new HashMap<String, ArrayList<String>>();
		secondaryLists = new HashMap<String, ArrayList<String>>();
		
		for( String key : DefaultChartData.primary.keySet())
		{
			ArrayList<String> v = new ArrayList<String>();
			if (DefaultChartData.primary.get(key) != null)
			{
				for(int i=0,len=DefaultChartData.primary.get(key).length; i<len; i++ )
				{
					v.add(DefaultChartData.primary.get(key)[i]);
				}
			}
			primaryLists.put(key, v);
		}
		for( String key : DefaultChartData.secondary.keySet())
		{
			ArrayList<String> v = new ArrayList<String>();
			if (DefaultChartData.secondary.get(key) != null)
			{
				for(int i=0,len=DefaultChartData.secondary.get(key).length; i<len; i++ )
				{
					v.add(DefaultChartData.secondary.get(key)[i]);
				}
			}
			secondaryLists.put(key, v);
		}
		
		primaryDefaults = new HashMap<String, ArrayList<String>>();
		primaryDefaults.put("1", primaryLists.get("1"));
		secondaryDefaults = new HashMap<String, ArrayList<String>>();
		secondaryDefaults.put("3", secondaryLists.get("3"));
		
		symbolCode = "03988";
		chartType = "1";
		timeframe = "1";
		maxBars = 10;
		minBars = 9;
		colorScheme = "1";
		fontScheme = "1";
		lineScheme = "0";
		showVolume = false;
		viewId = "102";
		layoutMode = "0";
	}
	public static synchronized ChartSettings getInstance() {
		if( instance == null ) instance = new ChartSettings();
		return instance;
	}
	public final ArrayList<String> getPrimaryList(String position) {
		return primaryLists.get(position);
	}
	public final ArrayList<String> getSecondaryList(String position) {
		return secondaryLists.get(position);
	}
	public final HashMap<String, ArrayList<String>> getPrimaryDefaults() {
		return primaryDefaults;
	}
	public final HashMap<String, ArrayList<String>> getSecondaryDefaults() {
		return secondaryDefaults;
	}
	public final boolean isDirty() { return dirty; }
	public final void clearDirty() { dirty = false; }
	public final String getSymbolCode() { return symbolCode; }
	public final void setSymbolCode(String code) { this.symbolCode = code; }
	public final String getChartType() { return chartType; }
	public final void setChartType(String type) { this.chartType = type; }
	public final String getIndicatorName() { return indicatorName; }
	public final void setIndicatorName(String name) { this.indicatorName = name; }
	public final String getTimeframe() { return timeframe; }
	public final byte getMaxBars() { return maxBars; }
	public final void setMaxBars(byte n) { this.maxBars = n; }
	public final byte getMinBars() { return minBars; }
	public final void setMinBars(byte n) { this.minBars = n; }
	public final String getColorScheme() { return colorScheme; }
	public final String getFontScheme() { return fontScheme; }
	public final String getLineScheme() { return lineScheme; }
	public final boolean isShowVolume() { return showVolume; }
	public final void setShowVolume(boolean b) { this.showVolume = b; }
	public final String getViewId() { return viewId; }
	public final String getLayoutMode() { return layoutMode; }
	public final boolean isShowGrid() { return showGrid; }
	public final void setShowGrid(boolean b) { this.showGrid = b; }
	public final boolean isShowLegend() { return showLegend; }
	public final void setShowLegend(boolean b) { this.showLegend = b; }
}
