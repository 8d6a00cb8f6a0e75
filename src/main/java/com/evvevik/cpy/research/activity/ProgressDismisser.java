/*
 * Closes the activity's progress dialog; it is posted through the activity's handler after a
 * report list arrives.
 */
package com.evvevik.cpy.research.activity;

final class ProgressDismisser implements Runnable {
	final ResearchListActivity activity;

	ProgressDismisser(ResearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressDialog.dismiss();
	}

}
