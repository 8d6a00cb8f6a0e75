/*
 * Runnable that tells the shared tab bar singleton to select tab index 1, whatever activity it was
 * built with.
 */
package com.evvevik.cpy.freeapp.activity;

import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;

final class TabSelectRunnable implements Runnable {

    final FreeAppLoginActivity activity;



    TabSelectRunnable(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final void run() {
        FreeAppTabBar.getInstance().onTabSelected(1);
    }
}
