/*
 * Application subclass whose onCreate runs library and app initialization, gives ActivityRegistry
 * a table from short screen ids to activity classes, and mutes the system audio stream. It then
 * writes app-wide static settings into shared config classes: preference names and keys, colour
 * strings, path strings and a chart type. All of these are assigned before super.onCreate() is
 * called at the end of onCreate. onTerminate unmutes the stream that onCreate muted, and
 * onLowMemory shows a message taken from the string resources.
 */
package com.evvevik;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.evvevik.ayers.gui.loading.activity.AyersLoadingPageActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppDisclaimerActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppTabWrapperActivityGroup;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.snapshot.fundamental.activity.SnapshotFundamentalPageActivity;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.gui.snapshot.marketinformation.activity.SnapshotMarketInformationPageActivity;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.streamer.ah.activity.StreamingAHPageActivity;
import com.evvevik.gui.streamer.fundamental.activity.StreamingFundamentalPageActivity;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.marketinformation.activity.StreamingMarketInformationPageActivity;
import com.evvevik.gui.streamer.news.activity.StreamingNewsPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;
import com.evvevik.gui.streamer.toprank.activity.StreamingTopRankPageActivity;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.mtrader.gui.aboutbroker.activity.AboutBrokerPageActivity;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.library.init.LibraryInitializer;
import com.evvevik.util.ui.DialogUtil;

import java.util.HashMap;

/**
 * Application class that registers the activity classes by screen id and
 * sets the application-wide settings.
 * 
 */
public class CPY_MT extends Application {

	/**
	 * Cached id-to-activity table. onCreate builds a new map only when this field is null, and
	 * this class never assigns it.
	 */
	private HashMap<Short, Class> activityClassMap = null;

	@Override
	public void onCreate() {

		LibraryInitializer.init();

		// Initialize Application
		AppInitializer.getInstance().init(getApplicationContext());
		// Global language switch. It is set here because Application.onCreate runs before any
		// activity of the process is created.
		LanguageConfig.enabled = true;

		ActivityRegistry registry = ActivityRegistry.getInstance();
		HashMap<Short, Class> classMap = activityClassMap;
		// Keys are Short, so each id literal below is cast to short. A plain int literal would not
		// box to Short, and the put calls would not compile.
		if (classMap == null) {
			classMap = new HashMap<Short, Class>();

			classMap.put((short) 2,
					AyersLoadingPageActivity.class);
			classMap.put((short) 3, FreeAppTabWrapperActivityGroup.class);

			classMap.put((short) 4, FreeAppDisclaimerActivity.class);

			// Streaming
			classMap.put((short) 100, MainTabActivity.class);
			classMap.put((short) 101,
					StreamingQuotePageActivity.class);
			classMap.put((short) 102,
					StreamingWatchlistPageActivity.class);
			classMap.put((short) 103,
					StreamingNewsPageActivity.class);
			classMap.put((short) 104,
					StreamingMarketInformationPageActivity.class);
			classMap.put((short) 105,
					StreamingFundamentalPageActivity.class);
			classMap.put((short) 106,
					StreamingFXPageActivity.class);
			classMap.put((short) 107,
					TradeInsideSettingsPageActivity.class);
			classMap.put((short) 108,
					AboutEvveVikPageActivity.class);
			// Id 304 sits among the 1xx streaming ids but is its own key. Every id must stay
			// unique, because a second put with the same key replaces the class stored before.
			classMap.put((short) 304,
					AboutBrokerPageActivity.class);
			classMap.put((short) 109, MorePageActivity.class);
			classMap.put((short) 110,
					StreamingTopRankPageActivity.class);
			classMap.put((short) 111,
					StreamingIndicesPageActivity.class);
			classMap.put((short) 112,
					StreamingSectorPageActivity.class);
			classMap.put((short) 113,
					StreamingAHPageActivity.class);

			// Snapshot
			classMap.put((short) 201, SnapshotTabActivity.class);
			classMap.put((short) 202,
					SnapshotQuotePageActivity.class);
			classMap.put((short) 203,
					SnapshotWatchlistPageActivity.class);
			classMap.put((short) 204,
					SnapshotMarketInformationPageActivity.class);
			classMap.put((short) 205,
					SnapshotFundamentalPageActivity.class);
			classMap.put((short) 206,
					SnapshotIndicesPageActivity.class);

		}
		// Runs on every onCreate, whether the map was built just now or came from the field.
		registry.setActivityClassMap(classMap);

		// Mutes the system stream for the whole process while the app runs. onTerminate makes the
		// matching unmute call.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);

		// Shared Preferences Name
		PrefKeys.prefName = "CPY_SETTING";

		// The language preference name is the same string as PrefKeys.prefName, so both sets of
		// keys point at one preferences name.
		PreferenceKeys.langPrefName = "CPY_SETTING";
		PreferenceKeys.langPrefKey = "IS_REMEMBER_PASSWORD";
		PreferenceKeys.langDefaultValue = "THEME_STYLE";
		PreferenceKeys.langExtraKey = "LANGUAGE";

		UiState.accountNumber = "#00FF00";
		UiState.accountName = "#FF0C00";
		UiState.errorMessage = "#666666"; // medium gray

		// Background Related
		ColorScheme.backgroundColor = "#334053";
		ColorScheme.panelColor = "#161E2D";

		// Quote Related
		ColorScheme.upColor = "#00FF00";
		ColorScheme.downColor = "#FF0C00";
		ColorScheme.textColor = "#FFFFFF";

		AppConfig.sessionId = "/CPYHK";
		AppConfig.accountNo = "/CPYCN";
		// userToken gets the same string reference as sessionId, not a separate value.
		AppConfig.userToken = AppConfig.sessionId;

		UiState.chartType = 108;

		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// Undoes the mute set in onCreate on the same STREAM_SYSTEM stream.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Context context = getApplicationContext();
		// Uses the application context, since an Application holds no activity. The text comes
		// from the low_memory_message string resource.
		DialogUtil.showMessage(context, this.getText(R.string.low_memory_message).toString());
	}

}
