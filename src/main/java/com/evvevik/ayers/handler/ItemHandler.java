/*
 * Passes the ItemData at index 1 of the message's Object array to the ItemListener at index 0, on
 * this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.listener.ItemListener;

public final class ItemHandler extends Handler {

    private ItemListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // A null entry here skips the callback and leaves index 1 unread.
        listener = (ItemListener) event[0];
        
        if (listener != null)
        {
        	ItemData orderData = (ItemData) event[1];
            
        	listener.onItem(orderData);            
        }
    }
}
