package com.evvevik.net.task;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.evvevik.feed.parse.XmlParser;

/*
 * This class provide a basic job description for a task
 *  to be handled.
 */
public abstract class XmlFetchTask implements Runnable {
	/**
	 * The constructor always overwrites this default.
	 */
	protected boolean secure = true;
	private String url = null;
	private XmlParser handler = null;
	
	public XmlFetchTask(boolean secure, String url, XmlParser handler) {
		this.secure = secure;
		this.url = url;
		this.handler = handler;
	}
	
	// Fetch data and use handler to parse result.
	protected final Object fetchAndParse() throws IOException, SAXException {
		Object parsedResult = null;
		URL website = new URL(url);
		// With secure set, an http URL returns a plain HttpURLConnection and the cast throws
		// ClassCastException.
		if (secure) {
			// Establish secure connection.
			HttpsURLConnection connection = (HttpsURLConnection) website.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// setDefaultUseCaches changes the default for URL connections created later, not only
			// for this one.
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			parsedResult = parse(connection);
		}
		else {
			// Regular connection.
			HttpURLConnection connection = (HttpURLConnection) website.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			parsedResult = parse(connection);
		}
		return parsedResult;
	}
	
	// Parses the reply, then closes its stream and the connection, also when parsing fails.
	private Object parse(HttpURLConnection connection) throws IOException, SAXException {
		InputStream in = null;
		try {
			in = connection.getInputStream();
			InputSource xml = new InputSource(in);
			return handler.parse(xml);
		} finally {
			if (in != null) in.close();
			connection.disconnect();
		}
	}
}
