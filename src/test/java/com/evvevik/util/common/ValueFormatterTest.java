package com.evvevik.util.common;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValueFormatterTest {
	@Test
	public void stockCodeIsTheFiveDigitFormOfTheFeedCode() {
		// The quote screen compares it with getFullCode() minus ".HK" and parses it back as a number.
		assertEquals("00005", ValueFormatter.getInstance().format(1, 5));
		assertEquals("03988", ValueFormatter.format(1, 3988));
		assertEquals(388, Integer.parseInt(ValueFormatter.format(1, 388)));
	}

	@Test
	public void quotePricesParseBackAndOrderValuesAreGrouped() {
		// Bid/ask and last are read back with Float.valueOf, so no grouping; 3-decimal ticks survive.
		assertEquals("12345.50", ValueFormatter.format(7, 12345.5f));
		assertEquals("0.123", ValueFormatter.format(2, 0.123f));
		assertEquals("-1.00", ValueFormatter.format(3, -1f));
		assertEquals("0.00", ValueFormatter.format(4, -0.001f));
		assertEquals("21,345.68", ValueFormatter.format(43, 21345.678f));
		// Ladders and order screens strip the commas before parsing.
		assertEquals("1,234.02", ValueFormatter.format(1234.02f));
		assertEquals("2,000", ValueFormatter.format(Integer.valueOf(2000)));
		assertEquals("6,170.000", ValueFormatter.format(new BigDecimal("12.34").multiply(new BigDecimal("500.0"))));
	}

	@Test
	public void missingValuesGiveEmptyTextOrThePlaceholder() {
		assertEquals("", ValueFormatter.format(44, Float.NaN));
		assertEquals("", ValueFormatter.format(Float.POSITIVE_INFINITY));
		assertEquals("-", ValueFormatter.format(45, -1));
	}
}
