package com.evvevik.net.task;

import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.parse.ReplyParser;

import java.io.IOException;

import org.xml.sax.SAXException;

public final class HandlerFetchTask extends XmlFetchTask {
	
	public HandlerFetchTask(String url, ReplyParser handler) {
		super(false, url, handler);
	}
	
	@Override
	public final void run() {
		try {
			Object result = fetchAndParse();
			// Plain HTTP. The handler's result must be a QuoteResult or the cast throws; a fetch or
			// parse error dispatches null, so the listener still closes its loading dialog.
			ResultDispatcher.getInstance().dispatch((QuoteResult) result);
		} catch (IOException e) {
			ResultDispatcher.getInstance().dispatch((QuoteResult) null);
		} catch (SAXException e) {
			ResultDispatcher.getInstance().dispatch((QuoteResult) null);
		}
	}
}
