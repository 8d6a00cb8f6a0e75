/*
 * Shows one OrderStatus from the trade server: a localised status label, the server message and an
 * OK button. onCreate maps the status code through getStatusLabel and falls back to the raw code.
 * Pressing OK asks the callback to refresh panels and then closes the dialog.
 */
package com.evvevik.ayers.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.callback.StatusDialogCallback;

/**
 * Dialog to Display the Order Status received by the system
 */
public final class OrderStatusDialog extends Dialog implements View.OnClickListener
{

	/**
	 * The object contains the order status
	 */
	private OrderStatus 	order 		= null;
	
	/**
	 * Dialog button
	 */
	private Button okButton 	= null;
	
	/**
	 * Activity
	 */
	private Activity activity 	=null;
	
	/**
	 * Callback listener
	 */
	private StatusDialogCallback callback = null;
	
	/**
	 * Constructor
	 * 
	 * @param order		: Order Status received from trade server
	 * @param listener	: Callback listener
	 */
	public OrderStatusDialog(Activity activity, OrderStatus order, StatusDialogCallback listener)
	{
		super(activity);
		
		this.order 		= order;
		this.callback 	= listener;
		this.activity 	= activity;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialog_order_status);
		
		// A null or empty status leaves whatever text the layout defines in status_text.
		if(order.getStatus() != null && !"".equals(order.getStatus()))
		{		
			TextView sText = (TextView) findViewById(R.id.status_text);
			String label = getStatusLabel(activity, order.getStatus());
			// Codes without a mapping are shown as received, for example "XYZ" appears as "XYZ".
			sText.setText(label != null ? label : order.getStatus());
		}
	
		// The message view is filled only when the server sent a non-empty message.
		if(order.getMessage() != null && !"".equals(order.getMessage()))
		{
			((TextView)findViewById(R.id.status_message)).setText(order.getMessage());
		}
		
		// Assign ok button & set onclick event to it
		okButton = (Button) findViewById(R.id.status_ok_button);
		okButton.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		if(v.equals(okButton))
		{
			// Panels are refreshed before the dialog is dismissed, so the callback runs while the
			// dialog is still showing.
			callback.refreshPanels();
			this.dismiss();
		}
	}
	
	/**
	 * Returns the localised label for one of eight exact, case-sensitive codes, or null for any
	 * other code; the caller has already excluded a null or empty status.
	 */
	private String getStatusLabel(Activity activity, String status)
	{
		
		if(status.equals("NEW"))
		{
			return activity.getText(R.string.status_new).toString();
		}
		
		if(status.equals("WA"))
		{
			return activity.getText(R.string.status_waiting).toString();
		}
		
		if(status.equals("PRO"))
		{
			return activity.getText(R.string.status_processing).toString();
		}
		
		if(status.equals("Q"))
		{
			return activity.getText(R.string.status_queued).toString();
		}
		
		if(status.equals("REJ"))
		{
			return activity.getText(R.string.status_rejected).toString();
		}
		
		if(status.equals("PEX"))
		{
			return activity.getText(R.string.status_partially_executed).toString();
		}
		
		if(status.equals("FEX"))
		{
			return activity.getText(R.string.status_fully_executed).toString();
		}
		
		if(status.equals("CAN"))
		{
			return activity.getText(R.string.status_cancelled).toString();
		}
		
		return null;
	}
}
