/*
 * A Runnable that reopens the connection and resends the hub login using the credentials held in
 * ConnectionManager's package fields; if connect throws AyersException, it reports connection loss
 * instead.
 */
package com.evvevik.ayers.connection;

import com.evvevik.ayers.exception.AyersException;

final class ReconnectTask implements Runnable {

	final ConnectionManager connection;
	ReconnectTask(ConnectionManager connection) {
		this.connection = connection;
	}
	
	@Override
	public final void run() {
		try {
			this.connection.connect();
			RequestSender.getInstance();
			RequestSender.sendLogin(
					this.connection.userId, 
					this.connection.password, 
					this.connection.clientToken, 
					this.connection.autoLogin, 
					this.connection.clientName
				);
		}catch(AyersException e) {
			e.printStackTrace();
			this.connection.onConnectionLost();
		}
	}
}
