package com.evvevik.cpy.freeapp.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.evvevik.util.common.PreferenceReader;

/** Test support: a fresh start, the stored language, and waiting for worker threads. */
public final class FreeApp {
	private FreeApp() { }

	/** A fresh start of the app (CPY_MT, the test application, made its settings). */
	public static void start() {
		// a fresh start: no tab asked for by a notification or a return from the image chart
		FreeAppTabWrapperActivityGroup.pendingFirstTab = false;
		FreeAppQuoteActivity.openingImageChart = false;
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check of
		// LocalActivityManager (the tab wrapper's pages): turn that check off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Stores the language index (0 en, 1 tc, 2 sc) the screens read. */
	public static void language(int index) {
		PreferenceReader.write(RuntimeEnvironment.getApplication(), "CPY_SETTING", "LANGUAGE", index);
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
