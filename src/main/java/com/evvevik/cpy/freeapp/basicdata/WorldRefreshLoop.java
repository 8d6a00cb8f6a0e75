/*
 * Background loop for WorldIndicesPage: it requests world indices every 30 seconds while
 * page.running is true. stop's interrupt ends the sleep early.
 */
package com.evvevik.cpy.freeapp.basicdata;

import com.evvevik.client.service.ChartManager;

final class WorldRefreshLoop implements Runnable {
	
	final WorldIndicesPage page;
	
	WorldRefreshLoop(WorldIndicesPage parent) {
		page = parent;
	}
	
	public final void run() {
		
		while (page.running) {
			ChartManager.getInstance().requestWorldIndices();
			
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
