/*
 * Hands the ResultData at index 1 of the message's Object array to the ResultListener at index 0
 * on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.listener.ResultListener;

public final class ResultHandler extends Handler {

    private ResultListener listener = null;

    public final void handleMessage(Message message) {
    	
        // Throws ClassCastException for an obj that is not an Object array.
        Object[] event = (Object[]) message.obj;
        
        listener = (ResultListener) event[0];
        
        if (listener != null)
        {
        	ResultData resultData = (ResultData) event[1];
            
        	listener.onResult(resultData);            
        }
    }
}
