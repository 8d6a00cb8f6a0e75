/*
 * Delivers the IpoSubmitResponse at index 1 of the message's Object array to the NoticeListener at
 * index 0 on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.IpoSubmitResponse;
import com.evvevik.ayers.listener.NoticeListener;

public final class NoticeHandler extends Handler {

    private NoticeListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        listener = (NoticeListener) event[0];
        
        if (listener != null)
        {
        	// Read only when a listener is present.
        	IpoSubmitResponse resultData = (IpoSubmitResponse) event[1];
            
        	listener.onNotice(resultData);            
        }
    }
}
