/*
 * Runnable whose run does nothing; setStockCodeFromWeb posts it.
 */
package com.evvevik.cpy.freeapp.basicdata;

final class EmptyTask implements Runnable {
	
	final MarketIndicesPage page;
	
	EmptyTask(MarketIndicesPage parent) {
		page = parent;
	}
	
	public final void run() {
	}
}
