package com.evvevik.quote.message.response;

import java.util.Map;

/**
 * Streaming: the names of the stocks asked for, by code; an empty name means there is no such stock.
 */
public final class QuoteNameSnapshot {
	private final Map<Integer, String> names;

	public QuoteNameSnapshot(Map<Integer, String> names) {
		this.names = names;
	}

	public Map<Integer, String> getNames() {
		return names;
	}

	/** The name of code, or null when it was not asked for. */
	public String getName(int code) {
		return names.get(Integer.valueOf(code));
	}
}
