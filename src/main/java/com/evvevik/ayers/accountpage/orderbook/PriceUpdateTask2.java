/*
 * Carries one order id and price from onPriceUpdate and, when run through the handler, passes them
 * to the adapter.
 */
package com.evvevik.ayers.accountpage.orderbook;

final class PriceUpdateTask2 implements Runnable {
	
	final OrderTabView owner;
	private final int orderId;
	private final float price;
	
	PriceUpdateTask2(OrderTabView owner, int orderId_, float price_){
		this.owner = owner;
		orderId = orderId_;
		price = price_;
	}
	
	@Override
	public final void run() {
		
		owner.adapter.setPrice(orderId, price);
	}
}
