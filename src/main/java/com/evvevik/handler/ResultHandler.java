/*
 * Runs on the Looper it was created on. It unpacks Dispatcher's {listener, response} array and
 * passes the response to onResult when a listener is present.
 */
package com.evvevik.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.listener.ResultListener;
import com.evvevik.api.response.ArticleDetailResponse;

public final class ResultHandler extends Handler {
	
	private ResultListener listener = null;
	
	@Override
    public final void handleMessage(Message msg) 
    {
		Object[] objectArray = (Object[]) msg.obj;
		listener = (ResultListener) objectArray[0];
		
		if(listener != null) {
			listener.onResult((ArticleDetailResponse) objectArray[1]);
		}
    }
}
