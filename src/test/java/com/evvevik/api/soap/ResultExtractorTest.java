/*
 * Feeds ResultExtractor a SOAP envelope whose response element declares its own default namespace.
 * It checks that parse returns the text of the result element with the XML entities turned back
 * into markup, so the escaped list arrives as <list></list>.
 */
package com.evvevik.api.soap;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultExtractorTest {
	@Test
	public void readsTheResultOfANamespacedSoapReply() throws Exception {
		String reply = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<getCategoriesResponse xmlns=\"http://research.example/\"><result>&lt;list&gt;&lt;/list&gt;</result>"
				+ "</getCategoriesResponse></soap:Body></soap:Envelope>";
		assertEquals("<list></list>", new ResultExtractor().parse(new InputSource(new StringReader(reply))));
	}
}
