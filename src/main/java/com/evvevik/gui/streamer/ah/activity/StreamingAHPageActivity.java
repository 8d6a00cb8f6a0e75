package com.evvevik.gui.streamer.ah.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 113, the streaming A+H shares page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingAHPageActivity extends MTActivity {

	public StreamingAHPageActivity() {
		super((short) 113);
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
