package com.evvevik.gui.snapshot.fundamental.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 205, the snapshot fundamental page: a tab of SnapshotTabActivity (201). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class SnapshotFundamentalPageActivity extends MTActivity {

	public SnapshotFundamentalPageActivity() {
		super((short) 205);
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
