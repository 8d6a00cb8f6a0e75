/*
 * Hands the OrderData at index 1 of the message's Object array to the OrderListener at index 0,
 * running on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.listener.OrderListener;

public final class OrderHandler extends Handler {

    private OrderListener listener = null;

    public final void handleMessage(Message message) {
    	
        // A ClassCastException is thrown here when obj is not an Object array.
        Object[] event = (Object[]) message.obj;
        
        listener = (OrderListener) event[0];
        
        if (listener != null)
        {
        	OrderData orderData = (OrderData) event[1];
            
        	listener.onOrder(orderData);            
        }
    }
}
