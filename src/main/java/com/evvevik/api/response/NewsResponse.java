/*
 * Empty SoapResult subtype; ResponseTask casts type 2 results to it.
 */
package com.evvevik.api.response;

import com.evvevik.api.soap.SoapResult;

public final class NewsResponse extends SoapResult {
	public NewsResponse() { }
}
