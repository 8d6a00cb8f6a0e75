package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.app.ActivityRegistry;

/**
 * The exit prompt every screen shows for the Back key. Confirming asks every registered screen to
 * finish (ActivityRegistry.finishAll), which ends the app; cancelling only closes the prompt.
 */
public final class BackKeyDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public BackKeyDialog(Context context) {
		super(context);
		setTitle(context.getText(R.string.back_key_dialog_title));
		setMessage(context.getText(R.string.back_key_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// closed before the screens under it finish
		dismiss();
		ActivityRegistry.getInstance().finishAll();
	}
}
