/*
 * Base for SOAP calls that builds the request envelope as a single string. Subclass constructors
 * pass a type code, namespace and operation, call setParams, and then call buildEnvelope. toString
 * returns the finished envelope, which SoapCall posts.
 */
package com.evvevik.api.soap;

import java.util.HashMap;
import java.util.Iterator;

public abstract class SoapRequest {
	private short type = -1;
	private String namespace = null;
	private String operation = null;
	private HashMap<String, String> params = null;
	private String xml = "";
	
	public SoapRequest(short type, String namespace, String operation) {
		this.type = type;
		this.namespace = namespace;
		this.operation = operation;
	}
	
	protected final void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	
	/**
	 * Appends to xml instead of resetting it, so it must run once and after setParams. A second
	 * call would append a second envelope.
	 */
	protected final synchronized void buildEnvelope() {
		xml += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns=\"" + namespace + "\">";
		xml += "<soap:Body>";
		xml += "<" + operation + ">";
		
		if (params != null && params.size() > 0) {
			for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				// Each parameter becomes a child element of the operation, with its value escaped.
				// Order follows HashMap iteration, not insertion order, and a null value is
				// written as the text null.
				xml += "<" + key + ">" + escapeXml(params.get(key)) + "</" + key + ">";
			}
		}
		
		xml += "</" + operation + ">";
		xml += "</soap:Body>";
		xml += "</soap:Envelope>";
	}
	
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// For example, a<b & c becomes a&lt;b &amp; c.
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@Override
	public String toString() {
		return xml;
	}
	
	public final short getType() {
		return type;
	}
}
