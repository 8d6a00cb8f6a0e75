/*
 * An Android Handler that calls ConnectionManager.onConnectionLost for any message when the
 * network is reported available, or when it is unavailable and the state is NOT_CONNECTED.
 */
package com.evvevik.ayers.connection;

import android.os.Handler;
import android.os.Message;

import com.evvevik.util.common.AppInitializer;

final class ReconnectHandler extends Handler {

	final ConnectionManager connection;
	
	ReconnectHandler(ConnectionManager connection) {
		this.connection = connection;
	}
	
	@Override
	public final void handleMessage(Message m) {
		if(AppInitializer.getInstance().isNetworkAvailable()) {
			this.connection.onConnectionLost();
		}else {
			if(AppInitializer.getInstance().getConnectionState() == AppInitializer.ConnectionState.NOT_CONNECTED) {
				this.connection.onConnectionLost();	
			}
		}
	}
}
