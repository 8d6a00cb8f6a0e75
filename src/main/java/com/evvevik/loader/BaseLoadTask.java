package com.evvevik.loader;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Base of the com.evvevik.f.task load tasks: each runs, reads from its ValueSource and reports to its
 * LoadCallback. Nothing in the app starts one.
 */
public abstract class BaseLoadTask implements Runnable {
	protected LoadCallback callback = null;
	protected ValueSource valueSource = null;
	protected ErrorCallback errorCallback = null;

	public BaseLoadTask(LoadCallback callback, ValueSource valueSource, ErrorCallback errorCallback) {
		this.callback = callback;
		this.valueSource = valueSource;
		this.errorCallback = errorCallback;
	}

	protected Object load() throws IOException, SAXException {
		return valueSource.getValue();
	}

	protected Object loadList() throws IOException, SAXException {
		return valueSource.getValue();
	}
}
