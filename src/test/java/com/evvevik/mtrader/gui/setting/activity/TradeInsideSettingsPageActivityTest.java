/*
 * Drives the settings page reached from row 0 of the more list after a streaming client logs in.
 * It checks what each control stores in preferences, static config and the EventBus, and what
 * reaches the server. setUp keeps the StandInServer so a test can read the notification requests
 * it received. click and type act on the page opened in setUp, while openSettings shows another
 * page in a new host and replaces host. tearDown pauses every host shown and closes the
 * connections.
 */
package com.evvevik.mtrader.gui.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.AppState;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class TradeInsideSettingsPageActivityTest {
	private StandInServer server;
	private MainTabActivity host;
	private TradeInsideSettingsPageActivity settings;

	@Before
	public void setUp() throws Exception {
		server = LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		settings = openSettings();
	}

	/** A new tab host, and its settings page opened from the more page. */
	private TradeInsideSettingsPageActivity openSettings() {
		host = LoggedInApp.show(MainTabActivity.class).get();
		// The last tab-group child opens the more tab.
		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();
		shadowOf((ListView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.more_list)).performItemClick(0);
		return (TradeInsideSettingsPageActivity) host.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	private void click(int id) {
		settings.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) settings.findViewById(id)).setText(text);
	}

	// Reads header view 100 of the current host, so it follows host when openSettings replaces it.
	private String title() {
		return ((TextView) host.findViewById(R.id.main_tab_header).findViewById(100)).getText().toString();
	}

	// Returns -1 when the key was never written, which keeps a stored 0 apart from an absent
	// value.
	private int pref(String key) {
		return PreferenceReader.read(settings, PrefKeys.prefName, key, -1);
	}

	// Row 1 changes several places at once: the stored LANGUAGE 1, the LanguageConfig code tc, a
	// zh_TW locale, byte 2 under POWERTICKER_REQUEST_LANGUAGE_ID, the session charset and the
	// snapshot language preference.
	@Test
	public void languageRowSetsLocaleAndTheServicesLanguage() {
		click(R.id.language_button);
		assertEquals("language_setting", ((TabHost) settings.findViewById(R.id.settings_tab_host)).getCurrentTabTag());
		assertEquals("Language setting", title());

		shadowOf((ListView) settings.findViewById(R.id.language_list)).performItemClick(1);
		assertEquals(1, pref("LANGUAGE"));
		assertEquals("tc", LanguageConfig.code);
		assertEquals("zh_TW", settings.getResources().getConfiguration().locale.toString());
		assertEquals(Byte.valueOf((byte) 2), EventBus.getInstance().get("POWERTICKER_REQUEST_LANGUAGE_ID"));
		assertEquals("tc", SessionState.getInstance().getCharset());
		assertEquals("tc", PreferenceReader.read(settings, PrefKeys.prefName, "SNAPSHOT_REQUEST_LANGUAGE", ""));
		// Japanese: the trading requests keep the login's rule (anything but en and sc is tc).
		shadowOf((ListView) settings.findViewById(R.id.language_list)).performItemClick(3);
		assertEquals("tc", SessionState.getInstance().getCharset());

		// Header view 102 goes back from the language tab to main_setting.
		host.findViewById(R.id.main_tab_header).findViewById(102).performClick();
		assertEquals("main_setting", ((TabHost) settings.findViewById(R.id.settings_tab_host)).getCurrentTabTag());
	}

	// Each radio stores its THEME_STYLE and sets the up colour and the AppConfig token together.
	// Switching back restores the first values.
	@Test
	public void themeRadiosSetPriceColoursAndQuotePath() {
		click(R.id.cn_theme_radio);
		assertEquals(3, pref("THEME_STYLE"));
		assertEquals("#FF0000", ColorScheme.upColor);
		assertEquals("/CPYCN", AppConfig.userToken);
		click(R.id.hk_theme_radio);
		assertEquals(2, pref("THEME_STYLE"));
		assertEquals("#00FF00", ColorScheme.upColor);
		assertEquals("/CPYHK", AppConfig.userToken);
	}

	// With all three fields empty, the toast names each of them. A new and confirm mismatch gives
	// its own toast. Only matching fields reach the server, whose answer arrives later as a toast,
	// hence waitFor.
	@Test
	public void changePasswordChecksTheFieldsAndShowsTheServersAnswer() throws Exception {
		click(R.id.account_button);
		assertEquals("account_setting", ((TabHost) settings.findViewById(R.id.settings_tab_host)).getCurrentTabTag());

		click(R.id.change_password_button);
		assertEquals("Please input:Current password\nNew password\nConfirm password", ShadowToast.getTextOfLatestToast());

		type(R.id.login_id_field, "pass1234");
		type(R.id.new_password_field, "secret99");
		type(R.id.confirm_password_field, "secret98");
		click(R.id.change_password_button);
		assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());

		type(R.id.confirm_password_field, "secret99");
		click(R.id.change_password_button);
		FreeApp.waitFor(() -> "Change Password success".equals(ShadowToast.getTextOfLatestToast()));

		// The server now holds the new password: the old one is refused, the new one changes it back.
		click(R.id.change_password_button);
		FreeApp.waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.login_id_field, "secret99");
		type(R.id.new_password_field, "pass1234");
		type(R.id.confirm_password_field, "pass1234");
		// Clearing the toasts keeps the earlier success toast from satisfying the wait below.
		ShadowToast.reset();
		click(R.id.change_password_button);
		FreeApp.waitFor(() -> "Change Password success".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sendDeviceInfoAsksThenSendsTheBoxStateAndTheServiceKeepsIt() throws Exception {
		CheckedTextView box = (CheckedTextView) settings.findViewById(R.id.send_info_check);
		assertFalse(box.isChecked());
		// Counts the UpdateDeviceInfo requests received before the click, so index updates is the
		// first one this test sends.
		int updates = updates().size();

		// Ticking asks for confirmation first. Only the positive button sends enable 1, with the
		// trade account, the registration id, the product and the language stored at login.
		box.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Device information", shadowOf(confirm).getTitle());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		FreeApp.waitFor(() -> updates().size() == updates + 1);
		Map<String, String> update = updates().get(updates);
		assertEquals("1", update.get("enable"));
		assertEquals("C001", update.get("tradeAcc"));
		assertEquals(GCMRegistrar.getRegistrationId(settings), update.get("deviceID"));
		assertEquals("CPYMagicTrader", update.get("product"));
		assertEquals("en", update.get("language"));

		// A settings page opened afterwards shows the state the service answers.
		CheckedTextView reopened = (CheckedTextView) openSettings().findViewById(R.id.send_info_check);
		FreeApp.waitFor(() -> reopened.isChecked());
		assertTrue(AppState.tradeNotificationEnabled);
		// Unticking sends enable 0 without a confirmation dialog, and AppState is cleared once the
		// answer arrives.
		reopened.performClick();
		FreeApp.waitFor(() -> updates().size() == updates + 2);
		assertEquals("0", updates().get(updates + 1).get("enable"));
		FreeApp.waitFor(() -> !AppState.tradeNotificationEnabled);
		assertFalse(reopened.isChecked());
	}

	// Builds a new list on each call from everything the notification service received, keeping
	// only UpdateDeviceInfo.ashx requests in the order received.
	private List<Map<String, String>> updates() {
		List<Map<String, String>> updates = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : server.notifications.received()) {
			if ("UpdateDeviceInfo.ashx".equals(request.get("page"))) {
				updates.add(request);
			}
		}
		return updates;
	}

	@Test
	public void logoutDisconnectsAndReturnsToTheFreeApp() throws Exception {
		// Logout sets IS_LOGOUT, closes the trading connection and starts the activity
		// ActivityRegistry holds under id 3.
		click(R.id.logout_button);
		FreeApp.waitFor(() -> EventBus.getInstance().get("IS_LOGOUT") != null);
		assertFalse(ConnectionManager.getInstance().isConnected());
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(ActivityRegistry.getInstance().getActivityClass((short) 3).getName(), next.getComponent().getClassName());
	}

	// Ticking stores 1 and the login id. Unticking stores 0 and writes an empty login id; the
	// default "x" would show if the key were removed instead.
	@Test
	public void rememberPasswordDefaultPortfolioAndHomePageAreStored() {
		click(R.id.remember_password_check);
		assertEquals(1, pref("IS_REMEMBER_PASSWORD"));
		assertEquals(LoggedInApp.STREAMING_CLIENT, PreferenceReader.read(settings, PrefKeys.prefName, "LOGIN_ID", ""));
		click(R.id.remember_password_check);
		assertEquals(0, pref("IS_REMEMBER_PASSWORD"));
		assertEquals("", PreferenceReader.read(settings, PrefKeys.prefName, "LOGIN_ID", "x"));

		Spinner portfolios = (Spinner) settings.findViewById(R.id.portfolio_spinner);
		assertEquals("BANKS", portfolios.getAdapter().getItem(1));
		// Position 1, BANKS, is stored as 2 under the user id's DEFAULT_PORTFOLIO key, while
		// home-page position 2 is stored as 2.
		portfolios.setSelection(1);
		((Spinner) settings.findViewById(R.id.home_page_spinner)).setSelection(2);
		// Spinner selections reach their listeners through the main looper, so it is idled before
		// the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pref(CredentialStore.getInstance().getUserId() + "|DEFAULT_PORTFOLIO"));
		assertEquals(2, pref("DEFAULT_HOME_PAGE"));
		// A host shown afterwards opens on tab 103, checks tab-group child 2 and registers itself
		// in the EventBus.
		MainTabActivity next = LoggedInApp.show(MainTabActivity.class).get();
		assertEquals("103", next.getTabHost().getCurrentTabTag());
		assertTrue(((android.widget.RadioButton) next.getTabGroup().getChildAt(2)).isChecked());
		assertSame(next, EventBus.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"));
	}
}
