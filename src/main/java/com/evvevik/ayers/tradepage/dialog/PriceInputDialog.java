/*
 * Collects a price through the app's own on-screen keyboard and passes it to an
 * OrderInputCallback. onCreate shows that keyboard straight away, and confirming, by button or by
 * the keyboard's confirm key, goes through onClick. onClick validates the text, reports the price
 * and dismisses the dialog. Touching the field clears it and shows the keyboard again.
 */
package com.evvevik.ayers.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.callback.OrderInputCallback;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;

public final class PriceInputDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
	private OrderInputCallback listener = null;
	
	private Activity activity = null;
	
	private EditText 	input 			= null;
	
	private Button		confirmButton	= null;
	private Button		cancelButton	= null;
	
	public PriceInputDialog(Activity activity, OrderInputCallback listener)
	{
		super(activity);
		this.listener = listener;
		
		this.activity = activity;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialog_price_input);
		
		confirmButton 	= (Button) findViewById(R.id.price_confirm_button);
		confirmButton.setOnClickListener(this);
		
		cancelButton	= (Button) findViewById(R.id.price_cancel_button);
		cancelButton.setOnClickListener(this);
		
		input = (EditText) findViewById(R.id.price_input);
		
		input.setOnTouchListener(this);
		
		// The custom keyboard is attached at creation so the user can type without touching the
		// field first.
		KeyboardManager.getInstance().showKeyboard(this, this, input, (short) 3);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		if(v.equals(confirmButton))
		{
			try
			{
				BigDecimal bigDecimal = new BigDecimal(input.getText().toString());
				// setScale(3) without a rounding mode throws when digits would be lost, so "1.5"
				// becomes 1.500 but "1.2345" fails and takes the invalid-number path.
				bigDecimal = bigDecimal.setScale(3);
				
				Float f = Float.valueOf(bigDecimal.toPlainString());
				// After a successful report, control falls through to dismiss the dialog.
				listener.onPriceInput(f.floatValue());
			}
			catch(Exception e)
			{
				// On bad input the dialog stays open with a cleared field so the user can type
				// again.
				DialogUtil.showMessage(activity, activity.getText(R.string.invalid_number).toString());
				input.setText("");
				
				return;
			}
		}
		else
		{
			// Any other view, such as the cancel button, skips this branch and dismisses the
			// dialog without a callback.
			if(v.equals(input))
			{
				input.setText("");
				return;
			}
		}
		
		this.dismiss();
	}

	/* (non-Javadoc)
	 * @see com.evvevik.gui.view.keyboard.listener.KeyboardListener#onKeyPressed(android.view.View, byte)
	 */
	@Override
	public final void onKeyPressed(View view, byte keycode)
	{
		if(view.equals(input))
		{
			// 15 is the keyboard's confirm key
			if(keycode == 15)
			{
				confirmButton.performClick();
				return;
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if(v.equals(input))
		{
			input.setText("");
			
			int inputType = input.getInputType();
			// The input type is set to TYPE_NULL while the EditText handles the touch, so it takes
			// focus without the system input method opening; the original type is then restored.
			input.setInputType(InputType.TYPE_NULL);
			input.onTouchEvent(event);
			input.setInputType(inputType);
			
			KeyboardManager.getInstance().showKeyboard(this, this, input, (short) 3);
			
			// Returning true consumes the touch, so the EditText does not handle it a second time
			// under its normal input type.
			return true;
		}
		
		return false;
	}
	
}
