/*
 * Offers amend, dismiss, cancel-order and close actions for one order book entry, which the
 * constructor reads from the EventBus under "ORDER_BOOK_ORDER". The entry may be an OrderBookEntry
 * or an OrderBookEntryAlt, and the matching field is filled. onCreate hides and disables the amend
 * and dismiss buttons for the statuses CAN, FEX and REJ. Each click forwards to the
 * OrderActionListener and then closes the dialog.
 */
package com.evvevik.ayers.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.ayers.accountpage.listener.OrderActionListener;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.common.EventBus;

/**
 * Displays the dialog popup for
 * Order Book actions 
 */

public final class OrderActionDialog extends Dialog implements View.OnClickListener{

	private Button dismissButton = null;
	private Button actionButton = null;
	private Button cancelOrderButton = null;
	private Button closeButton = null;

	/**
	 * At most one of these two fields is set, chosen by the runtime type of the bus entry; code
	 * below checks the limit entry first.
	 */
	private OrderBookEntry  limitOrder = null;
	private OrderBookEntryAlt marketOrder = null;
	private String          stockName = null;

	private OrderActionListener  listener   = null;


	public OrderActionDialog(final Activity activity,final OrderActionListener listener) {
		super(activity);
		this.listener = listener;
		//retrieve the order book object passed

		Object obj = EventBus.getInstance().get("ORDER_BOOK_ORDER");
		// If the bus holds null or some other type, both fields stay null, the status below stays
		// null and the action and cancel buttons only close the dialog.
		if(obj instanceof OrderBookEntry)
			limitOrder = (OrderBookEntry) obj;
		else if(obj instanceof OrderBookEntryAlt)
			marketOrder = (OrderBookEntryAlt) obj;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			// The cast throws a ClassCastException if the bus holds a non-String value under this
			// key; the catch resets the name to null so onCreate still completes.
			stockName = (String) EventBus.getInstance().get("ORDER_BOOK_STOCK_NAME");
		}catch(Exception e){e.printStackTrace();stockName=null;}
		setContentView(R.layout.order_action_dialog);

		dismissButton = (Button)findViewById(R.id.order_action_dialog_btn_dismiss);
		actionButton = (Button)findViewById(R.id.order_action_dialog_btn_action);
		cancelOrderButton = (Button)findViewById(R.id.order_action_dialog_btn_cancel);
		closeButton = (Button) findViewById(R.id.order_action_dialog_btn_close);

		String status = null;

		if(limitOrder != null){
			status = limitOrder.getStatus();
		}
		else if(marketOrder != null){
			status = marketOrder.getStatus();
		}

		//hide and disable the dismiss and action buttons if order status is CAN, FEX or REJ
		if("CAN".equals(status) || "FEX".equals(status) || "REJ".equals(status)){
			dismissButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			dismissButton.setEnabled(false);
			actionButton.setEnabled(false);
		}else{
			dismissButton.setEnabled(true);
			actionButton.setEnabled(true);
			dismissButton.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
			// Listeners are attached only in this branch, so hidden buttons never forward clicks.
			dismissButton.setOnClickListener(this);
			actionButton.setOnClickListener(this);
		}
		// The cancel-order and close buttons are wired whatever the status is.
		cancelOrderButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		String orderNo = "";
		if(v.equals(actionButton)){
			if(limitOrder != null){
				orderNo = limitOrder.getOrderNo();
				listener.onAmend(orderNo);
			}else if(marketOrder != null){
				orderNo = marketOrder.getOrderNo();
				listener.onAmend(orderNo);
			}
		}
		else if(v.equals(dismissButton)){
			// The dismiss button notifies the listener through onClose, while the close button
			// notifies nothing.
			listener.onClose();
		}
		else if(v.equals(cancelOrderButton)){
			if(limitOrder != null){
				orderNo = limitOrder.getOrderNo();
				// onCancel receives the stock code, while onAmend receives the order number.
				listener.onCancel(limitOrder.getStockCode());
			}else if(marketOrder != null){
				orderNo = marketOrder.getOrderNo();
				listener.onCancel(marketOrder.getStockCode());
			}
		}
		else if(v.equals(closeButton)){
			//do nothing for close button
		}

		// Runs after every click, including close and a click with no entry loaded, so the
		// listener call always comes before the dialog closes.
		dismiss();
	}
}
