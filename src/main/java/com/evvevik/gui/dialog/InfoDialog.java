package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * Information on the data and solution provider, opened from the info buttons and the provider rows
 * and footers of the quote pages.
 */
public final class InfoDialog extends AlertDialog {

	public InfoDialog(Context context) {
		super(context);
		setTitle(context.getText(R.string.info_dialog_title));
		setMessage(context.getText(R.string.info_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
