/*
 * Delivers the IpoMasterParser at index 1 of the message's Object array to the DepthListener at
 * index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.IpoMasterParser;
import com.evvevik.ayers.listener.DepthListener;

public final class DepthHandler extends Handler {

    private DepthListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        listener = (DepthListener) event[0];
        
        if (listener != null)
        {
        	// Read only for a non-null listener; the array then needs at least two elements.
        	IpoMasterParser resultData = (IpoMasterParser) event[1];
            
        	listener.onDepth(resultData);            
        }
    }
}
