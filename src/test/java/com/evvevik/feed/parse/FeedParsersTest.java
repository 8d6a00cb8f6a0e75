/*
 * Feeds literal XML to each parser (FeedParser, ReplyParser, IndexQuoteHandler and
 * SpreadTableHandler) and casts each parse result to the model it should produce. The replies use
 * a prefixed namespace, a default namespace, indentation between elements and an escaped entity,
 * so a handler passes only if it matches local names and puts together text that arrives in
 * pieces.
 */
package com.evvevik.feed.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvevik.feed.model.IndexQuote;
import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;

import java.io.StringReader;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;

/**
 * The feed handlers read element local names: they must get them from a namespaced reply too, and
 * text between elements or split over several chunks must not leak into or cut a value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedParsersTest {
	/**
	 * Wrapping a StringReader lets each parser read the reply straight from the test's literal.
	 */
	private static InputSource xml(String text) {
		return new InputSource(new StringReader(text));
	}

	@Test
	public void quoteFeedReadsNamespacedIndentedReplies() throws Exception {
		FeedData feed = (FeedData) new FeedParser().parse(xml(
				"<f:Feed xmlns:f=\"urn:feed\">\n  <f:UpdateTime>2026-12-16 10:00</f:UpdateTime>\n  <f:RealTime>0</f:RealTime>\n"
				+ "  <f:Item>\n    <f:Code>5</f:Code>\n    <f:FullCode>5.HK</f:FullCode>\n    <f:Status>N</f:Status>\n"
				+ "    <f:A1>HSBC &amp; CO</f:A1>\n    <f:Q4>62.5/62.55</f:Q4>\n    <f:Q5></f:Q5>\n  </f:Item>\n"
				+ "  <f:Item><f:Code></f:Code><f:FullCode>77.HK</f:FullCode><f:Status></f:Status></f:Item>\n</f:Feed>"));
		assertEquals("2026-12-16 10:00", feed.getUpdateTime());
		assertFalse(feed.isRealTime());
		IndexItem item = feed.getItems().get(0);
		assertEquals("5", item.getCode());
		// The parser may deliver text in pieces around the escaped ampersand, so this checks that
		// the pieces are joined into one name.
		assertEquals("HSBC & CO", item.getName());
		// Q4 holds bid and ask split by a slash: 62.5/62.55 gives bid 62.5 and ask 62.55.
		assertEquals(62.5f, item.getBidPrice(), 0);
		assertEquals(62.55f, item.getAskPrice(), 0);
		// Fields with no value read as NaN, and the spread table key reads as -1.
		assertTrue(Float.isNaN(item.getPreviousClose()));
		assertTrue(Float.isNaN(item.getNominal()));
		assertEquals(-1, item.getSpreadTableKey());
		IndexItem unknown = feed.getItems().get(1);
		// Empty Code and Status elements give empty strings, not null.
		assertEquals("", unknown.getCode());
		assertEquals("", unknown.getStatus());
		assertEquals("77.HK", unknown.getFullCode());
	}

	@Test
	public void indexListKeepsOrderAndReadsMissingNumbersAsMinusOne() throws Exception {
		QuoteResult list = (QuoteResult) new ReplyParser().parse(xml(
				"<IndexList xmlns=\"urn:list\">\n <Item>\n  <Id>7</Id>\n  <Code>HSI</Code>\n  <Name>Hang Seng</Name>\n  <Detail>1</Detail>\n </Item>\n"
				+ " <Item><Code>HSIF</Code><Name>Futures</Name><Id>2000001</Id></Item>\n</IndexList>"));
		assertEquals(2, list.getItems().size());
		assertEquals(7, list.getItems().get(0).getId());
		assertEquals("Hang Seng", list.getItems().get(0).getName());
		assertEquals(1, list.getItems().get(0).getDetailFlag());
		// The second item lists Id after Code and Name, so field order inside an Item does not
		// matter; its missing Detail reads as -1.
		assertEquals(2000001, list.getItems().get(1).getId());
		assertEquals(-1, list.getItems().get(1).getDetailFlag());
	}

	@Test
	public void worldIndicesAndSpreadTablesReadNamespacedReplies() throws Exception {
		IndexQuote world = (IndexQuote) new IndexQuoteHandler().parse(xml(
				"<Indices xmlns=\"urn:w\"><LastUpd>16:00</LastUpd><Index><Symbol>DJI</Symbol><Desp>Dow</Desp>"
				+ "<Last>100.5</Last><Change>-1.5</Change><PctChange>-1.47</PctChange></Index></Indices>"));
		assertEquals("16:00", world.getUpdateTime());
		assertEquals("Dow", world.getItems().get(0).getNameEn());
		assertEquals(-1.5f, world.getItems().get(0).getChange(), 0);

		// The cast to a parameterized HashMap cannot be checked at run time, hence the
		// suppression.
		@SuppressWarnings("unchecked")
		HashMap<Byte, TypeEntry> tables = (HashMap<Byte, TypeEntry>) new SpreadTableHandler().parse(xml(
				"<t:SpreadTables xmlns:t=\"urn:t\"><t:Type><t:ID>3</t:ID><t:Row><t:Price>1</t:Price><t:Spread>0.01</t:Spread></t:Row></t:Type></t:SpreadTables>"));
		// Table 3 has a single band with bound 1 and spread 0.01; a price of 0.5 lies below that
		// bound, so stepping up uses 0.01.
		assertEquals(0.01f, tables.get((byte) 3).getPriceStep(0.5f, false), 0);
	}
}
