package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 101, the streaming quote page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingQuotePageActivity extends MTActivity {

	public StreamingQuotePageActivity() {
		super((short) 101);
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
