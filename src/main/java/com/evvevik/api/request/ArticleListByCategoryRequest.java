/*
 * Builds the getArticleListByCategory SOAP envelope in the urn:Iphone namespace with a single
 * category parameter. Type 6 makes ResponseTask dispatch the reply as an ArticleListResponse.
 */
package com.evvevik.api.request;

import com.evvevik.api.soap.SoapRequest;

import java.util.HashMap;

public final class ArticleListByCategoryRequest extends SoapRequest {
	public ArticleListByCategoryRequest(String category) {
		super((short) 6, "urn:Iphone", "getArticleListByCategory");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category", category);
		
		setParams(params);
		buildEnvelope();
	}
}
