/*
 * Passes the OrderCancelledEvent at index 1 of the message's Object array to onSummary of the
 * SummaryListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.listener.SummaryListener;

public final class SummaryHandler extends Handler {

    private SummaryListener listener = null;

    public final void handleMessage(Message message) {
    	
        // A non-array obj throws ClassCastException here.
        Object[] event = (Object[]) message.obj;
        
        listener = (SummaryListener) event[0];
        
        if (listener != null)
        {
        	OrderCancelledEvent orderCancelledEvent = (OrderCancelledEvent) event[1];
            
        	listener.onSummary(orderCancelledEvent);            
        }
    }
}
