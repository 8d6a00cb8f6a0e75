/*
 * Collects a volume as a float through the app's on-screen keyboard and reports it through
 * OrderInputCallback.onVolumeInput. onCreate sets up the buttons, the touch handler and the
 * keyboard. onClick validates the text on confirm, reports it and closes the dialog, while cancel
 * closes it without reporting. Touching the field clears it and reopens the keyboard.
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

public final class VolumeInputDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, KeyboardListener
{
	private OrderInputCallback listener = null;
	
	private Activity activity = null;
	
	private EditText 	input 			= null;
	
	private Button		confirmButton	= null;
	private Button		cancelButton	= null;
	
	public VolumeInputDialog(Activity activity, OrderInputCallback listener)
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
		
		this.setContentView(R.layout.dialog_volume_input);
		
		confirmButton 	= (Button) findViewById(R.id.volume_confirm_button);
		confirmButton.setOnClickListener(this);
		
		cancelButton	= (Button) findViewById(R.id.volume_cancel_button);
		cancelButton.setOnClickListener(this);
		
		input = (EditText) findViewById(R.id.volume_input);
		
		input.setOnTouchListener(this);
		
		// Opens the keyboard at once, using the same mode value as PriceInputDialog.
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
				// Any text Float.valueOf accepts passes, with no limit on decimal places: "2.5"
				// gives 2.5f, while an empty field throws.
				float inputValue = Float.valueOf(input.getText().toString());
				// On success, control falls through to dismiss the dialog.
				listener.onVolumeInput(inputValue);
			}
			catch(Exception e)
			{
				// The message reuses the invalid-number text; the dialog stays open with an empty
				// field.
				DialogUtil.showMessage(activity, activity.getText(R.string.invalid_number).toString());
				input.setText("");
				
				return;
			}
		}
		else 
		{
			// Cancel, and any other view except the input, reaches dismiss with no callback.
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
			// TYPE_NULL keeps the system input method closed while the EditText handles the touch
			// for focus; the earlier input type is restored afterwards.
			input.setInputType(InputType.TYPE_NULL);
			input.onTouchEvent(event);
			input.setInputType(inputType);
			
			KeyboardManager.getInstance().showKeyboard(this, this, input, (short) 3);
			
			// Returning true marks the touch as consumed so it is not handled again.
			return true;
		}
		
		return false;
	}
}
