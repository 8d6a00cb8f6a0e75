package com.evvevik.quote.message.response;

/**
 * Streaming: the last price of a stock; flash marks a live change, otherwise it is the current value.
 */
public final class QuoteUpdate {
	private final int stockCode;
	private final float price;
	private final boolean flash;

	public QuoteUpdate(int stockCode, float price, boolean flash) {
		this.stockCode = stockCode;
		this.price = price;
		this.flash = flash;
	}

	public int getStockCode() {
		return stockCode;
	}

	public float getPrice() {
		return price;
	}

	public boolean isFlash() {
		return flash;
	}
}
