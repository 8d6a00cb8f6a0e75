package com.evvevik.gui.snapshot.quote.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 202, the snapshot quote page: a tab of SnapshotTabActivity (201). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class SnapshotQuotePageActivity extends MTActivity {

	public SnapshotQuotePageActivity() {
		super((short) 202);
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
