/*
 * Validates and reformats a numeric entry field when it loses focus, and strips the field's
 * grouping commas when it gains focus so the user edits the bare number.
 */
package com.evvevik.cpy.ipo.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.cpy.ipo.R;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;

final class RateFocusListener implements View.OnFocusChangeListener {
	
	final IPOActivity activity;

	RateFocusListener(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			try {
				((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			}
			// Checking happens only while priceCheckBox is ticked; otherwise the text is left as
			// typed.
			if (activity.priceCheckBox.isChecked()) {
				String tempRate = ((TextView) v).getText().toString().replace(",", "");
				// Invalid input clears the field; valid input is rewritten through formatDecimal
				// with no decimals.
				boolean valid = true;
				if (DialogUtil.isNumeric(tempRate)){
					double rate = Double.parseDouble(tempRate);
					// The 0 to 100 range applies only with the fixed-price option; under any other
					// option every numeric value passes.
					if (activity.fixedPriceRadio.isChecked()){ 
						if (rate < 0.0) {
							Toast.makeText(activity, R.string.negativeValueError, Toast.LENGTH_LONG).show();
							valid = false;
						} else if (rate > 100.0) {
							Toast.makeText(activity, R.string.invalidValueError, Toast.LENGTH_LONG).show();
							valid = false;
						}
					}
				} else {
					Toast.makeText(activity, R.string.invalidValueError, Toast.LENGTH_LONG).show();
					valid = false;
				}
				((TextView) v).setText(valid ? IPOActivity.formatDecimal(new BigDecimal(tempRate), 0) : "");
			}
		} else {
			// For example, "1,250" becomes "1250" for editing, and the next focus loss formats it
			// again.
			String number = ((TextView) v).getText().toString().replace(",", "");
			((TextView) v).setText(number);
		}
	}

}
