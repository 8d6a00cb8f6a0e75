package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the dialogs that lay out their own content: refreshText() puts their texts in the current
 * language each time the dialog comes on screen, after the content exists.
 */
public abstract class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshText();
	}

	protected abstract void refreshText();
}
