/*
 * Delivers the IpoSubmitConfirmResponse at index 1 of the message's Object array to onTicker of
 * the TickerListener at index 0 on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.IpoSubmitConfirmResponse;
import com.evvevik.ayers.listener.TickerListener;

public final class TickerHandler extends Handler {

    private TickerListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        listener = (TickerListener) event[0];
        
        if (listener != null)
        {
        	// Read only once a non-null listener is found.
        	IpoSubmitConfirmResponse resultData = (IpoSubmitConfirmResponse) event[1];
            
        	listener.onTicker(resultData);            
        }
    }
}
