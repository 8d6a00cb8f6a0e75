/*
 * Forwards the OrderStatus at index 1 of the message's Object array to the StatusListener at index
 * 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.listener.StatusListener;

public final class StatusHandler extends Handler {

    private StatusListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // Overwritten by every message, so it holds the latest message's listener.
        listener = (StatusListener) event[0];
        
        if (listener != null)
        {
        	OrderStatus orderStatus = (OrderStatus) event[1];
            
        	listener.onStatus(orderStatus);            
        }
    }
}
