/*
 * Reads the activity's package-visible name and password fields directly, so both must be set
 * before keys arrive; only the key-down of Enter is handled and consumed, while every other event
 * returns false for default handling.
 */
package com.evvevik.cpy.freeapp.activity;

import android.view.KeyEvent;
import android.view.View;

// moves focus from the login name to the password field on enter
final class LoginFocusKeyListener implements View.OnKeyListener {

    final FreeAppLoginActivity activity;



    LoginFocusKeyListener(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.loginNameEdit.clearFocus();
            activity.passwordEdit.requestFocus();
            return true;
        }
        return false;
    }
}
