package com.evvevik.account.manager;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.portfolio.manager.PortfolioManager;

/**
 * The data the account service gave the logged-in client: its modules and credentials
 * (CredentialStore) and its portfolios (PortfolioManager). Cleared at each login and at logout.
 */
public final class AccountDataManager {
	private static final AccountDataManager instance = new AccountDataManager();

	private AccountDataManager() { }

	public static AccountDataManager getInstance() {
		return instance;
	}

	public void clear() {
		CredentialStore.getInstance().setModules(null);
		CredentialStore.getInstance().setCredentials("", "", "", "", "", 0, "");
		PortfolioManager.getInstance().setPortfolios(null);
	}
}
