package com.evvevik.gui.streamer.indices.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 111, the streaming indices page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingIndicesPageActivity extends MTActivity {

	public StreamingIndicesPageActivity() {
		super((short) 111);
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
