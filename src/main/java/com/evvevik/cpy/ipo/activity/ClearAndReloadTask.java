/*
 * Empties the activity's IPO list, then hands that now-empty list to the adapter so the display
 * clears.
 */
package com.evvevik.cpy.ipo.activity;

final class ClearAndReloadTask implements Runnable {
	
	final IPOActivity activity;

	ClearAndReloadTask(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		activity.ipoItems.clear();
		activity.ipoAdapter.setItems(activity.ipoItems);
	}
}
