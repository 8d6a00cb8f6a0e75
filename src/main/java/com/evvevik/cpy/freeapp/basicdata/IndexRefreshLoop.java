/*
 * Background loop that calls the page's refreshIndices and then sleeps 30 seconds, for as long as
 * page.running is true.
 */
package com.evvevik.cpy.freeapp.basicdata;

final class IndexRefreshLoop implements Runnable {
	
	final MarketIndicesPage page;

	IndexRefreshLoop(MarketIndicesPage parent) {
		page = parent;
	}
	
	public final void run() {
		
		while (page.running) {
			page.refreshIndices();
			
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
			}
		}
	}
}
