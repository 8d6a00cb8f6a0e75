/*
 * Mutable holder for one entry in an article list: title, url, date, source and summary strings.
 * Every field starts as null, unlike ArticleDetail whose fields start empty, so callers must check
 * for null before use. The setters store whatever they are given.
 */
package com.evvevik.api.model;

public final class ArticleSummary {
	private String title = null;
	private String url = null;
	private String date = null;
	private String source = null;
	private String summary = null;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	public final String getDate() {
		return date;
	}
	
	public final void setDate(String date) {
		this.date = date;
	}
	
	public final String getSource() {
		return source;
	}
	
	public final void setSource(String source) {
		this.source = source;
	}
	
	public final String getSummary() {
		return summary;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
}
