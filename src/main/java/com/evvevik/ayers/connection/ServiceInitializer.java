package com.evvevik.ayers.connection;

/**
 * Creates the trading services on the calling (UI) thread, so that their Handlers are bound to its
 * Looper before any reply arrives.
 */
public final class ServiceInitializer {

	private ServiceInitializer() {
	}

	public static void initialize() {
		MessageDispatcher.getInstance();
		ConnectionManager.getInstance();
		RequestSender.getInstance();
	}
}
