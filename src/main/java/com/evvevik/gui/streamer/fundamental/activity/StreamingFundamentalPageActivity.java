package com.evvevik.gui.streamer.fundamental.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 105, the streaming fundamental (company profile) page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingFundamentalPageActivity extends MTActivity {

	public StreamingFundamentalPageActivity() {
		super((short) 105);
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
