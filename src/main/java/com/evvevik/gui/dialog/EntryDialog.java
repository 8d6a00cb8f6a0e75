package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.ayers.model.common.EntryData;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Notice of an order entry pushed by the trading server (order_recovery), shown by the tab hosts. The
 * push carries nothing the notice reads.
 */
public final class EntryDialog extends AlertDialog {

	public EntryDialog(Context context, EntryData entry) {
		super(context);
		setTitle(context.getText(R.string.entry_dialog_title));
		setMessage(context.getText(R.string.entry_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
