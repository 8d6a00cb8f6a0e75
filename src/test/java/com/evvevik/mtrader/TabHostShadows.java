package com.evvevik.mtrader;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test support for the logged-in tab hosts: Robolectric's own TabHost, TabSpec, ActivityGroup and
 * TabActivity shadows keep a list of tab specs and start no page. These shadows let the real code run,
 * so each tab's page is started by the real LocalActivityManager (with the SDK-sandbox check off, see
 * FreeApp.start()).
 */
public final class TabHostShadows {
	private TabHostShadows() { }

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup { }

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec { }

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity { }

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup { }
}
