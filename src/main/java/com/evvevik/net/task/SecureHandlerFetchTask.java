/*
 * Passing secure as true makes the base class cast the connection to HttpsURLConnection, so the
 * URL must use https; the FeedParser result is cast to FeedData and dispatched, errors dispatch
 * nothing.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.quote.data.FeedData;
import com.evvevik.feed.parse.FeedParser;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class SecureHandlerFetchTask extends XmlFetchTask {
	
	public SecureHandlerFetchTask(String url, FeedParser handler) {
		super(true, url, handler);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((FeedData) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
