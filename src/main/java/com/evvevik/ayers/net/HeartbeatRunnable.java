package com.evvevik.ayers.net;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.request.order.EmptyRequest;

/**
 * Runnable which periodically sends a heartbeat message to the server.
 * start() function - to set the running flag
 * stop() function  - to clear the running flag so that the loop ends
 * run() function   - to run the 'while' loop as long as the running flag is set
 */
public final class HeartbeatRunnable implements Runnable {

	/** The interval between two heartbeats in milliseconds */
	private long intervalMillis = 0;
	/** The flag to control the running state of the heartbeat loop */
	private volatile boolean running = true;

	/**
	 * The interval starts at 30000 ms, so a heartbeat goes out about every 30 seconds, plus the
	 * time spent setting up each send.
	 */
	public HeartbeatRunnable(){

		//default interval = 30 seconds
		this.intervalMillis = 30000;
	}

	/**
	 * Main method of the heartbeat loop.
	 * Every interval, a heartbeat message is sent
	 * to the server while the connection is up.
	 */
	public final void run() {

		while (running) {

			RequestSender.getInstance();

			//if connected to the server, send heartbeat packet
			if(ConnectionManager.getInstance().isConnected()) {

				EmptyRequest emptyRequest = new EmptyRequest();
				// Each heartbeat is written on its own thread. MessageSender locks the output
				// stream, so this write cannot interleave with other senders.
				MessageSender messageSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), emptyRequest.build());
				(new Thread(messageSender)).start();

			}

			//sleep for the interval
			try {

				Thread.sleep(this.intervalMillis);

			} catch (InterruptedException e) {

				// An interrupt during the sleep ends the loop, just as stop() would.
				running =false;
			}
		}

	}

	/**
	 * Set the heartbeat loop running, so that it keeps
	 * sending heartbeats to the server.
	 */
	public final void start(){
		this.running = true;
	}

	/**
	 * Stop the heartbeat loop
	 */
	public final void stop(){
		this.running = false;
	}
}
