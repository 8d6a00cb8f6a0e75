package com.evvevik.gui.view.keyboard.listener;

import android.view.View;

/**
 * Told of every key of the app's on-screen keypad (KeyboardManager), with the field it types into.
 * Keys: 0-9 digits, 10 decimal point, 12 delete, 11 back (the keypad closes), 15 enter.
 */
public interface KeyboardListener {
	void onKeyPressed(View view, byte key);
}
