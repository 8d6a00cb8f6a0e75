package com.evvevik.cpy.freeapp.activity;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.concurrent.Callable;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.evvevik.ayers.gui.loading.activity.AyersLoadingPageActivity;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.PreferenceReader;

/** Test support: the app's start settings, the stored language, and waiting for worker threads. */
public final class FreeApp {
	private FreeApp() { }

	/** The settings CPY_MT.onCreate makes (screen table, preference keys, colours, URL paths). */
	public static void start() {
		HashMap<Short, Class> screens = new HashMap<Short, Class>();
		screens.put((short) 2, AyersLoadingPageActivity.class);
		screens.put((short) 3, FreeAppTabWrapperActivityGroup.class);
		screens.put((short) 4, FreeAppDisclaimerActivity.class);
		ActivityRegistry.getInstance().setActivityClassMap(screens);
		// Static flags another test may have left set, as a returning image chart would.
		FreeAppQuoteActivity.openingImageChart = false;
		PrefKeys.prefName = "CPY_SETTING";
		PreferenceKeys.langPrefName = "CPY_SETTING";
		PreferenceKeys.langPrefKey = "IS_REMEMBER_PASSWORD";
		PreferenceKeys.langDefaultValue = "THEME_STYLE";
		PreferenceKeys.langExtraKey = "LANGUAGE";
		UiState.accountNumber = "#00FF00";
		UiState.accountName = "#FF0C00";
		ColorScheme.upColor = "#00FF00";
		ColorScheme.downColor = "#FF0C00";
		AppConfig.sessionId = "/CPYHK";
		AppConfig.accountNo = "/CPYCN";
		AppConfig.userToken = AppConfig.sessionId;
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
