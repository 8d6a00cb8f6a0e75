/*
 * Callback that OrderHandler invokes with the OrderData from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.OrderData;

public interface OrderListener {

	public void onOrder(OrderData data);
	
}
