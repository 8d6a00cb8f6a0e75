/*
 * Callback that SummaryHandler invokes with the OrderCancelledEvent from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.model.common.OrderCancelledEvent;

public interface SummaryListener {

	public void onSummary(OrderCancelledEvent responseData);
	
}
