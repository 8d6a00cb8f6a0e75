/*
 * Passes the OrderSnapshot at index 1 of the message's Object array to onReport of the
 * ReportListener at index 0, on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.listener.ReportListener;

public final class ReportHandler extends Handler {

    private ReportListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        listener = (ReportListener) event[0];
        
        if (listener != null)
        {
        	// Cast only after the null check, so a null listener needs no second slot.
        	OrderSnapshot orderStatus = (OrderSnapshot) event[1];
            
        	listener.onReport(orderStatus);            
        }
    }
}
