/*
 * Fetches over plain HTTP and parses with an IndexQuoteHandler, whose result is the IndexQuote
 * built for the document; that quote is dispatched, and fetch or parse errors dispatch nothing.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.IndexQuote;
import com.evvevik.feed.parse.IndexQuoteHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class IndexFetchTask extends XmlFetchTask {
	
	public IndexFetchTask(String url, IndexQuoteHandler handler) {
		super(false, url, handler);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((IndexQuote) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
