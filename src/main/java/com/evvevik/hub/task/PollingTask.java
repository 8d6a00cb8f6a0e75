package com.evvevik.hub.task;

import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.EmptyRequest;

import java.io.OutputStream;

/**
 * Keeps the hub session open: while running, sends a keep-alive (1102) on the given stream every
 * 30 seconds, the first one 30 seconds after the start.
 */
public final class PollingTask implements Runnable {

	private OutputStream output = null;
	private long intervalMillis = 30000;
	private volatile boolean running = true;

	public PollingTask(OutputStream output) {
		this.output = output;
	}

	public final void run() {
		while (running) {
			try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException e) {
				running = false;
			}
			if (running) {
				new Thread(new MessageSender(output, new EmptyRequest().build())).start();
			}
		}
	}

	public final void restart() {
		running = true;
	}

	public final void stop() {
		running = false;
	}
}
