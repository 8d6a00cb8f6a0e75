/*
 * Collects a whole-number quantity through the app's on-screen keyboard and reports it through
 * OrderInputCallback.onQuantityInput. onCreate wires both buttons and the touch handler and shows
 * the keyboard. onClick parses the text and reports the quantity when the user confirms, either by
 * button or by the keyboard's confirm key.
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

public final class QuantityInputDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
	private OrderInputCallback listener = null;
	
	private Activity activity = null;
	
	private EditText 	input 			= null;
	
	private Button		confirmButton	= null;
	private Button		cancelButton	= null;
	
	public QuantityInputDialog(Activity activity, OrderInputCallback listener)
	{
		super(activity);
		this.listener = listener;
		
		this.activity = activity;
	}
	
	/* (non-Jsdoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.dialog_quantity_input);
		
		confirmButton 	= (Button) findViewById(R.id.quantity_confirm_button);
		confirmButton.setOnClickListener(this);
		
		cancelButton	= (Button) findViewById(R.id.quantity_cancel_button);
		cancelButton.setOnClickListener(this);
		
		input = (EditText) findViewById(R.id.quantity_input);
		
		input.setOnTouchListener(this);
		
		// The keyboard is opened at creation with mode 2, while the price and volume dialogs use
		// 3.
		KeyboardManager.getInstance().showKeyboard(this, this, input, (short) 2);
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
				// Only integer text parses: "12.5", an empty field or a value beyond the int range
				// throws and takes the invalid-quantity path.
				int inputValue = Integer.valueOf(input.getText().toString());
				// Once the callback returns, control falls through to dismiss the dialog.
				listener.onQuantityInput(inputValue);
			}
			catch(Exception e)
			{
				// The dialog stays open with the field cleared after the message is shown.
				DialogUtil.showMessage(activity, activity.getText(R.string.invalid_quantity).toString());
				input.setText("");
				
				return;
			}
		}
		else
		{
			// Cancel, or any view other than the input, ends in dismiss without reporting a value.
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
			// With TYPE_NULL set while the touch is delivered, the field gains focus without the
			// system input method; the saved type is put back right after.
			input.setInputType(InputType.TYPE_NULL);
			input.onTouchEvent(event);
			input.setInputType(inputType);
			
			KeyboardManager.getInstance().showKeyboard(this, this, input, (short) 2);
			
			// Consuming the touch stops the EditText from handling it again under its normal input
			// type.
			return true;
		}
		
		return false;
	}
}
