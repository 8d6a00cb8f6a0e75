/*
 * Key listener for the password field; on the key-down of Enter it clears focus, hides the soft
 * keyboard and clicks the activity's login button, so submission reuses the button's own click
 * handling. Every other event returns false so that normal typing continues.
 */
package com.evvevik.cpy.freeapp.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// hides the keyboard and submits the login on enter
final class LoginSubmitKeyListener implements View.OnKeyListener {

    final FreeAppLoginActivity activity;



    LoginSubmitKeyListener(FreeAppLoginActivity activity) {
        this.activity = activity;
    }



    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            activity.passwordEdit.clearFocus();
            ((InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            activity.loginButton.performClick();
            return true;
        }
        return false;
    }
}
