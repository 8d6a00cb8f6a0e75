/*
 * Runnable that, when run, has the login activity it was built with show its network dialog.
 */
package com.evvevik.cpy.freeapp.activity;

final class ShowNetworkDialogRunnable implements Runnable {

    final FreeAppLoginActivity activity;



    ShowNetworkDialogRunnable(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final void run() {
        activity.showNetworkDialog();
    }
}
