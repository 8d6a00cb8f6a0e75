/*
 * Lazily created singleton; the index pages send its account id (default -1) and user name
 * (default null) with quote requests and detail-page URLs.
 */
package com.evvevik.cpy.freeapp.session;

public final class Session {

	private static Session instance = null;
	private int accountId = -1;
	private String userName = null;
	private String sessionToken = null;
	
	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	public final int getAccountId() {
		return accountId;
	}

	public final String getUserName() {
		return userName;
	}
}
