/*
 * Posted by OrderBookTab.onFeedReceived; it passes one stock code and its nominal price to
 * adapter.setPrice and swallows any exception.
 */
package com.evvevik.ayers.accountpage.orderbook;

final class PriceUpdateTask
	implements Runnable {
	final OrderBookTab owner;
	private final int row;
	private final float price;

	PriceUpdateTask(final OrderBookTab owner, int row, float price) {
			this.owner = owner;
			this.row = row;
			this.price = price;
		}
	
	@Override
	public final void run() {
		
		try { owner.adapter.setPrice(row, price); }
		catch (Exception exception) {}
	}
}
