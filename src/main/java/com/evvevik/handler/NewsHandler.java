/*
 * Handler for news messages. It stores the listener from index 0 of the message's array;
 * NewsListener declares no methods, so nothing else is called.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.NewsListener;

public final class NewsHandler extends Handler {
	
	private NewsListener listener = null;
	
	@Override
    public final void handleMessage(Message msg)
    {
		Object[] objectArray = (Object[]) msg.obj;
		this.listener = (NewsListener) objectArray[0];
		
		if(listener != null) {
			// the listener has no callback to invoke
		}
    }
}
