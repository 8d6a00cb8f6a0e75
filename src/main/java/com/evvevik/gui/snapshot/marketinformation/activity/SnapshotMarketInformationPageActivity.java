package com.evvevik.gui.snapshot.marketinformation.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 204, the snapshot market information page: a tab of SnapshotTabActivity (201). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class SnapshotMarketInformationPageActivity extends MTActivity {

	public SnapshotMarketInformationPageActivity() {
		super((short) 204);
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
