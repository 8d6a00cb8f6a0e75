/*
 * Hands the IpoEnquiryHandler at index 1 of the message's Object array to the ContractListener at
 * index 0 on this Handler's Looper thread.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.listener.ContractListener;

public final class ContractHandler extends Handler {

    private ContractListener listener = null;

    public final void handleMessage(Message message) {
    	
        Object[] event = (Object[]) message.obj;
        
        // Replaced on every message, so the field holds the listener of the most recent message.
        listener = (ContractListener) event[0];
        
        if (listener != null)
        {
        	IpoEnquiryHandler quoteData = (IpoEnquiryHandler) event[1];
            
        	listener.onContract(quoteData);            
        }
    }
}
