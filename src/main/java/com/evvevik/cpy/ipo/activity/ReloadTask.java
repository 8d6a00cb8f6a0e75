/*
 * Pushes the activity's IPO list into the adapter, dismisses any progress dialog, and shows the
 * result dialog when the pending flag is set.
 */
package com.evvevik.cpy.ipo.activity;

final class ReloadTask implements Runnable {
	
	final IPOActivity activity;

	ReloadTask(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

	
	public final void run() {
		activity.ipoAdapter.setItems(activity.ipoItems);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (IPOActivity.pendingDialog) {
			activity.resultDialog.show();
			activity.resultDialog.loadDisclaimer();
			// Cleared so that later reloads do not show the dialog again.
			IPOActivity.pendingDialog = false;
		}
	}
}
