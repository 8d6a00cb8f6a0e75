/*
 * Contract for any object that can supply a key as a string.
 */
package com.evvevik.api.contract;

public interface KeyProvider {
	public String getKey();
}
