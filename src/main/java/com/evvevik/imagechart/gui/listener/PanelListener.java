package com.evvevik.imagechart.gui.listener;

/**
 * Moves between the indicator panel and the line chart panel: onPanelSwitch 2 goes back to the
 * indicators, 3 opens the lines of the item given to onItemSelected.
 */
public interface PanelListener {
	void onPanelSwitch(byte dataType);

	void onItemSelected(String name, byte index);
}
