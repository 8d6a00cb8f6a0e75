package com.evvevik.loader;

/**
 * Where a load task reads its value from.
 */
public interface ValueSource {
	String getValue();
}
