package com.evvevik.engine.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Writes one request of the streaming wire on a connection, off the calling thread.
 */
public final class NetworkTask implements Runnable {
	private final byte requestType;
	private final Socket connection;
	private final byte[] payload;

	public NetworkTask(byte requestType, Socket connection, byte[] payload) {
		this.requestType = requestType;
		this.connection = connection;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			send(connection, payload);
		} catch (IOException e) {
			System.err.println("streaming request " + requestType + " not sent: " + e);
		}
	}

	/** Writes the payload whole; writers of one connection take turns. */
	public static void send(Socket connection, byte[] payload) throws IOException {
		OutputStream out = connection.getOutputStream();
		synchronized (out) {
			out.write(payload);
			out.flush();
		}
	}
}
