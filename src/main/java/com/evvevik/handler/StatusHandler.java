/*
 * Handler for status messages. It stores the listener from index 0 of the message's array;
 * StatusListener declares no methods, so nothing else is called.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.StatusListener;

public final class StatusHandler extends Handler {
	
	private StatusListener listener = null;
	
	@Override
    public final void handleMessage(Message msg)
    {
		Object[] objectArray = (Object[]) msg.obj;
		this.listener = (StatusListener) objectArray[0];
		
		if(listener != null) {
			// the listener has no callback to invoke
		}
    }
}
