package com.evvevik.news.parse;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.evvevik.api.contract.KeyProvider;
import com.evvevik.api.model.ArticleSummary;
import com.evvevik.api.response.ArticleListResponse;

/**
 * Builds one ArticleSummary per Article element, filled from its attributes and its three title
 * children.
 */
public final class ArticleListHandler extends BaseXmlHandler {

	private ArrayList<ArticleSummary> articles = null;
	private ArticleSummary currentArticle = null;
	private String titleEng = "";
	private String titleChi = "";
	private String titleSim = "";
	private String source = null;

	// Be aware of the tags defined in spec doc
	private enum ListTag implements KeyProvider {
		NIL(""), ARTICLE("Article"), TITLE_ENG("TitleEng"), TITLE_CHI("TitleChi"), TITLE_SIM("TitleSim"), ERROR_CODE("code");

		private String label;
		ListTag(String label) { this.label = label; }
		@Override public final String getKey() { return label; }
	};


	public ArticleListHandler(String source) {
		currentElement = ListTag.NIL;
		this.source = source;
	}

	@Override
	public final void buildTagMap() {
		if(tagMap == null) {
			tagMap = new HashMap<String, KeyProvider>();
			for (ListTag tag : ListTag.values()) {
				tagMap.put(tag.getKey(), tag);
			}
		}
		return;
	}
	
	@Override
	public final void startDocument() throws SAXException {
		// A fresh list per document; with no Article element the response gets an empty list.
		articles = new ArrayList<ArticleSummary>();
	}

	@Override
	public final void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
		
		// If the parsing argument contains the tag string defined in the spec
		if (tagMap.get(localName) != null) {
			// Record current XML tag so that it could be processed in the characters() method
			currentElement = tagMap.get(localName);
			
			// If currently reading tag is an article
			// Then create a new article summary for holding parsed data
			if (currentElement == ListTag.ARTICLE) {
				currentArticle = new ArticleSummary();
				// The id attribute is stored as the title and the date attribute as the url.
				currentArticle.setTitle(attrs.getValue(namespaceURI, "id"));
				currentArticle.setUrl(attrs.getValue(namespaceURI, "date"));
			}
		}
		
		// If the parsing argument does not have a match in tag map, set the current element
		// to NIL in order to cancel the further characters parsing
		else {
			currentElement = ListTag.NIL;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		
		// If currently parsing tag is needed, else just skip the following steps
		if (currentElement != null) {
			// currentElement is never null here, since unknown tags map to NIL and NIL's empty key
			// maps back to NIL.
			ListTag listTag = (ListTag) tagMap.get(currentElement.getKey());
			// Pieces are kept as delivered, so whitespace where SAX splits a text stays.
			String text = new String(ch, start, length);
			
			// If the xml parsing tag is in spec doc, then save to
			// the model object
			switch (listTag) {
			case TITLE_ENG:
				titleEng += text;
				break;
			case TITLE_CHI:
				titleChi += text;
				break;
			case TITLE_SIM:
				titleSim += text;
				break;
			case ERROR_CODE:
				errorCode += text;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void endElement(String namespaceURI, String localName,	String qName) throws SAXException {
		if (tagMap.get(localName) != null) {
			// Points currentElement at the closing tag for the checks below; it is reset to NIL
			// after them, so whitespace after the tag alters no field.
			currentElement = tagMap.get(localName);
			// Title elements must sit inside an Article, because currentArticle is null before the
			// first one. TitleEng goes to the date, TitleChi to the source and TitleSim to the
			// summary.
			if (currentElement == ListTag.TITLE_ENG) {
				currentArticle.setDate(titleEng);
			} else if (currentElement == ListTag.TITLE_CHI) {
				currentArticle.setSource(titleChi);
			} else if (currentElement == ListTag.TITLE_SIM) {
				currentArticle.setSummary(titleSim);
			} else if (currentElement == ListTag.ARTICLE) {
				articles.add(currentArticle);
				// Cleared here so the next article's text does not append to this one's titles.
				titleEng = "";
				titleChi = "";
				titleSim = "";
			}
		}
		currentElement = ListTag.NIL;
	}

	@Override
	public final void endDocument() throws SAXException {
		// Build the right model according to the parsed result above
		ArticleListResponse model = new ArticleListResponse(source, articles);
		try {
			// Same fallback as the detail handler: unparsable codes become -1.
			model.setType(Short.valueOf(errorCode));
		} catch (Exception e) {
			model.setType(Short.valueOf((short) -1));
		}

		// Supply the data model to the caller
		result  = model;
	}
}
