package com.evvevik.quote.message.response;

/**
 * Streaming: the bid or ask price of a stock; flash marks a live change, otherwise it is the current
 * value.
 */
public final class BidAskUpdate {
	private final int stockCode;
	private final boolean bid;
	private final float price;
	private final boolean flash;

	public BidAskUpdate(int stockCode, boolean bid, float price, boolean flash) {
		this.stockCode = stockCode;
		this.bid = bid;
		this.price = price;
		this.flash = flash;
	}

	public int getStockCode() {
		return stockCode;
	}

	public boolean isBid() {
		return bid;
	}

	public float getPrice() {
		return price;
	}

	public boolean isFlash() {
		return flash;
	}
}
