package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * The popup of the trade / order / detail buttons of the header bar, trade page and account tabs.
 */
public final class ActionDialog extends AlertDialog {

	public ActionDialog(Context context) {
		super(context);
		setTitle(context.getText(R.string.action_dialog_title));
		setMessage(context.getText(R.string.action_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
