/*
 * Immutable pair of a stock code and its previous close, built by StreamDataManager from a close
 * element and dispatched to the PreviousCloseListener of its feed.
 */
package com.evvevik.quote.message.response;

/**
 * Streaming: the previous close of a stock.
 */
public final class ClosePriceSnapshot {
	private final int stockCode;
	private final float closePrice;

	public ClosePriceSnapshot(int stockCode, float closePrice) {
		this.stockCode = stockCode;
		this.closePrice = closePrice;
	}

	public int getStockCode() {
		return stockCode;
	}

	public float getClosePrice() {
		return closePrice;
	}
}
