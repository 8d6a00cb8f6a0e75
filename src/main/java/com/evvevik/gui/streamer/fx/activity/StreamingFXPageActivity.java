package com.evvevik.gui.streamer.fx.activity;

import com.evvevik.gui.activity.MTActivity;

/**
 * Screen 106, the streaming FX page: a tab of MainTabActivity (100). Only its id is known, so it
 * shows nothing of its own; MTActivity's entitlement overlay covers it where the client's modules
 * call for it.
 */
public class StreamingFXPageActivity extends MTActivity {

	public StreamingFXPageActivity() {
		super((short) 106);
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
