package com.evvevik.gui.streamer.watchlist.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 102, the streaming watchlist page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingWatchlistPageActivity extends MTActivity {

	public StreamingWatchlistPageActivity() {
		super((short) 102);
	}

	@Override
	protected void onLanguageChanged() {
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void loadData() {
	}
}
