/*
 * Runnable that, when run, asks the login activity it was built with to dismiss its progress
 * display.
 */
package com.evvevik.cpy.freeapp.activity;

final class DismissProgressRunnable implements Runnable {

    final FreeAppLoginActivity activity;



    DismissProgressRunnable(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final void run() {
        activity.dismissProgress();
    }
}
