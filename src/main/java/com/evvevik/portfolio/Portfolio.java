package com.evvevik.portfolio;

/**
 * One of the client's portfolios (stock watch lists) kept by the account service.
 */
public final class Portfolio {
	private final int id;
	private final String name;

	public Portfolio(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
