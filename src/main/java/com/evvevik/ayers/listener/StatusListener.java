/*
 * Callback that StatusHandler invokes with the OrderStatus from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.OrderStatus;

public interface StatusListener {

	public void onStatus(OrderStatus responseData);
	
}
