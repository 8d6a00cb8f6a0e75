package com.evvevik.util.text;

import java.util.WeakHashMap;

/**
 * Lends each owner a StringBuffer and keeps it for the owner's next use once it is released. Owners
 * are held weakly, so a finished screen does not stay in memory through its buffer.
 */
public final class StringBufferPool {

	private static final StringBufferPool instance = new StringBufferPool();

	private final WeakHashMap<Object, StringBuffer> idle = new WeakHashMap<Object, StringBuffer>();

	private StringBufferPool() { }

	public static StringBufferPool getInstance() {
		return instance;
	}

	/** An empty buffer for the owner. */
	public synchronized StringBuffer obtain(Object owner) {
		StringBuffer buffer = idle.remove(owner);
		if (buffer == null) {
			buffer = new StringBuffer();
		}
		buffer.setLength(0);
		return buffer;
	}

	public synchronized void release(Object owner, StringBuffer buffer) {
		buffer.setLength(0);
		idle.put(owner, buffer);
	}
}
