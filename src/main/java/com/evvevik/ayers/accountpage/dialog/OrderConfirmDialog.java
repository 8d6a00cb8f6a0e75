/*
 * Shows a confirmation for amending one order, built only from values passed to the constructor.
 * The title bar and dismiss button follow the side: "B" gets the buy colour and text, and any
 * other side gets the sell ones. onCreate formats quantity, price, volume, a price-times-volume
 * total and the trigger condition into their views. On confirm it shows a progress dialog in
 * AccountPageState.loadingDialog and, when connected, sends an OrderAmendRequest on a new thread.
 * Confirm and cancel both call OrderRequestListener.onResult, and onClick never dismisses the
 * dialog itself.
 */
package com.evvevik.ayers.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.listener.OrderRequestListener;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.OrderAmendRequest;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;

public final class OrderConfirmDialog extends Dialog implements View.OnClickListener{

	/**
	 * Displays the order confirm dialog
	 * used to amend an order
	 */

	// Activity reference variables 
	// - passed in constructor

	private AccountPageCallback orderDetail = null;
	private Activity activity;

	private String stockCode  = null;
	private String side       = null;
	private String amount     = null;
	private String quantity   = null;
	private String status     = null;
	/**
	 * The -1 defaults are replaced by the constructor, which always assigns price, volume and
	 * triggerPrice.
	 */
	private float  price      = -1;
	private int    volume     = -1;
	private String conditionType = "";
	private float  triggerPrice = -1;
	private short  language = 1;
	


	private Button confirmButton = null;
	private Button cancelButton  = null;

	private OrderRequestListener orderRequest = null;

