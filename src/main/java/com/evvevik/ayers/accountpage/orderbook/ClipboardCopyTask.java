package com.evvevik.ayers.accountpage.orderbook;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.util.ui.DialogUtil;

/**
 * Closes the loading dialog whose handle is kept in AccountPageState.loadingDialog.
 */
final class ClipboardCopyTask implements Runnable {

	final OrderTabView owner;

	ClipboardCopyTask(OrderTabView owner){
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		DialogUtil.dismiss(AccountPageState.loadingDialog);
	}
}
