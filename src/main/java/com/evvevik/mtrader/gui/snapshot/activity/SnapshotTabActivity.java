package com.evvevik.mtrader.gui.snapshot.activity;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.mtrader.gui.activity.LoggedInTabActivity;

/**
 * Screen 201, the logged-in app of snapshot (MT_SNAPSHOT_I) clients; the teletext ticker is the
 * streaming clients', so it stays hidden. There is no snapshot news page, so the news choice of the
 * home page opens the quote page.
 */
public class SnapshotTabActivity extends LoggedInTabActivity {

	public SnapshotTabActivity() {
		super((short) 201, new short[] { 202, 203, 204, 205, 206, 302, 303, 109 },
				new short[] { 202, 203, 202, 204, 205 }, R.array.snapshot_tab_labels, false);
	}
}
