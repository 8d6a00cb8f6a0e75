/*
 * Forwards the EntryData at index 1 of the message's Object array to the EntryListener at index 0
 * on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.model.common.EntryData;
import com.evvevik.ayers.listener.EntryListener;

public final class EntryHandler extends Handler {

    private EntryListener listener = null;

    public final void handleMessage(Message message) {
    	
        // Any obj that is not an Object array throws ClassCastException here.
        Object[] event = (Object[]) message.obj;
        
        listener = (EntryListener) event[0];
        
        if (listener != null)
        {
        	EntryData orderData = (EntryData) event[1];
            
        	listener.onEntry(orderData);            
        }
    }
}
