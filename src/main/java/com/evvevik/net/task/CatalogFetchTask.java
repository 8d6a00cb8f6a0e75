/*
 * Runs a plain HTTP fetch built with no URL or parser, casts the parsed result to CatalogData and
 * dispatches it; fetch and parse errors are caught and nothing is dispatched.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.CatalogData;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class CatalogFetchTask extends XmlFetchTask {
	
	protected CatalogFetchTask() {
		super(false, null, null);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((CatalogData) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
