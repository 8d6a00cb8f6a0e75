/*
 * Callback that ReportHandler invokes with the OrderSnapshot from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.OrderSnapshot;

public interface ReportListener {

	public void onReport(OrderSnapshot responseData);
	
}
