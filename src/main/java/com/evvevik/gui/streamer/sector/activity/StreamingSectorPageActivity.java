package com.evvevik.gui.streamer.sector.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 112, the streaming sector page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingSectorPageActivity extends MTActivity {

	public StreamingSectorPageActivity() {
		super((short) 112);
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
