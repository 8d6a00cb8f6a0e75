package com.evvevik.gui.streamer.toprank.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 110, the streaming top ranking page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingTopRankPageActivity extends MTActivity {

	public StreamingTopRankPageActivity() {
		super((short) 110);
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
