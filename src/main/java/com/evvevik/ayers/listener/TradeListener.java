/*
 * Callback that TradeHandler invokes with a ClientPortfolioEnquiryResponse from a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;

public interface TradeListener {

	public void onTrade(ClientPortfolioEnquiryResponse responseData);
	
}
