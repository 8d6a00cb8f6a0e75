/*
 * Restores the row background in the given holder to its first TransitionDrawable layer.
 * AccountPageAdapter posts it 300 ms after starting a row flash.
 */
package com.evvevik.ayers.accountpage.adapter;

import android.graphics.drawable.TransitionDrawable;

final class TransitionResetTask implements Runnable {
	private final AccountPageAdapter.ViewHolder holder;
	final AccountPageAdapter adapter;
	
	TransitionResetTask(AccountPageAdapter adapter, AccountPageAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		((TransitionDrawable)holder.row.getBackground()).resetTransition();
	}
}
