/*
 * Mutable holder for one instrument's quote details, all kept as strings: symbol, name, sector,
 * price and change figures, day range, open and close, volume and market cap. Values are stored
 * exactly as given, with no parsing or checks. Only high, low and open have getters, so the other
 * fields can be set but not read through this class.
 */
package com.evvevik.api.model;

public final class ArticleDetail {
	/**
	 * Every field starts as an empty string, so an unset field reads as "" rather than null. A
	 * setter given null does store null.
	 */
	private String symbol = "";
	private String name = "";
	private String sector = "";
	private String price = "";
	private String change = "";
	private String changePercent = "";
	private String high = "";
	private String low = "";
	private String open = "";
	private String close = "";
	private String volume = "";
	private String marketCap = "";
	
	public final void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setSector(String sector) {
		this.sector = sector;
	}
	
	public final void setPrice(String price) {
		this.price = price;
	}
	
	public final void setChange(String change) {
		this.change = change;
	}
	
	public final void setChangePercent(String changePercent) {
		this.changePercent = changePercent;
	}
	
	public final String getHigh() {
		return high;
	}
	
	public final void setHigh(String high) {
		this.high = high;
	}
	
	public final String getLow() {
		return low;
	}
	
	public final void setLow(String low) {
		this.low = low;
	}
	
	public final String getOpen() {
		return open;
	}
	
	public final void setOpen(String open) {
		this.open = open;
	}
	
	public final void setClose(String close) {
		this.close = close;
	}
	
	public final void setVolume(String volume) {
		this.volume = volume;
	}
	
	public final void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}
}
