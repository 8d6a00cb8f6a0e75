/*
 * Handler for quote messages. It stores the listener from index 0 of the message's array;
 * QuoteListener declares no methods, so nothing else is called.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.QuoteListener;

public final class QuoteHandler extends Handler {
	
	private QuoteListener listener = null;
	
	@Override
    public final void handleMessage(Message msg)
    {
		Object[] objectArray = (Object[]) msg.obj;
		this.listener = (QuoteListener) objectArray[0];
		
		if(listener != null) {
			// the listener has no callback to invoke
		}
    }
}
