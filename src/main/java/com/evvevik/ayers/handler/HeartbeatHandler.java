/*
 * Stores the HeartbeatListener from index 0 of the message's Object array in a field; nothing is
 * called on it.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.listener.HeartbeatListener;

public final class HeartbeatHandler extends Handler {

    private HeartbeatListener listener = null;

    public final void handleMessage(Message message) {
    	
        // Fails with ClassCastException when obj is not an Object array.
        Object[] event = (Object[]) message.obj;
        
        listener = (HeartbeatListener) event[0];
        
        if (listener != null)
        {
        	// HeartbeatListener declares no callback to invoke
        }
    }
}
