/*
 * Runnable that showDisclaimer posts to the page's handler; it opens the solution-provider dialog.
 */
package com.evvevik.cpy.freeapp.basicdata;

final class ShowDisclaimerTask implements Runnable {
	
	final MarketIndicesPage page;

	ShowDisclaimerTask(MarketIndicesPage parent) {
		
		page = parent;
	}
	
	public final void run() {

		page.showSolutionProviderDialog();	
	}
}
