package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Notice of an execution pushed by the trading server (trade_notification), shown by the tab hosts:
 * the order number, stock, side, quantity and price the push carries.
 */
public final class OrderCancelledDialog extends AlertDialog {

	public OrderCancelledDialog(Context context, OrderCancelledEvent event) {
		super(context);
		String side = event.getSide();
		CharSequence sideText = "B".equals(side) ? context.getText(R.string.buy)
				: "S".equals(side) ? context.getText(R.string.sell) : side;
		setTitle(context.getText(R.string.order_cancelled_dialog_title));
		setMessage(context.getString(R.string.order_cancelled_dialog_message, event.getOrderNo(),
				event.getStockCode(), sideText, event.getQuantity(), event.getPrice()));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
