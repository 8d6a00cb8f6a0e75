package com.evvevik.mtrader;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test support for the logged-in tab hosts. Robolectric's own TabHost and TabActivity shadows keep a
 * list of tab specs and start no page, and a real LocalActivityManager cannot launch activities in
 * Robolectric. These shadows let TabHost, TabSpec and TabActivity run their real code, and start each
 * tab's page from its intent with Robolectric's ActivityController, resuming only the current one
 * while the host is resumed (as LocalActivityManager does).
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

	@Implements(LocalActivityManager.class)
	public static class TabPages {
		private final Map<String, ActivityController<? extends Activity>> pages = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private final Set<String> resumed = new HashSet<String>();
		private String current;
		private boolean hostResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> page = pages.get(id);
			if (page == null) {
				try {
					page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().start();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				pages.put(id, page);
			}
			if (current != null && !current.equals(id) && resumed.remove(current)) {
				pages.get(current).pause();
			}
			current = id;
			if (hostResumed && resumed.add(id)) {
				page.resume();
			}
			return page.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return pages.containsKey(id) ? pages.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected void dispatchCreate(Bundle state) { }

		@Implementation
		protected Bundle saveInstanceState() {
			return null;
		}

		@Implementation
		protected void dispatchResume() {
			hostResumed = true;
			if (current != null && resumed.add(current)) {
				pages.get(current).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			hostResumed = false;
			if (current != null && resumed.remove(current)) {
				pages.get(current).pause();
			}
		}

		@Implementation
		protected void dispatchStop() { }

		@Implementation
		protected void dispatchDestroy(boolean finishing) { }
	}
}
