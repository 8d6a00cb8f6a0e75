/*
 * Holds the portfolio list in one shared instance: setPortfolios replaces its contents and
 * getPortfolios returns a copy, both under the list's own lock, so a reader never sees a
 * half-replaced list.
 */
package com.evvevik.portfolio.manager;

import java.util.ArrayList;
import java.util.List;

import com.evvevik.portfolio.Portfolio;

/**
 * The logged-in client's portfolios, as StockWatchManager loaded them from the account service.
 */
public final class PortfolioManager {
	private static final PortfolioManager instance = new PortfolioManager();

	private final ArrayList<Portfolio> portfolios = new ArrayList<Portfolio>();

	private PortfolioManager() { }

	public static PortfolioManager getInstance() {
		return instance;
	}

	public ArrayList<Portfolio> getPortfolios() {
		synchronized (portfolios) {
			// Callers get their own copy to iterate or change freely.
			return new ArrayList<Portfolio>(portfolios);
		}
	}

	public void setPortfolios(List<Portfolio> list) {
		synchronized (portfolios) {
			portfolios.clear();
			// Null simply leaves the list empty.
			if (list != null) {
				portfolios.addAll(list);
			}
		}
	}
}
