/*
 * Fetches over plain HTTP and parses with a SpreadTableHandler, whose result is the
 * ID-to-TypeEntry map; the unchecked cast restores that type before dispatch, and fetch or parse
 * errors dispatch nothing.
 */
package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.feed.parse.SpreadTableHandler;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.SAXException;

public final class TableFetchTask extends XmlFetchTask {
	
	public TableFetchTask(String url, SpreadTableHandler handler) {
		super(false, url, handler);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			ResultDispatcher.getInstance().dispatch((HashMap<Byte, TypeEntry>) result);
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}
}
