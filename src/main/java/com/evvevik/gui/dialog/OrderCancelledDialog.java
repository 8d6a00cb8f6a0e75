package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Notice that an order was cancelled, pushed by the trading server and shown by the tab hosts. The
 * push carries nothing the notice reads.
 */
public final class OrderCancelledDialog extends AlertDialog {

	public OrderCancelledDialog(Context context, OrderCancelledEvent event) {
		super(context);
		setTitle(context.getText(R.string.order_cancelled_dialog_title));
		setMessage(context.getText(R.string.order_cancelled_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
