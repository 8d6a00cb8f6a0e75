/*
 * Empty SoapResult subtype; ResponseTask casts type 4 results to it.
 */
package com.evvevik.api.response;

import com.evvevik.api.soap.SoapResult;

public final class IndexResponse extends SoapResult {
	public IndexResponse() { }
}
