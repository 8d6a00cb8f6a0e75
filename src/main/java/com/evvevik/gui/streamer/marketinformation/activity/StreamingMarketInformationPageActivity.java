package com.evvevik.gui.streamer.marketinformation.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 104, the streaming market information page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingMarketInformationPageActivity extends MTActivity {

	public StreamingMarketInformationPageActivity() {
		super((short) 104);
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
