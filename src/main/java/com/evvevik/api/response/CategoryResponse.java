/*
 * Empty SoapResult subtype; ResponseTask casts type 3 results to it.
 */
package com.evvevik.api.response;

import com.evvevik.api.soap.SoapResult;

public final class CategoryResponse extends SoapResult {
	public CategoryResponse() { }
}