	public OrderConfirmDialog(Activity context, OrderRequestListener orderRequest, AccountPageCallback orderDetail,
			String side, String stockCode, String amount, String quantity, 
			String status, float price, int volume, String conditionType, float triggerPrice){
		super(context);
		this.activity = context;
		this.orderRequest = orderRequest;
		this.stockCode = stockCode;
		this.side = side;
		this.orderDetail = orderDetail;
		this.amount = amount;
		this.quantity = quantity;
		this.status = status;
		this.price = price;
		this.volume = volume;
		this.conditionType = conditionType;
		this.triggerPrice = triggerPrice;

		// init language
		this.language = (short) PreferenceReader.read(activity, PrefKeys.prefName, "LANGUAGE", 0);

	}


	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_confirm_dialog);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.order_confirm_dialog_title);
		// Any side other than "B", null included, gets the red sell styling.
		layout.setBackgroundColor(("B".equals(side))? Color.BLUE : Color.RED);

		String strOrderSide;
		if("B".equals(side)){
			strOrderSide = activity.getText(R.string.buy_order_side).toString();
		}else{
			strOrderSide = activity.getText(R.string.sell_order_side).toString();
		}

		TextView tv2 = (TextView) findViewById(R.id.order_confirm_dialog_title_order_context);
		tv2.setText(strOrderSide);

		confirmButton = (Button) findViewById(R.id.order_confirm_dialog_button_confirm);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.order_confirm_dialog_button_dismiss);
		cancelButton.setOnClickListener(this);
		if("B".equals(side)){
			cancelButton.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.button_background_buy));
		}else{
			cancelButton.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.button_background_sell));
		}
		//top layout
		TextView tv = (TextView) findViewById(R.id.order_confirm_dialog_stock_name);
		tv.setText(stockCode);

		TextView tv2_right = (TextView) findViewById(R.id.order_confirm_dialog_amount);
		tv2_right.setText(amount);

		//bottom layout
		TextView tv_order_side = (TextView) findViewById(R.id.order_confirm_dialog_order_side);
		tv_order_side.setText(strOrderSide);

		// use value formatter
		try {

			TextView tv_quantity = (TextView) findViewById(R.id.order_confirm_dialog_quantity);
			
			ValueFormatter.getInstance();
			// Integer.valueOf throws for a null quantity or one that is not a plain integer, for
			// example "1,000". The catch then shows the raw string instead.
			String strFormattedQuantity = ValueFormatter.format(1, Integer.valueOf(quantity).intValue());
			
			
			tv_quantity.setText(strFormattedQuantity);
			
			
		} catch (Exception e) {
			// quantity is not a number, show it as it is
			((TextView) findViewById(R.id.order_confirm_dialog_quantity)).setText(quantity);
		}

		TextView tv_status = (TextView) findViewById(R.id.order_confirm_dialog_status);
		String translatedStatusLabel = OrderTypeMapper.toOrderLabel(activity, status);
		tv_status.setText(translatedStatusLabel);

		//no price is shown for status "A"
		
		if(status.equals("A")){
			((TextView) findViewById(R.id.order_confirm_dialog_price)).setText("");
		}else{
			TextView tmpNumPrice = (TextView) findViewById(R.id.order_confirm_dialog_price);
			ValueFormatter.getInstance();
			// This runs for every status except "A", including a price left at -1.
			String strIndexValue = ValueFormatter.format((float) price);
			tmpNumPrice.setText(strIndexValue);
		}
		TextView tmpNumVolume = (TextView) findViewById(R.id.order_confirm_dialog_volume);
		ValueFormatter.getInstance();
		String strIndexValue2 = ValueFormatter.format(Integer.valueOf(volume));
		tmpNumVolume.setText(strIndexValue2);

		// The total is shown only when price and volume are both positive and the status is not
		// "A". Otherwise the total view is cleared.
		if(price > 0 && volume > 0 && !"A".equals(status)){
			// Going through String.valueOf keeps the float's short decimal form. new
			// BigDecimal(12.1f) would carry the float's full binary expansion, but new
			// BigDecimal("12.1") does not.
			String strPrice = String.valueOf(price);
			// Volume is widened to float first, so its string has a ".0" suffix, as in "400.0".
			String strVolume = String.valueOf(Float.valueOf(volume).floatValue());
			BigDecimal bdPrice = BigDecimal.ZERO;
			try{
				bdPrice = new BigDecimal(strPrice);
			}catch(Exception ee){}
			BigDecimal bdVolume = BigDecimal.ZERO;
			try{
				bdVolume = new BigDecimal(strVolume);
			}catch(Exception ee){}
			BigDecimal totalPrice = BigDecimal.ZERO;
			try{
				totalPrice = bdPrice.multiply(bdVolume);
			}catch(Exception ee){}
			// Rounds half up to three decimals. For example, price 12.5 and volume 400 give 12.5 ×
			// 400.0 = 5000.00, shown as 5000.000 before formatting.
			totalPrice = totalPrice.setScale( 3, BigDecimal.ROUND_HALF_UP );

			TextView tmpTotalTextView = (TextView)findViewById(R.id.order_confirm_dialog_total_amount);
			ValueFormatter.getInstance();
			String strIndexValue3 = ValueFormatter.format(totalPrice);
			tmpTotalTextView.setText(strIndexValue3);
		}else{
			((TextView) findViewById(R.id.order_confirm_dialog_total_amount)).setText("");
		}





		String conditionStr = "";
		// "UT" shows ">= trigger" and "DT" shows "<= trigger". Any other value, including null or
		// empty, shows the localized no-condition text.
		if("UT".equals(conditionType)){

			ValueFormatter.getInstance();
			conditionStr = ">= " + ValueFormatter.format((float) triggerPrice);
			
		}else if("DT".equals(conditionType)){
			ValueFormatter.getInstance();
			conditionStr = "<= " + ValueFormatter.format((float) triggerPrice);
			
		}else{
			conditionStr = activity.getText(R.string.trigger_condition_none).toString();
		}
		((TextView) findViewById(R.id.order_confirm_dialog_trigger_condition)).setText(conditionStr);
	}

			@Override
			public final void onClick(final View v) {



				if(v.equals(confirmButton)){
					//if pressed, send the request for amending the order
					AccountPageState.loadingDialog = DialogUtil
							.showProgressDialog(
									activity,
									activity.getText(
											R.string.pending_message)
											.toString());

					RequestSender.getInstance();
					// The amend request is built from the stockCode, price and volume given to the
					// constructor, with volume widened to long.
					String orderNum = this.stockCode;
					float priceStr = this.price;
					long volume = this.volume;

					// When there is no connection nothing is sent and the pending message closes,
					// but onResult() is still called below. The caller is notified either way.
					if (ConnectionManager.getInstance().isConnected()) {
						// build OrderAmendRequest
						OrderAmendRequest request = new OrderAmendRequest(orderNum, priceStr, volume, "");
						// MessageSender writes the built request to the connection's output stream
						// on its own thread, which keeps the socket write off the UI thread.
						MessageSender ms = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());

						Thread t = new Thread(ms);
						t.start();
					} else {
						DialogUtil.dismiss(AccountPageState.loadingDialog);
					}
					orderRequest.onResult();

				}
				else if(v.equals(cancelButton)){
					// Cancel sends nothing and only notifies the listener.
					orderRequest.onResult();
				}
				
			}






}
