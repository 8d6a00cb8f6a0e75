/*
 * Calls onConnect on the ConnectListener at index 0 of the message's Object array, on this
 * Handler's Looper thread; no payload is read.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.listener.ConnectListener;

public final class ConnectHandler extends Handler {

    private ConnectListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        listener = (ConnectListener) event[0];
        
        if (listener != null)
        {
        	listener.onConnect();            
        }
    }
}
