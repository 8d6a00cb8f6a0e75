/*
 * Abstract Runnable base that posts a SoapRequest envelope over HTTP or HTTPS and turns the reply
 * into a SoapResult. sendRequest writes request.toString() as the UTF-8 body of a POST. It then
 * reads the reply with the ResultExtractor to get the text of the result element and parses that
 * text as XML with the supplied BaseXmlHandler. Subclasses implement run and call sendRequest.
 */
package com.evvevik.api.soap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import com.evvevik.news.parse.BaseXmlHandler;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class SoapCall implements Runnable {
	protected boolean useHttps = true;
	private String url = null;
	private ResultExtractor handler = null;
	private SoapRequest request = null;
	private BaseXmlHandler parser = null;
	
	public SoapCall(String url, SoapRequest request, BaseXmlHandler parser) {
		// The constructor always turns HTTPS off, so the plain HTTP branch runs unless a subclass
		// sets useHttps to true before calling sendRequest.
		this.useHttps = false;
		this.url = url;
		this.parser = parser;
		this.request = request;
		this.handler = new ResultExtractor();
	}
	
	protected final SoapResult sendRequest() throws IOException, SAXException {
		URL url = new URL(this.url);
		OutputStreamWriter output = null;
		
		if (useHttps) {
			HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			output = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			
			output.write(request.toString());
			output.flush();
			
			InputSource resultSource = new InputSource(connection.getInputStream());
			// The extracted text is XML whose entities SAX has already decoded. Re-escaping every
			// ampersand lets the second parse accept it; for example "Q&A" becomes "Q&amp;A".
			String rawContent = handler.parse(resultSource).replaceAll("&", "&amp;");
			InputSource resultInputSource = new InputSource(new ByteArrayInputStream(rawContent.getBytes()));
			return parser.parse(resultInputSource);
		}
		else {
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			InputStream input = null;
			try {
				output = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
				
				output.write(request.toString());
				output.flush();
				
				input = connection.getInputStream();
				InputSource resultSource = new InputSource(input);
				String rawContent = handler.parse(resultSource).replaceAll("&", "&amp;");
				InputSource resultInputSource = new InputSource(new ByteArrayInputStream(rawContent.getBytes()));
				return parser.parse(resultInputSource);
			} finally {
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} finally {
					connection.disconnect();
				}
			}
		}
	}
}
