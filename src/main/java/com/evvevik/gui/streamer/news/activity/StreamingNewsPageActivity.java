package com.evvevik.gui.streamer.news.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 103, the streaming news page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingNewsPageActivity extends MTActivity {

	public StreamingNewsPageActivity() {
		super((short) 103);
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
