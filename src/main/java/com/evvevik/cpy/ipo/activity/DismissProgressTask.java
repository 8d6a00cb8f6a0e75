/*
 * Dismisses the activity's progress dialog if one has been created, and skips a null dialog.
 */
package com.evvevik.cpy.ipo.activity;

final class DismissProgressTask implements Runnable {
	
	final IPOActivity activity;

	DismissProgressTask(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
