package com.evvevik.news.parse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.evvevik.api.contract.KeyProvider;
import com.evvevik.api.model.ArticleDetail;
import com.evvevik.api.response.ArticleDetailResponse;

/**
 * Parses an article detail response holding titles, dates and content links in English,
 * traditional and simplified Chinese, then downloads each content link when the document ends.
 */
public final class ArticleDetailHandler extends BaseXmlHandler {

	// Holding parsed content
	private String titleEng = "";
	private String titleChi = "";
	private String titleSim = "";
	private String dateEng = "";
	private String dateChi = "";
	private String dateSim = "";
	private String contentEng = "";
	private String contentChi = "";
	private String contentSim = "";
	
	/**
	 * Remembers whether the last Date or content element opened, so the shared Eng, Chi and Sim
	 * children are routed to date or content fields. endElement never clears it.
	 */
	private KeyProvider currentTag;

	// Be aware of the tags defined in spec doc
	private enum DetailTag implements KeyProvider {
		/**
		 * Keys must equal the XML local names exactly, including the lowercase "content" and
		 * "code"; NIL takes the empty key.
		 */
		NIL(""), ARTICLE("Article"), TITLE("Title"), TITLE_ENG("TitleEng"), TITLE_CHI("TitleChi"), TITLE_SIM("TitleSim"), DATE("Date"), ENG("Eng"), CHI("Chi"), SIM("Sim"), CONTENT("content"), ERROR_CODE("code");

		private String label;
		DetailTag(String label) { this.label = label; }
		@Override public final String getKey() { return label; }
	};


	public ArticleDetailHandler() {
		currentElement = DetailTag.NIL;
		currentTag = DetailTag.NIL;
	}

	@Override
	public final void buildTagMap() {
		if(tagMap == null) {
			tagMap = new HashMap<String, KeyProvider>();
			for (DetailTag tag : DetailTag.values()) {
				tagMap.put(tag.getKey(), tag);
			}
		}
		return;
	}
	
	@Override
	public final void startDocument() throws SAXException {
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attrs) throws SAXException {
		
		// If the parsing argument contains the tag string defined in the spec
		if (tagMap.get(localName) != null) {
			
			// Record current XML tag so that it could be processed in the characters() method
			currentElement = tagMap.get(localName);
			
			// If the XML tag is one of the interested tag in the response
			DetailTag detailTag = (DetailTag) tagMap.get(currentElement.getKey());
			// Only Date and content change currentTag; other tags leave the previous group in
			// place.
			switch (detailTag) {
			case DATE:
				currentTag = tagMap.get(localName);
				break;
			case CONTENT:
				currentTag = tagMap.get(localName);
				break;
			default:
				break;
			}
		}
		
		// If the parsing argument does not have a match in tag map, set the current element
		// to null in order to cancel the further characters parsing
		else {
			currentElement = null;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		
		// If currently parsing tag is needed, else just skip the following steps
		if (currentElement != null) {
			DetailTag detailTag = (DetailTag) tagMap.get(currentElement.getKey());	
			// SAX may split one text node over several calls, so each trimmed chunk is appended.
			// Whitespace between tags trims to empty and adds nothing, which is why endElement can
			// leave currentElement unchanged.
			String text = (new String(ch, start, length)).trim();
			
			switch (detailTag) {
			case TITLE_ENG:
				titleEng += text;
				break;
			case TITLE_CHI:
				titleChi += text;
				break;
			case TITLE_SIM:
				titleSim += text;
				break;
			case ENG:
			case CHI:
			case SIM:
				appendText(detailTag, text);
				break;
			case ERROR_CODE:
				errorCode += text;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Eng, Chi or Sim text seen before any Date or content element is dropped.
	 */
	private synchronized void appendText(DetailTag tag, String text)
	{
		if (currentTag != null) {
			if (currentTag.getKey().equals("Date")) {
				switch (tag)
				{
				case ENG:
					dateEng += text;
					break;
				case CHI:
					dateChi += text;
					break;
				case SIM:
					dateSim += text;
					break;
				default:
					break;
				}
			} else if (currentTag.getKey().equals("content")) {
				switch (tag)
				{
				case ENG:
					contentEng += text;
					break;
				case CHI:
					contentChi += text;
					break;
				case SIM:
					contentSim += text;
					break;
				default:
					break;
				}
			}
			
		}
		
	}
	
	
	@Override
	public final void endElement(String namespaceURI, String localName,	String qName) throws SAXException {
		// Do nothing
	}

	@Override
	public final void endDocument() throws SAXException {
		
		// Build the right model according to the parsed result above
		ArticleDetail rawData = new ArticleDetail();
		
		// Mapping content url and fetched content to news content
		rawData.setHigh(contentEng.replace("getContent", "getContentAndroid") + "&platform=ANDROID");
		// Each of the three fetches is a blocking network call made on the parsing thread, one
		// after another.
		rawData.setClose(fetchContent(rawData.getHigh()));
		
		// Price field is used for date by news
		rawData.setPrice(dateEng);
		
		
		// Symbol field is used for Title (Eng) by news
		rawData.setSymbol(titleEng);
		rawData.setLow(contentChi.replace("getContent", "getContentAndroid") + "&platform=ANDROID");
		rawData.setVolume(fetchContent(rawData.getLow()));
		
		
		// Change field is used for date by news
		rawData.setChange(dateChi);
		
		
		// Name field is used for Title (Chi) by news
		rawData.setName(titleChi);
		rawData.setOpen(contentSim.replace("getContent", "getContentAndroid") + "&platform=ANDROID");
		rawData.setMarketCap(fetchContent(rawData.getOpen()));
		
		// Change percent field is used for date by news
		rawData.setChangePercent(dateSim);
		
		
		// Sector field is used for Title (Sim) by news
		rawData.setSector(titleSim);
		
		ArticleDetailResponse model = new ArticleDetailResponse(rawData);
		try {
			// Empty, non-numeric or out-of-range codes, such as "40000", fall back to -1.
			model.setType(Short.valueOf(errorCode));
		} catch (Exception e) {
			model.setType(Short.valueOf((short) -1));
		}

		// Supply the data model to the caller
		result  = model;
	}
	
	/**
	 * Returns the body with line breaks removed and the first src link pointed at the viewer, the
	 * body unchanged when no src matches, or null when the URL is malformed or the request fails.
	 */
	private static String fetchContent(String url) {
		// Pattern for matching a src attribute, whose url gets wrapped in the Google Docs viewer
		String content = null;
		Pattern p = Pattern.compile("(src=\"[^\"]*\" )");
		try {
			URL sourceUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setDefaultUseCaches(false);
			conn.setUseCaches(false);
			InputStream contentStream = conn.getInputStream();
			content = ArticleDetailHandler.readStream(contentStream);
			// Line breaks are removed before matching.
			content = content.trim().replace("\r", "");
			content = content.replaceAll("\n", "");
			
			Matcher m = p.matcher(content);
			while (m.find()) {
				try {
					String http = m.group().replace("src=", "");
					http = http.replace("\"", "");
					http = http.trim();
					String newUrl = "https://docs.google.com/viewer?embedded=true&url=" + http;
					// Only the first match is rewritten
					return content.replace(http, newUrl);
				} catch (Exception e) {
					continue;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * Always decodes as UTF-8 whatever charset the response declares, and closes the stream even
	 * when a read fails; a null stream yields "".
	 */
	private static String readStream(InputStream is) throws IOException {
		if (is != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			return writer.toString();
		} else {
			return "";
		}
	}
	
	
}
