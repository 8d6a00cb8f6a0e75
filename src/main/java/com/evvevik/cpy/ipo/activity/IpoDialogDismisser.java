/*
 * Dismisses the progress dialog when one exists, then hands the activity's status items to its
 * status adapter.
 */
package com.evvevik.cpy.ipo.activity;

final class IpoDialogDismisser implements Runnable {
	
	final IPOActivity activity;
	
	IpoDialogDismisser(IPOActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();

        activity.statusAdapter.setItems(activity.statusItems);
    }
}
