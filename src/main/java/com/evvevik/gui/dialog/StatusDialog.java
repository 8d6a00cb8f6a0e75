package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.listener.GuiDialogListener;

/**
 * Notice that no network connection is available. Its confirm button asks the screen that opened it
 * to close it (the screen keeps one notice at a time).
 */
public final class StatusDialog extends AlertDialog implements DialogInterface.OnClickListener {

	private final GuiDialogListener listener;

	public StatusDialog(Context context, GuiDialogListener listener) {
		super(context);
		this.listener = listener;
		setTitle(context.getText(R.string.network_warning_title));
		setMessage(context.getText(R.string.network_warning_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.dismissNetworkDialog();
	}
}
