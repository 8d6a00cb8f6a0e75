/*
 * Plain HTTP fetch built with no URL or parser; the parsed result is cast to ReferenceData and
 * dispatched, while I/O and SAX errors are swallowed.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.ReferenceData;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class ReferenceFetchTask extends XmlFetchTask {
	
	protected ReferenceFetchTask() {
		super(false, null, null);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((ReferenceData) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
