package com.evvevik.quote.message.response;

/**
 * Streaming: the trading facts of a stock, its spread table and board lot.
 */
public final class StockInfo {
	private final int stockCode;
	private final byte spreadTableId;
	private final int lotSize;

	public StockInfo(int stockCode, byte spreadTableId, int lotSize) {
		this.stockCode = stockCode;
		this.spreadTableId = spreadTableId;
		this.lotSize = lotSize;
	}

	public int getStockCode() {
		return stockCode;
	}

	public byte getSpreadTableId() {
		return spreadTableId;
	}

	public int getLotSize() {
		return lotSize;
	}
}
