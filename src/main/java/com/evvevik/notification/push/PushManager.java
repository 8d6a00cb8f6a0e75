package com.evvevik.notification.push;

/**
 * Push notifications: the language the client chose for them.
 */
public final class PushManager {
	private static final PushManager instance = new PushManager();

	private String language;

	private PushManager() { }

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void reset() {
		language = null;
	}

	public synchronized void setLanguage(String language) {
		this.language = language;
	}
}
