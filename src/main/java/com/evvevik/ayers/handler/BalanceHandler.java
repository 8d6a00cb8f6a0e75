/*
 * Passes the ErrorResponse at index 1 of the message's Object array to the BalanceListener at
 * index 0, running on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.listener.BalanceListener;

public final class BalanceHandler extends Handler {

    private BalanceListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // A null listener drops the message without reading index 1.
        listener = (BalanceListener) event[0];
        
        if (listener != null)
        {
        	ErrorResponse resultData = (ErrorResponse) event[1];
            
        	listener.onBalance(resultData);            
        }
    }
}
