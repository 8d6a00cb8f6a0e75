package com.evvevik.cpy.ipo.activity;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	
	final IPOActivity activity;

	EnterKeyListener(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Clearing focus runs the field's focus-lost handling, and returning true consumes the
		// key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			activity.priceInput.clearFocus();
			return true;
		}
		return false;
	}
}
