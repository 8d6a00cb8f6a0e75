package com.evvevik.util.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Turns quote and order values into the text the screens show. Every member is static, so callers
 * may use it directly or through getInstance(). Numbers always use "," grouping and "." decimals
 * (whatever the screen language), because the order screens strip the commas and parse the text back.
 *
 * Kinds for format(kind, value):
 * 1 stock code, zero padded to 5 digits ("00005", the form the quote feed's full code has before ".HK");
 * 2 last, 3 change, 7 bid/ask and the other prices: 2 or 3 decimals, no grouping ("10.50", "0.123");
 * 4 percent, 44/45 index change and percent, and the ratios: 2 decimals ("1.50");
 * 43 index level: 2 decimals with grouping ("21,345.68");
 * 5 turnover, 6 volume, 15 lot size, 21 IEV, 25/26 shares, 27 market cap: whole number with grouping.
 * A missing value (NaN, infinity) gives "", and the int value -1 gives the placeholder "-".
 */
public final class ValueFormatter {
	private static final ValueFormatter instance = new ValueFormatter();

	private ValueFormatter() { }

	public static ValueFormatter getInstance() {
		return instance;
	}

	/** Codes, sizes and counts; -1 means no value. */
	public static String format(int kind, int value) {
		if (value == -1) {
			return "-";
		}
		if (kind == 1) {
			return code(value);
		}
		return apply(patternOf(kind), BigDecimal.valueOf(value));
	}

	public static String format(int kind, float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		if (kind == 1) {
			return code((int) value);
		}
		return apply(patternOf(kind), new BigDecimal(Float.toString(value)));
	}

	/** A large whole figure (volume, IEV, shares, market cap, turnover) that a float would round. */
	public static String format(int kind, double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "";
		}
		return apply(patternOf(kind), new BigDecimal(Double.toString(value)));
	}

	/** A price or amount: "1,234.50", "0.123". */
	public static String format(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		return apply("#,##0.00#", new BigDecimal(Float.toString(value)));
	}

	/** A quantity: "2,000". */
	public static String format(Integer value) {
		return apply("#,##0", BigDecimal.valueOf(value.longValue()));
	}

	/** Keeps the value's scale: 12.5 at scale 3 gives "12.500". */
	public static String format(BigDecimal value) {
		DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
		int scale = Math.max(0, value.scale());
		format.setMinimumFractionDigits(scale);
		format.setMaximumFractionDigits(scale);
		return format.format(value);
	}

	/** An amount, at least two and at most three decimals: 6170.000 gives "6,170.00". */
	public static String formatAmount(BigDecimal value) {
		return apply("#,##0.00#", value);
	}

	/** A text field such as the currency; null gives "". */
	public static String format(String text) {
		return text == null ? "" : text;
	}

	private static String code(int value) {
		String digits = String.valueOf(value);
		while (digits.length() < 5) {
			digits = "0" + digits;
		}
		return digits;
	}

	private static String patternOf(int kind) {
		switch (kind) {
		case 5: case 6: case 15: case 21: case 25: case 26: case 27:
			return "#,##0";
		case 43:
			return "#,##0.00";
		case 4: case 11: case 12: case 13: case 14: case 24: case 30: case 32: case 33: case 34:
		case 35: case 36: case 40: case 41: case 42: case 44: case 45: case 49:
			return "0.00";
		default:
			return "0.00#";
		}
	}

	private static String apply(String pattern, BigDecimal value) {
		DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		// Rounded here (half up) so that a change that rounds to zero shows "0.00", not "-0.00".
		return format.format(value.setScale(format.getMaximumFractionDigits(), RoundingMode.HALF_UP));
	}
}
