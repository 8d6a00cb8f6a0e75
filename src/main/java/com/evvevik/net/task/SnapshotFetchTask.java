/*
 * Plain HTTP fetch built with no URL or parser; the parsed result is cast to SnapshotData and
 * dispatched, while I/O and SAX errors are swallowed.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.SnapshotData;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class SnapshotFetchTask extends XmlFetchTask {
	
	protected SnapshotFetchTask() {
		super(false, null, null);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((SnapshotData) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
