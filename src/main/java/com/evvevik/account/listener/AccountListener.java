package com.evvevik.account.listener;

/**
 * Told on the main thread how the account service answered a login request: the client's modules and
 * streaming credentials are in CredentialStore, or the request failed.
 */
public interface AccountListener {
	void onServicesLoaded();

	void onRequestFailed();
}
