/*
 * Forwards the ClientTradingLoginAuthenResponse at index 1 of the message's Object array to
 * onPosition of the PositionListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;
import com.evvevik.ayers.listener.PositionListener;

public final class PositionHandler extends Handler {

    private PositionListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // With a null listener the message is dropped and index 1 is never read.
        listener = (PositionListener) event[0];
        
        if (listener != null)
        {
        	ClientTradingLoginAuthenResponse resultData = (ClientTradingLoginAuthenResponse) event[1];
            
        	listener.onPosition(resultData);            
        }
    }
}
