/*
 * Callback that PositionHandler invokes with a ClientTradingLoginAuthenResponse from a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;

public interface PositionListener {

	public void onPosition(ClientTradingLoginAuthenResponse responseData);
	
}
