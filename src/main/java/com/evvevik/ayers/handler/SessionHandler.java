/*
 * Delivers the OrderDetailRecord at index 1 of the message's Object array to onSession of the
 * SessionListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.OrderDetailRecord;
import com.evvevik.ayers.listener.SessionListener;

public final class SessionHandler extends Handler {

    private SessionListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // A null listener drops the message without touching index 1.
        listener = (SessionListener) event[0];
        
        if (listener != null)
        {
        	OrderDetailRecord orderStatus = (OrderDetailRecord) event[1];
            
        	listener.onSession(orderStatus);            
        }
    }
}
