/*
 * Delivers the QuoteData at index 1 of the message's Object array to the QuoteListener at index 0
 * on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.QuoteData;
import com.evvevik.ayers.listener.QuoteListener;

public final class QuoteHandler extends Handler {

    private QuoteListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // Each message overwrites this field with its own listener.
        listener = (QuoteListener) event[0];
        
        if (listener != null)
        {
        	QuoteData quoteData = (QuoteData) event[1];
            
        	listener.onQuote(quoteData);            
        }
    }
}
