/*
 * Forwards session state changes to a StateListener chosen by the last command byte set through
 * setCommand; the message content is ignored, so setListener and setCommand must be called before
 * a message is handled to get any callback.
 */
package com.evvevik.ayers.handler;

import android.os.Handler;
import android.os.Message;
import com.evvevik.ayers.listener.StateListener;

public final class StateHandler extends Handler {

    private StateListener listener = null;
    
    /**
     * The initial -1 matches no case, so messages handled before setCommand do nothing.
     */
    private byte command = -1;
    
    public final void setListener(StateListener listener)
    {
    	this.listener = listener;
    }
    
    public final void setCommand(byte command)
    {
    	this.command = command;
    }

    public final void handleMessage(Message message) {
    	
       
        if (listener != null)
        {
        	switch (command)
        	{
        	case 2:
        		listener.onStart2Callback();
        		break;
        	case 3:
        		break;
        	case 4:
        		listener.onSessionClosed();            
        		break;
        	case 5:
        		listener.onPause2();
        		break;
        	default:
        		break;
        	}
        	
        }
    }
}
