/*
 * Hands the ClientPortfolioEnquiryResponse at index 1 of the message's Object array to onTrade of
 * the TradeListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.listener.TradeListener;

public final class TradeHandler extends Handler {

    private TradeListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // When this slot is null the message is dropped and index 1 stays unread.
        listener = (TradeListener) event[0];
        
        if (listener != null)
        {
        	ClientPortfolioEnquiryResponse resultData = (ClientPortfolioEnquiryResponse) event[1];
            
        	listener.onTrade(resultData);            
        }
    }
}
