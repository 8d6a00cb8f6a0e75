/*
 * Callback that BalanceHandler invokes with an ErrorResponse taken from a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.ErrorResponse;

public interface BalanceListener {

	public void onBalance(ErrorResponse responseData);
	
}
