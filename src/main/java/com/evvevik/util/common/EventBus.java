package com.evvevik.util.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key to object store shared by the screens (flags such as IS_LOGOUT, the live tab host,
 * the stock being watched).
 */
public final class EventBus {
	private static final EventBus instance = new EventBus();

	private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

	private EventBus() { }

	public static EventBus getInstance() {
		return instance;
	}

	public void put(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public Object remove(String key) {
		return values.remove(key);
	}
}
