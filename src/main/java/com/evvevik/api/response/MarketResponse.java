/*
 * Empty SoapResult subtype; ResponseTask casts type 5 results to it.
 */
package com.evvevik.api.response;

import com.evvevik.api.soap.SoapResult;

public final class MarketResponse extends SoapResult {
	public MarketResponse() { }
}
