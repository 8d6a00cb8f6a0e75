/*
 * Shows a buy or sell order for the user to check, then sends it or hands control back for
 * editing. The constructor stores every order value and onCreate, which runs when the dialog is
 * first shown, reads them to fill the labels, colour the top bar and compute the total. When OK is
 * pressed, onClick sends a plain order through RequestSender when priceType is empty. Otherwise it
 * builds an OrderPlaceRequest and writes it on a new thread, but only while ConnectionManager
 * reports a connection. OK reports false to the callback, while Modify and cancel report true.
 */
package com.evvevik.ayers.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.request.order.OrderPlaceRequest;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.callback.OrderDialogCallback;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;

import java.math.BigDecimal;

/**
 * Dialog to confirm trade orders. 
 */
public final class OrderConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener
{
	
	/**
	 * Receives onConfirmDialogClosed from OK, Modify and cancel alike, so it must be non-null
	 * before the dialog can be used.
	 */
	private OrderDialogCallback callback = null;
	
	private boolean 	buy 		= true;
	private String 		symbol 		= null;
	private String 		quantityText= null;
	private String 		orderType 	= null;
	private float		price 		= -1;
	private int			quantity 	= -1;
	/**
	 * onClick treats only the exact empty string as a plain order; "UT" and "DT" get a condition
	 * label, and any other non-empty value still takes the conditional send path while showing the
	 * no-condition label.
	 */
	private String		priceType	= "";	// "" = no conditional price type
	private float		triggerPrice= -1;
	
	private Activity activity;
	
	private short language = 1;
	
	/**
	 * Dialog Buttons
	 */
	private Button okButton 		= null;
	private Button modifyButton 	= null;
 	
	/**
	 * Constructor of the dialog
	 * 
	 * @param activity		: Owner activity
	 * @param listener		: Callback listener to determine action taken by user
	 * @param buy			: Buy / Sell flag 
	 * @param symbol		: Stock symbol
	 * @param quantityText	: Quantity text
	 * @param orderType		: Order Type
	 * @param price			: Order Price
	 * @param quantity		: Order Quantity
	 * @param priceType		: Conditional price type
	 * @param triggerPrice	: Conditional trigger price
	 */
	public OrderConfirmDialog(Activity activity, OrderDialogCallback listener, boolean buy, String symbol, 
			String quantityText, String orderType, float price, int quantity, String priceType, float triggerPrice)
	{
		super(activity);
		this.activity = activity;
		
		this.callback 		= listener;
		this.buy 			= buy;
		this.symbol 		= symbol;
		this.quantityText 	= quantityText;
		this.orderType 		= orderType;
		this.price 			= price;
		this.quantity 		= quantity;
		this.triggerPrice	= triggerPrice;
		this.priceType		= priceType;
		
		language = (short) PreferenceReader.read(this.activity, PrefKeys.prefName, "LANGUAGE", 0);
		setOnCancelListener(this);
	}
	
