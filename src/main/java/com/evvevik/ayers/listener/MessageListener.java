/*
 * Callback that MessageHandler invokes with an IpoTotalCashResponse taken from a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.IpoTotalCashResponse;

public interface MessageListener {

	public void onMessage(IpoTotalCashResponse responseData);
	
}
