package com.evvevik.quote.data;

import java.util.HashMap;

/**
 * One instrument of a quote feed reply (FeedParser): its codes and status, and the values of the
 * field ids (FIDs) the request asked for. A number that was not sent reads as NaN.
 *
 * Codes: getCode() is the code in the form the request gave it ("5", "00700", "HSI"); getFullCode()
 * is that code with the exchange suffix ("5.HK", "00700.HK"; an index has none); getId() is the
 * plain stock number ("5", "700"). A code the server does not know comes back with an empty code
 * and status, its full code still naming what was asked.
 *
 * FIDs: A1 name, A2 security type (S stock, W warrant, C callable bull/bear, I index), A3 lot size,
 * A4 currency, A5 52-week high, A6 52-week low, A7 month range "low/high", A8 spread table id;
 * Q1 turnover, Q3 nominal, Q4 "bid/ask", Q5 previous close, Q6 open, Q7 day high, Q8 day low,
 * Q9 volume, Q10 last update, Q11 change, Q12 % change, Q13 average price, Q14 IEP; T1 IEV,
 * T2 volatility, T5-T9 SMA 10/20/50/100/250, T10 MACD 8-17, T11 MACD 12-25, T12/T14/T15 RSI
 * 10/14/20, T16-T18 STC 10/14/20; S1 P/E, S2 yield, S3 authorised shares, S4 shares issued,
 * S5 market cap, S6 NAV, S7 EPS, S8 DPS; U1 underlying code; W2 premium, W3 gearing, W4 issuer,
 * W5 entitlement ratio, W6 strike, W7 outstanding %, W8 effective gearing, W9 implied volatility,
 * W10 delta, W11 expiry date, W12 moneyness, W13 call level, W14 underlying price.
 */
public final class IndexItem {
	private String code = "";
	private String fullCode = "";
	private String id = "";
	private String status = "";
	private final HashMap<String, String> fields = new HashMap<String, String>();

	public IndexItem() {
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final void setFullCode(String fullCode) {
		this.fullCode = fullCode;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setField(String fid, String value) {
		fields.put(fid, value);
	}

	public final String getCode() {
		return code;
	}

	public final String getFullCode() {
		return fullCode;
	}

	public final String getId() {
		return id;
	}

	/** "N" trading, "S" suspended, "" no such code. */
	public final String getStatus() {
		return status;
	}

	public final boolean isSuspended() {
		return "S".equals(status);
	}

	private String text(String fid) {
		String value = fields.get(fid);
		return value == null ? "" : value;
	}

	private float number(String fid) {
		try {
			return Float.parseFloat(text(fid));
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	/** A large whole figure (volume, IEV, shares, market cap, turnover), with every digit the feed sends. */
	private double amount(String fid) {
		try {
			return Double.parseDouble(text(fid));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Part 0 or 1 of a "low/high" or "bid/ask" pair. */
	private float pair(String fid, int part) {
		String[] parts = text(fid).split("/");
		try {
			return Float.parseFloat(parts[part]);
		} catch (RuntimeException e) {
			return Float.NaN;
		}
	}

	public final String getName() {
		return text("A1");
	}

	public final char getSecurityType() {
		String type = text("A2");
		return type.length() > 0 ? type.charAt(0) : ' ';
	}

	public final int getLotSize() {
		float lotSize = number("A3");
		return Float.isNaN(lotSize) ? 0 : (int) lotSize;
	}

	public final String getCurrency() {
		return text("A4");
	}

	public final float getYearHigh() {
		return number("A5");
	}

	public final float getYearLow() {
		return number("A6");
	}

	public final float getMonthLow() {
		return pair("A7", 0);
	}

	public final float getMonthHigh() {
		return pair("A7", 1);
	}

	public final byte getSpreadTableKey() {
		float key = number("A8");
		return Float.isNaN(key) ? -1 : (byte) key;
	}

	public final double getTurnover() {
		return amount("Q1");
	}

	public final float getNominal() {
		return number("Q3");
	}

	public final float getBidPrice() {
		return pair("Q4", 0);
	}

	public final float getAskPrice() {
		return pair("Q4", 1);
	}

	public final float getPreviousClose() {
		return number("Q5");
	}

	public final float getOpenPrice() {
		return number("Q6");
	}

	public final float getDayHigh() {
		return number("Q7");
	}

	public final float getDayLow() {
		return number("Q8");
	}

	public final double getVolume() {
		return amount("Q9");
	}

	public final String getLastUpdate() {
		return text("Q10");
	}

	public final float getChange() {
		return number("Q11");
	}

	public final float getPctChange() {
		return number("Q12");
	}

	public final float getAveragePrice() {
		return number("Q13");
	}

	public final float getIep() {
		return number("Q14");
	}

	public final double getIev() {
		return amount("T1");
	}

	public final float getVolatility() {
		return number("T2");
	}

	public final float getSma10() {
		return number("T5");
	}

	public final float getSma20() {
		return number("T6");
	}

	public final float getSma50() {
		return number("T7");
	}

	public final float getSma100() {
		return number("T8");
	}

	public final float getSma250() {
		return number("T9");
	}

	public final float getMacd817() {
		return number("T10");
	}

	public final float getMacd1225() {
		return number("T11");
	}

	public final float getRsi10() {
		return number("T12");
	}

	public final float getRsi14() {
		return number("T14");
	}

	public final float getRsi20() {
		return number("T15");
	}

	public final float getStc10() {
		return number("T16");
	}

	public final float getStc14() {
		return number("T17");
	}

	public final float getStc20() {
		return number("T18");
	}

	public final float getPeRatio() {
		return number("S1");
	}

	public final float getYield() {
		return number("S2");
	}

	public final double getAuthorizedShares() {
		return amount("S3");
	}

	public final double getSharesIssued() {
		return amount("S4");
	}

	public final double getMarketCap() {
		return amount("S5");
	}

	public final float getNav() {
		return number("S6");
	}

	public final float getEps() {
		return number("S7");
	}

	public final float getDps() {
		return number("S8");
	}

	public final String getUnderlyingCode() {
		return text("U1");
	}

	public final float getPremium() {
		return number("W2");
	}

	public final float getGearing() {
		return number("W3");
	}

	public final String getIssuer() {
		return text("W4");
	}

	public final float getEntitlementRatio() {
		return number("W5");
	}

	public final float getStrike() {
		return number("W6");
	}

	public final float getOutstandingPercent() {
		return number("W7");
	}

	public final float getEffectiveGearing() {
		return number("W8");
	}

	public final float getImpliedVolatility() {
		return number("W9");
	}

	public final float getDelta() {
		return number("W10");
	}

	public final String getExpiryDate() {
		return text("W11");
	}

	public final float getMoneyness() {
		return number("W12");
	}

	public final float getCallLevel() {
		return number("W13");
	}

	public final float getUnderlyingPrice() {
		return number("W14");
	}
}
