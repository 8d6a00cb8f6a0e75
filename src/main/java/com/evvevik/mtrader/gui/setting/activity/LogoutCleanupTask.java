/*
 * Worker-thread half of logout: drops the trading connection, clears account and quote data,
 * disconnects the quote stream, then posts finishLogoutRunnable to the activity's handler so the
 * last step runs there.
 */
package com.evvevik.mtrader.gui.setting.activity;

import com.evvevik.account.manager.AccountDataManager;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.streaming.manager.QuoteManager;

final class LogoutCleanupTask implements Runnable {
	final TradeInsideSettingsPageActivity activity;

	LogoutCleanupTask(TradeInsideSettingsPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// A failing trading disconnect is only printed, so the clearing steps after it still run.
		try {
			ConnectionManager.getInstance().disconnect();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		AccountDataManager.getInstance().clear();

		QuoteManager.getInstance().clear();
		QuoteManager.getInstance().disconnect();

		this.activity.handler.post(this.activity.finishLogoutRunnable);
	}

}
