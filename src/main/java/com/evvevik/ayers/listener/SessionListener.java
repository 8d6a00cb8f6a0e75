/*
 * Callback that SessionHandler invokes with the OrderDetailRecord from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.OrderDetailRecord;

public interface SessionListener {

	public void onSession(OrderDetailRecord responseData);
	
}
