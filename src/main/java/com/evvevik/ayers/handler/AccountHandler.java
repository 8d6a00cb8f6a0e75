/*
 * Keeps the AccountListener from index 0 of the message's Object array in a field and invokes
 * nothing on it.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.listener.AccountListener;

public final class AccountHandler extends Handler {

    private AccountListener listener = null;

    public final void handleMessage(Message message) {
    	
        // A non-array obj fails this cast with ClassCastException.
        Object[] event = (Object[]) message.obj;
        
        listener = (AccountListener) event[0];
        
        if (listener != null)
        {
        	// AccountListener declares no callback to invoke
        }
    }
}
