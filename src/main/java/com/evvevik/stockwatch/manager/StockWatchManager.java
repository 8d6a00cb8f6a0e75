/*
 * Loads the client's portfolios once per start call. The caller's thread reads the user and
 * session ids from CredentialStore, and a new thread fetches the portfolio XML from the account
 * service. That thread reads each portfolio element's id attribute and text into a list, then
 * hands the whole list to PortfolioManager. Any failure along the way is printed, and
 * PortfolioManager keeps what it had.
 */
package com.evvevik.stockwatch.manager;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.portfolio.Portfolio;
import com.evvevik.portfolio.manager.PortfolioManager;

/**
 * Stock watch (module MT_STOCK_WATCH): started after login, it loads the client's portfolios (watch
 * lists) from the account service into PortfolioManager.
 *
 * Wire: GET {AccountServiceManager.serviceUrl}/portfolios?user_id=USER&session_id=SESSION answers
 * &lt;portfolios&gt;&lt;portfolio id="1"&gt;NAME&lt;/portfolio&gt;...&lt;/portfolios&gt;.
 */
public final class StockWatchManager {
	private static final StockWatchManager instance = new StockWatchManager();

	private StockWatchManager() { }

	public static StockWatchManager getInstance() {
		return instance;
	}

	public void start() {
		// The credentials are read before the thread starts, so the request uses the session
		// current at the moment of the call.
		final CredentialStore store = CredentialStore.getInstance();
		final String userId = store.getUserId();
		final String sessionId = store.getSessionId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Both ids are URL-encoded so that characters such as & or = in them cannot
					// break the query string.
					String xml = AccountServiceManager.fetch("/portfolios?user_id=" + URLEncoder.encode(userId, "UTF-8")
							+ "&session_id=" + URLEncoder.encode(sessionId, "UTF-8"));
					ArrayList<Portfolio> portfolios = new ArrayList<Portfolio>();
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(xml));
					for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
						if (event == XmlPullParser.START_TAG && "portfolio".equals(parser.getName())) {
							// parseInt throws on a missing or non-numeric id, which abandons the
							// whole list rather than skipping that entry.
							int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
							// nextText returns the element's text ("" when empty) and leaves the
							// parser on its end tag, so the loop's next() moves on to the
							// following element.
							portfolios.add(new Portfolio(id, parser.nextText()));
						}
					}
					// Only a fully parsed list reaches PortfolioManager, and it is set from this
					// worker thread.
					PortfolioManager.getInstance().setPortfolios(portfolios);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
