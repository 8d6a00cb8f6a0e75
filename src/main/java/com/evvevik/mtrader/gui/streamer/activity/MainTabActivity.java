package com.evvevik.mtrader.gui.streamer.activity;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.mtrader.gui.activity.LoggedInTabActivity;

/**
 * Screen 100, the logged-in app of streaming (MT_TELETEXT) clients, with the teletext ticker.
 */
public class MainTabActivity extends LoggedInTabActivity {

	public MainTabActivity() {
		super((short) 100, new short[] { 101, 102, 103, 104, 105, 106, 110, 111, 112, 113, 302, 303, 109 },
				new short[] { 101, 102, 103, 104, 105 }, R.array.streaming_tab_labels, true);
	}
}
