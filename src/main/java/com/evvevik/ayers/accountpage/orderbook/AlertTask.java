package com.evvevik.ayers.accountpage.orderbook;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.util.ui.DialogUtil;

final class AlertTask
	implements Runnable {
	final OrderBookTab owner;

	AlertTask(OrderBookTab owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		// Posted after every trade response, after the redraw: closes the loading dialog.
		DialogUtil.dismiss(AccountPageState.loadingDialog);
	}
}
