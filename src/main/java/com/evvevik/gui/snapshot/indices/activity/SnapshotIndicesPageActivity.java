package com.evvevik.gui.snapshot.indices.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 206, the snapshot indices page: a tab of SnapshotTabActivity (201). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class SnapshotIndicesPageActivity extends MTActivity {

	public SnapshotIndicesPageActivity() {
		super((short) 206);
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
