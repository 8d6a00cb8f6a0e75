package com.evvevik.imagechart.gui.listener;

/**
 * Told by a panel that it has changed ChartSettings, so a new chart is wanted: 1 the chart type,
 * 2 the volume bars, 3 the symbol, 4 the lines of an indicator.
 */
public interface SettingChangeListener {
	void onSettingChanged(byte dataType);
}
