package com.evvevik.hub.session;

/**
 * Holds the session token that the hub hands out for the current login.
 */
public final class HubSession {

	private static HubSession instance = null;

	private String sessionToken = null;

	private HubSession() {
	}

	public static synchronized HubSession getInstance() {
		if (instance == null) {
			instance = new HubSession();
		}
		return instance;
	}

	public final void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
}
