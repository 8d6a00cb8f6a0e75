/*
 * Runs on the Looper it was created on. It unpacks Dispatcher's {listener, response} array and
 * passes the response to onPrice when a listener is present.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.PriceListener;
import com.evvevik.api.response.ArticleListResponse;

public final class PriceHandler extends Handler {
	
	private PriceListener listener = null;
	
	@Override
    public final void handleMessage(Message msg) 
    {
		Object[] objectArray = (Object[]) msg.obj;
		listener = (PriceListener) objectArray[0];
		
		if(listener != null) {		
			listener.onPrice((ArticleListResponse) objectArray[1]);
		}
    }
}
