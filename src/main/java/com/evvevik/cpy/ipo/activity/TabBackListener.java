/*
 * Handles the back control for each tab. Inside a tab it steps back to that tab's first screen and
 * reloads its data. From a tab's first screen it switches the parent tab host to the "more" tab.
 */
package com.evvevik.cpy.ipo.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cpy.ipo.R;

final class TabBackListener implements View.OnClickListener {
	
	final IPOActivity activity;

	TabBackListener(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

	public final void onClick(View v) {
		if (activity.tabHost.getCurrentTabTag().equals("NEWISSUE")) {
			if (activity.mainFlipper.getDisplayedChild() != 0) {
				((TextView) activity.parentView.findViewById(100)).setText(R.string.newIssueTitle);
				activity.loadNewIssues();
				activity.mainFlipper.setDisplayedChild(0);
				return;
			}
			((TextView) activity.parentView.findViewById(100)).setText(R.string.newIssueTitle);
		} else if (activity.tabHost.getCurrentTabTag().equals(
				"IPOSTATUS")) {
			if (activity.statusFlipper.getDisplayedChild() != 0) {
				activity.statusFlipper.showPrevious();
				activity.loadIpoStatus();
				return;
			}
		}
		// Reached from the first screen of either tab, and from any other tab.
		activity.parentTabHost.setCurrentTabByTag("more");
	}
}
