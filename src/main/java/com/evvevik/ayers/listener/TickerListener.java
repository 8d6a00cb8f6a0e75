/*
 * Callback that TickerHandler invokes with the IpoSubmitConfirmResponse from a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.IpoSubmitConfirmResponse;

public interface TickerListener {

	public void onTicker(IpoSubmitConfirmResponse responseData);
	
}