	/**
	 * Back (or a touch outside) closes the dialog the way Modify does, so the panel forgets it and
	 * Buy/Sell open a new one.
	 */
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		callback.onConfirmDialogClosed(true);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialog_order_confirm);
		
		// Set topbar bg color
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.confirm_top_bar);
		// ARGB colours: opaque blue for a buy, opaque red for a sell.
		layout.setBackgroundColor( (buy)?0xFF0000FF:0xFFFF0000);
		
		String buyText = "";
		if(buy)
			buyText = activity.getText(R.string.buy).toString();
		else
			buyText = activity.getText(R.string.sell).toString();
		
		// Set top-bar Dialog Labels
		((TextView)findViewById(R.id.top_bar_title)).setText(buyText);
		((TextView)findViewById(R.id.top_bar_label)).setText(buyText);
		
		// Get buttons & setup their onClick events
		okButton = (Button) findViewById(R.id.confirm_ok_button);
		okButton.setOnClickListener(this);
		
		modifyButton = (Button) findViewById(R.id.confirm_modify_button);
		modifyButton.setOnClickListener(this);
		if(buy)
			modifyButton.setBackgroundResource(R.drawable.modify_button_buy);
		else
			modifyButton.setBackgroundResource(R.drawable.modify_button_sell);
		
		// Set Values in Dialog
		((TextView)findViewById(R.id.confirm_symbol)).setText(symbol);
		((TextView)findViewById(R.id.top_bar_title)).setText(buyText);
		
		// If quantityText parses as an int it is shown formatted; otherwise the raw text is shown,
		// so "abc" appears unchanged instead of failing.
		try
		{
			((TextView)findViewById(R.id.confirm_quantity_text)).setText(ValueFormatter.getInstance().format(1, Integer.valueOf(quantityText).intValue()));
		}
		catch(Exception e)
		{
			((TextView)findViewById(R.id.confirm_quantity_text)).setText(quantityText);
		}
		
		((TextView)findViewById(R.id.confirm_order_type)).setText(OrderTypeMapper.toOrderLabel(activity, orderType));
		
		TextView priceTextView = (TextView)findViewById(R.id.confirm_price);
		// Order type "A" gets a blank price here, a blank total below, and a price of -1 when a
		// plain order is sent.
		if(!"A".equals(orderType))
			priceTextView.setText(ValueFormatter.getInstance().format(price));
		else
			priceTextView.setText("");
				
		((TextView)findViewById(R.id.confirm_quantity)).setText(ValueFormatter.getInstance().format(Integer.valueOf(quantity)));
		
		// The total is shown only when price and quantity are both positive, so the -1 defaults or
		// a zero quantity leave it blank.
		if(price > 0 && quantity > 0 && !"A".equals(orderType))
		{
			BigDecimal priceDecimal;
			try
			{
				// Going through String.valueOf keeps the float's short decimal form, so 12.35f
				// becomes 12.35 and not the long exact binary value of the float.
				priceDecimal = new BigDecimal(String.valueOf(price));
			}
			catch(Exception e)
			{
				priceDecimal = BigDecimal.ZERO;
			}
			
			BigDecimal quantityDecimal;
			try
			{
				// The int passes through Float so its text has a decimal part: 200 becomes
				// "200.0".
				quantityDecimal = new BigDecimal(String.valueOf(Float.valueOf(quantity)));
			}
			catch(Exception e)
			{
				quantityDecimal = BigDecimal.ZERO;
			}
			
			BigDecimal z;
			try
			{
				z = priceDecimal.multiply(quantityDecimal);
			}
			catch(Exception e)
			{
				z = BigDecimal.ZERO;
			}
			
			// Example: 12.35 × 200.0 gives 2470.000 at scale 3; a product with more decimals is
			// rounded half up to three places.
			z = z.setScale(3, BigDecimal.ROUND_HALF_UP);
			
			((TextView)findViewById(R.id.confirm_total)).setText(ValueFormatter.getInstance().formatAmount(z));
		}
		else
			((TextView)findViewById(R.id.confirm_total)).setText("");
		
		String conTxt = "";
		// "UT" shows the trigger price with >= and "DT" with <=; anything else shows the
		// no-condition text.
		if("UT".equals(priceType))
			conTxt = ">= " + ValueFormatter.getInstance().format(triggerPrice);
		else if("DT".equals(priceType))
			conTxt = "<= " + ValueFormatter.getInstance().format(triggerPrice);
		else
			conTxt = activity.getText(R.string.no_condition).toString();
		((TextView)findViewById(R.id.confirm_condition)).setText(conTxt);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		if(v.equals(okButton))
		{
			// Plain order: RequestSender handles the send and is given an empty final argument.
			if("".equals(priceType))
			{
				if(orderType.equals("A"))
				{
					// Order type "A" always sends -1.0 as the price, whatever was entered.
					RequestSender.getInstance().sendOrder(buy, symbol, quantityText, orderType, -1.0f, quantity, "");
				}
				else
				{
					RequestSender.getInstance().sendOrder(buy, symbol, quantityText, orderType, price, quantity, "");
				}
			}
			else
			{
				// Conditional order: it is written on a new thread so the socket write does not
				// run on the UI thread; when there is no connection nothing is sent.
				RequestSender.getInstance();
				
				// Conditional order is sent on a separate thread when connected
				if(ConnectionManager.getInstance().isConnected())
				{
					OrderPlaceRequest request = new OrderPlaceRequest(buy, symbol, quantityText, orderType, price, quantity, priceType, triggerPrice, "");
					// The bytes from request.build() are written to the connection's output stream
					// by the MessageSender task.
					MessageSender task = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
					new Thread(task).start();
				}
			}
			
			// This is reached after both send paths, including when a conditional order was
			// skipped for lack of a connection.
			callback.onConfirmDialogClosed(false);
			return;
		}
		
		if(v.equals(modifyButton))
		{
			// Modify reports true, the same value that onCancel passes for Back or a touch
			// outside.
			callback.onConfirmDialogClosed(true);
			return;
		}
	}
}
