package com.evvevik.gui.snapshot.watchlist.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 203, the snapshot watchlist page: a tab of SnapshotTabActivity (201). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class SnapshotWatchlistPageActivity extends MTActivity {

	public SnapshotWatchlistPageActivity() {
		super((short) 203);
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
