package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Notice of an order's new status pushed by the trading server (order_notification). The tab hosts
 * show it for the statuses CAN, REJ, PEX, FEX and WA; it names the status in words.
 */
public final class ItemDialog extends AlertDialog {

	public ItemDialog(Context context, ItemData item) {
		super(context);
		setTitle(context.getText(R.string.item_dialog_title));
		setMessage(statusLabel(context, item.getStatus()));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}

	/** The words for a status code; a code without words is shown as it is. */
	private static CharSequence statusLabel(Context context, String status) {
		if ("CAN".equals(status)) {
			return context.getText(R.string.status_can);
		} else if ("REJ".equals(status)) {
			return context.getText(R.string.status_rej);
		} else if ("PEX".equals(status)) {
			return context.getText(R.string.status_pex);
		} else if ("FEX".equals(status)) {
			return context.getText(R.string.status_fex);
		} else if ("WA".equals(status)) {
			return context.getText(R.string.status_wa);
		}
		return status;
	}
}
