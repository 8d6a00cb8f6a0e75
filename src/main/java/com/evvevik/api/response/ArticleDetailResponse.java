/*
 * SoapResult that wraps one ArticleDetail. ResponseTask casts type 7 results to this class and
 * passes them to dispatchResult.
 */
package com.evvevik.api.response;

import com.evvevik.api.model.ArticleDetail;
import com.evvevik.api.soap.SoapResult;

public final class ArticleDetailResponse extends SoapResult {
	private ArticleDetail article = null;
	
	public ArticleDetailResponse(ArticleDetail article) {
		this.article = article;
	}
	
	public final ArticleDetail getArticle() {
		return article;
	}
}
