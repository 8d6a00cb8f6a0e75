/*
 * Handler that MTTabActivity hands to AppInitializer on each resume; every message it receives,
 * whatever its content, triggers a check of the connection state.
 */
package com.evvevik.gui.activity;

import android.os.Handler;
import android.os.Message;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.util.common.AppInitializer;

final class MessageHandler extends Handler {
    
    final MTTabActivity activity;
    
    MessageHandler(MTTabActivity activity) {
	    this.activity = activity;
    }
    
    // Reports a lost connection when the connection state says it is gone
    public final void handleMessage(Message msg) {
        
        // The message is not read; either the NOT_CONNECTED state or isDisconnected calls
        // onConnectionLost, so each such message reports the loss again.
        if(AppInitializer.getInstance().getConnectionState() == AppInitializer.ConnectionState.NOT_CONNECTED ||
           AppInitializer.getInstance().isDisconnected()){
           ConnectionManager.getInstance().onConnectionLost();
        }
    }
}
