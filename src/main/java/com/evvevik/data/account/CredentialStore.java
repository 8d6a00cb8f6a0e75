package com.evvevik.data.account;

import java.util.ArrayList;
import java.util.List;

/**
 * What the account service gives the client at login: its modules (entitlements such as MT_TELETEXT,
 * MT_SNAPSHOT_I, MT_STOCK_WATCH) and the credentials of the quote services.
 */
public final class CredentialStore {
	public static final int LOADED = 100;

	private static final CredentialStore instance = new CredentialStore();

	private final List<String> modules = new ArrayList<String>();
	private String userId = "";
	private String sessionId = "";
	private String sessionKey = "";
	private String accountId = "";
	private String password = "";
	private String brokerCode = "";
	private int accountType;
	private int status;

	private CredentialStore() { }

	public static CredentialStore getInstance() {
		return instance;
	}

	/** The store as it stands (filled at login). */
	public static CredentialStore load() {
		return instance;
	}

	/** The client's modules; empty, never null, before login. */
	public static List<String> getEntitlements() {
		synchronized (instance.modules) {
			return new ArrayList<String>(instance.modules);
		}
	}

	public void setModules(List<String> list) {
		synchronized (modules) {
			modules.clear();
			if (list != null) {
				modules.addAll(list);
			}
			status = list != null ? LOADED : 0;
		}
	}

	/** LOADED once the account service has given the client's modules. */
	public int getStatus() {
		return status;
	}

	public void setCredentials(String userId, String sessionId, String sessionKey, String accountId, String password,
			int accountType, String brokerCode) {
		this.userId = userId;
		this.sessionId = sessionId;
		this.sessionKey = sessionKey;
		this.accountId = accountId;
		this.password = password;
		this.accountType = accountType;
		this.brokerCode = brokerCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getPassword() {
		return password;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getBrokerCode() {
		return brokerCode;
	}
}
