/*
 * Posted through the owner's handler, puts the stock code reported by the web page into the quote
 * bar input and clicks its quote button, so the outer click listener handles that quote.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.widget.Button;
import android.widget.EditText;

import com.evvevik.cpy.mtrader.activity.R;

final class PostQuoteRunnable implements Runnable {
	final RelatedQuoteTab owner;
	
	PostQuoteRunnable(RelatedQuoteTab owner) {
		this.owner = owner;
	}
	
	public final void run() {
		EditText inputField = (EditText) this.owner.activity.findViewById(R.id.quote_bar_module_input_edittext);
		inputField.setText(this.owner.stockCode);
		Button quotePushButton = (Button) this.owner.activity.findViewById(R.id.quote_bar_module_quote_button);
		quotePushButton.setOnClickListener(this.owner.clickListener);
		quotePushButton.performClick();
	}
}
