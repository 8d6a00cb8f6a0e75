/*
 * Handler for trade messages. It stores the listener from index 0 of the message's array;
 * TradeListener declares no methods, so nothing else is called.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.TradeListener;

public final class TradeHandler extends Handler {
	
	private TradeListener listener = null;
	
	@Override
    public final void handleMessage(Message msg)
    {
		Object[] objectArray = (Object[]) msg.obj;
		this.listener = (TradeListener) objectArray[0];
		
		if(listener != null) {
			// the listener has no callback to invoke
		}
    }
}
