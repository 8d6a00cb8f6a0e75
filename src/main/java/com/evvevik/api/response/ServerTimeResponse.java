/*
 * Empty SoapResult subtype; ResponseTask casts type 8 results to it.
 */
package com.evvevik.api.response;

import com.evvevik.api.soap.SoapResult;

public final class ServerTimeResponse extends SoapResult {
	public ServerTimeResponse() { }
}
