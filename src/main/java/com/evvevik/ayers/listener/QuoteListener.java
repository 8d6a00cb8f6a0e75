/*
 * Callback that QuoteHandler invokes with the QuoteData from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.QuoteData;

public interface QuoteListener {

	public void onQuote(QuoteData data);
	
}
