/*
 * Routes the IpoTotalCashResponse at index 1 of the message's Object array to onMessage of the
 * MessageListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.IpoTotalCashResponse;
import com.evvevik.ayers.listener.MessageListener;

public final class MessageHandler extends Handler {

    private MessageListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // The field is overwritten per message and keeps the last listener seen.
        listener = (MessageListener) event[0];
        
        if (listener != null)
        {
        	IpoTotalCashResponse resultData = (IpoTotalCashResponse) event[1];
            
        	listener.onMessage(resultData);            
        }
    }
}
