/*
 * Stand-in for the broker's research server (http://m.broker.example//soap/function.php, the
 * RequestSender.soapUrl setting) and its article content pages. SOAP requests are routed by the
 * operation element in the body (the app sends no SOAPAction): getArticleListByCategory lists the
 * research rows of stubs/data/standin.txt in the asked category, getArticleByCategory gives one
 * article's content links. The answer is in <result>, as one line of compact XML in CDATA, the form
 * ArticleListHandler and ArticleDetailHandler read. Content pages (getContent.php and the
 * getContentAndroid.php form the app asks for) are HTML with the article's title in the asked
 * language. Every request is recorded.
 */
package com.evvevik.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

public final class ResearchService {
	private static final String SOAP_PATH = "/soap/function.php";

	private final StandInServer server;
	/** research|id|category|date|title en|title tc|title sc */
	private final List<String[]> articles;
	private final List<String> requests = new ArrayList<String>();

	ResearchService(StandInServer server) {
		this.server = server;
		this.articles = server.data.rows("research");
		server.http.createContext("/soap/", this::handle);
	}

	/** The URL to give RequestSender.soapUrl. */
	public String soapUrl() {
		return server.httpUrl() + SOAP_PATH;
	}

	/** What the app asked for so far, one line each: "operation param=value" or "content id=.. lang=..". */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private synchronized void record(String line) {
		requests.add(line);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		if (path.equals(SOAP_PATH)) {
			body = soap(body).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=utf-8";
		} else if (path.startsWith("/soap/getContent")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			record("content id=" + query.get("id") + " lang=" + query.get("lang"));
			body = content(query.get("id"), query.get("lang")).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String soap(byte[] request) {
		String operation = "";
		String param = "";
		String value = "";
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
			Element call = firstChild(firstChild(envelope));
			operation = call.getLocalName();
			Element argument = firstChild(call);
			if (argument != null) {
				param = argument.getLocalName();
				value = argument.getTextContent();
			}
		} catch (Exception e) {
			operation = "malformed";
		}
		record(operation + " " + param + "=" + value);
		String inner;
		if (operation.equals("getArticleListByCategory")) {
			inner = list(value);
		} else if (operation.equals("getArticleByCategory")) {
			inner = detail(value);
		} else {
			inner = "<Error><code>2</code></Error>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
				+ " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><ns1:" + operation
				+ "Response xmlns:ns1=\"urn:Iphone\"><result><![CDATA[" + inner + "]]></result></ns1:" + operation
				+ "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/** The category's articles in file order; the app sorts them by date. */
	private String list(String category) {
		StringBuilder b = new StringBuilder("<ArticleList><code>0</code>");
		for (String[] a : articles) {
			if (a[1].equals(category)) {
				b.append("<Article id=\"").append(a[0]).append("\" date=\"").append(a[2]).append("\"><TitleEng>").append(a[3])
						.append("</TitleEng><TitleChi>").append(a[4]).append("</TitleChi><TitleSim>").append(a[5])
						.append("</TitleSim></Article>");
			}
		}
		return b.append("</ArticleList>").toString();
	}

	private String detail(String id) {
		String[] a = article(id);
		if (a == null) {
			return "<Article><code>1</code></Article>";
		}
		String link = server.httpUrl() + "/soap/getContent.php?id=" + a[0] + "&lang=";
		return "<Article><Title><TitleEng>" + a[3] + "</TitleEng><TitleChi>" + a[4] + "</TitleChi><TitleSim>" + a[5]
				+ "</TitleSim></Title><Date><Eng>" + a[2] + "</Eng><Chi>" + a[2] + "</Chi><Sim>" + a[2]
				+ "</Sim></Date><content><Eng>" + link + "en</Eng><Chi>" + link + "tc</Chi><Sim>" + link
				+ "sc</Sim></content><code>0</code></Article>";
	}

	private String content(String id, String lang) {
		String[] a = article(id);
		if (a == null) {
			return "<html><body><p>No such article</p></body></html>";
		}
		String title = "tc".equals(lang) ? a[4] : "sc".equals(lang) ? a[5] : a[3];
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + a[2] + "</p></body></html>";
	}

	private String[] article(String id) {
		for (String[] a : articles) {
			if (a[0].equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static Element firstChild(Node parent) {
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}
}
