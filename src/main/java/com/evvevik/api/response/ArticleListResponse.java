/*
 * SoapResult holding a named list of ArticleSummary entries, which is reordered once when it is
 * constructed.
 */
package com.evvevik.api.response;

import com.evvevik.api.model.ArticleSummary;
import com.evvevik.datesort.DateComparator;
import com.evvevik.api.soap.SoapResult;

import java.util.ArrayList;
import java.util.Collections;

public final class ArticleListResponse extends SoapResult {
	private String name = null;
	private ArrayList<ArticleSummary> articles = null;
	private DateComparator comparator = null;
	
	public ArticleListResponse(String name, ArrayList<ArticleSummary> articles) {
		this.articles = articles;
		this.name = name;
		
		comparator = new DateComparator();
		// Sorts the caller's own list in place, since the field holds the same reference and not a
		// copy, then reverses it. getArticles therefore returns the reverse of DateComparator
		// order. A null list throws here.
		Collections.sort(this.articles, comparator);
		Collections.reverse(articles);
	}
	
	public final ArrayList<ArticleSummary> getArticles() {
		return articles;
	}
	
	public final String getName() {
		return name;
	}
}
