/*
 * Parses a two-article XML list with ArticleListHandler and checks the resulting
 * ArticleListResponse field by field.
 */
package com.evvevik.news.parse;

import static org.junit.Assert.assertEquals;

import com.evvevik.api.response.ArticleListResponse;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

/**
 * BaseXmlHandler builds the handler's tag map before reading and gives it local names: the list
 * comes out whole, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArticleListHandlerTest {
	@Test
	public void readsTheArticlesNewestFirst() throws Exception {
		// The handler is built with the name analysis, which becomes the list's name. The first
		// Article in the text is the older one by its date attribute, and only the second one has
		// a TitleChi element.
		ArticleListResponse list = (ArticleListResponse) new ArticleListHandler("analysis").parse(new InputSource(new StringReader(
				"<ArticleList><code>0</code><Article id=\"101\" date=\"2012-03-04 09:30:00\"><TitleEng>Old</TitleEng></Article>"
				+ "<Article id=\"102\" date=\"2012-03-05 09:30:00\"><TitleEng>New</TitleEng><TitleChi>New TC</TitleChi></Article></ArticleList>")));
		assertEquals("analysis", list.getName());
		assertEquals(2, list.getArticles().size());
		// The getters asserted here return the id attribute, the TitleEng text and the TitleChi
		// text. The article with id 102, second in the XML, comes first in the result.
		assertEquals("102", list.getArticles().get(0).getTitle());
		assertEquals("New", list.getArticles().get(0).getDate());
		assertEquals("New TC", list.getArticles().get(0).getSource());
		// The older article, first in the XML, ends up second.
		assertEquals("Old", list.getArticles().get(1).getDate());
	}
}
