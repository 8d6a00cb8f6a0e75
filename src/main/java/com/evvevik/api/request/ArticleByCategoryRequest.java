/*
 * Builds the getArticleByCategory SOAP envelope in the urn:Iphone namespace with a single id
 * parameter. Type 7 makes ResponseTask dispatch the reply as an ArticleDetailResponse.
 */
package com.evvevik.api.request;

import com.evvevik.api.soap.SoapRequest;

import java.util.HashMap;

public final class ArticleByCategoryRequest extends SoapRequest {
	public ArticleByCategoryRequest(String id) {
		super((short) 7, "urn:Iphone", "getArticleByCategory");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		
		setParams(params);
		buildEnvelope();
	}
}
