/*
 * Drives FreeAppLoginActivity under Robolectric against the StandInServer's trading, account and
 * streaming ports. The real TabHost and ActivityGroup shadows let the opened host activities build
 * their tab pages. setUp builds the login screen first and only then redirects ServerConfig,
 * AccountServiceManager and SessionManager, because creating the screen sets the broker host.
 * tearDown destroys the screen and resets the process-wide connection singletons. Tests cover the
 * input checks, the remember box, the first-login notice, both client kinds and their first pages,
 * server and network errors, and being logged out by a second login.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.net.Socket;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.evvevik.CPY_MT;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.cpy.freeapp.dialog.DuplicateLoginDialog;
import com.evvevik.cpy.freeapp.dialog.EmptyPasswordWarningDialog;
import com.evvevik.cpy.freeapp.dialog.EmptyUserNameWarningDialog;
import com.evvevik.cpy.freeapp.dialog.FirstLoginDialog;
import com.evvevik.cpy.freeapp.dialog.NoNetworkDialog;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.AppState;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.standin.StandInServer;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

/** The login tab, against the trading, account and streaming stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class FreeAppLoginActivityTest {
	// Kept so tests can pause, stop and restart the login screen to leave it and come back.
	private ActivityController<FreeAppLoginActivity> controller;
	private FreeAppLoginActivity login;
	// Started fresh in each setUp; its ports are copied into static configuration fields that
	// every test shares.
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		FreeApp.start();
		server = StandInServer.start();
		controller = Robolectric.buildActivity(FreeAppLoginActivity.class).setup();
		login = controller.get();
		// onCreate set the broker's host: point it and the services at the stand-in.
		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = server.tradingPort();
		AccountServiceManager.serviceUrl = server.httpUrl() + "/account";
		SessionManager.host = StandInServer.HOST;
		SessionManager.port = server.streaming.port();
	}

	@After
	public void tearDown() {
		// ConnectionManager and SessionManager are process-wide singletons, so a session left open
		// would carry into the next test.
		controller.pause().stop().destroy();
		ConnectionManager.getInstance().disconnect();
		SessionManager.getInstance().resetConnection();
		// a multi_login stops the connection for the rest of the process
		ReflectionHelpers.setField(ConnectionManager.getInstance(), "stopped", false);
	}

	private void type(String name, String password) {
		((EditText) login.findViewById(R.id.login_page_login_name_edittext)).setText(name);
		((EditText) login.findViewById(R.id.login_page_password_edittext)).setText(password);
	}

	private void tapLogin() {
		login.findViewById(R.id.login_page_login_button).performClick();
	}

	private void notFirstLogin() {
		// With FIRST_LOGIN false, a tap goes straight to the login instead of stopping at
		// FirstLoginDialog.
		PreferenceReader.write(login, "CPY_SETTING", "FIRST_LOGIN", false);
	}

	private Intent pageOpened() throws Exception {
		// Logins run on worker threads that post back, so the main looper is polled until a start
		// intent appears; peek leaves the intent for getNextStartedActivity to take.
		FreeApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	/** Closes a host as a logout does (no background timeout left running). */
	private static void close(ActivityController<?> host) {
		// IS_LOGOUT is set on the EventBus only around the pause, stop and destroy, then removed
		// so it cannot affect later hosts' lifecycles.
		EventBus.getInstance().put("IS_LOGOUT", Byte.valueOf((byte) 1));
		host.pause().stop().destroy();
		EventBus.getInstance().remove("IS_LOGOUT");
	}

	private static Class<?> classOf(Intent intent) throws Exception {
		// Resolves the started component's class name to a Class so tests can compare it with
		// activity classes directly.
		return Class.forName(intent.getComponent().getClassName());
	}

	private void waitForToast() throws Exception {
		// Error text arrives as a toast posted from the login thread, so the test waits until a
		// toast exists.
		FreeApp.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void emptyNameOrPasswordIsReportedFirst() {
		// With both fields empty, the name check comes first; the empty-password dialog only
		// appears once a name is typed.
		tapLogin();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmptyUserNameWarningDialog);
		ShadowDialog.getLatestDialog().dismiss();
		type("1234567-8901", "");
		tapLogin();
		assertTrue(ShadowDialog.getLatestDialog() instanceof EmptyPasswordWarningDialog);
	}

	@Test
	public void clearButtonShowsWithTextAndEmptyingTheNameUnchecksRemember() {
		// A name alone shows the name's clear button, while the password's clear button stays
		// GONE.
		type("1234567-8901", "");
		View clear = login.findViewById(R.id.login_page_clear_login_name_button);
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_page_clear_password_button).getVisibility());
		CheckedTextView remember = (CheckedTextView) login.findViewById(R.id.login_page_remember_password_checkedtextview);
		remember.performClick();
		assertTrue(remember.isChecked());

		// Clearing the name empties the field, hides its button and unchecks remember; while the
		// name is empty, a tap on remember leaves it unchecked.
		clear.performClick();
		assertEquals("", ((EditText) login.findViewById(R.id.login_page_login_name_edittext)).getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertFalse(remember.isChecked());
		remember.performClick();
		assertFalse(remember.isChecked());
	}

	@Test
	public void firstTapShowsTheNoticeThenTheStreamingClientReachesPage100() throws Exception {
		// FIRST_LOGIN is not written here, so the first tap shows FirstLoginDialog; confirming it
		// stores false and continues the login behind a progress dialog.
		type("1234567-8901", "pass1234");
		tapLogin();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof FirstLoginDialog && notice.isShowing());
		notice.findViewById(R.id.first_login_dialog_confirm_button).performClick();
		assertFalse(notice.isShowing());
		assertFalse(PreferenceReader.read(login, "CPY_SETTING", "FIRST_LOGIN", true));
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the login's progress

		Intent page = pageOpened();
		assertEquals(MainTabActivity.class, classOf(page));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the host comes up on the logged-in session with the streaming client's tabs
		ActivityController<MainTabActivity> hostController = Robolectric.buildActivity(MainTabActivity.class, page).setup();
		MainTabActivity host = hostController.get();
		assertEquals(13, host.getTabGroup().getChildCount());
		assertEquals(ActivityRegistry.getInstance().getActivityClass((short) 101),
				host.getLocalActivityManager().getCurrentActivity().getClass());
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		close(hostController);
	}

	@Test
	public void snapshotClientReachesPage201AndTheRememberedIdComesBack() throws Exception {
		// This account leads to SnapshotTabActivity with 8 tabs, showing the class registered as
		// 202.
		notFirstLogin();
		type("76543210001", "snap5678");
		CheckedTextView remember = (CheckedTextView) login.findViewById(R.id.login_page_remember_password_checkedtextview);
		remember.performClick();
		assertTrue(remember.isChecked());
		tapLogin();
		Intent page = pageOpened();
		assertEquals(SnapshotTabActivity.class, classOf(page));
		ActivityController<SnapshotTabActivity> hostController = Robolectric.buildActivity(SnapshotTabActivity.class, page).setup();
		SnapshotTabActivity host = hostController.get();
		assertEquals(8, host.getTabGroup().getChildCount());
		assertEquals(ActivityRegistry.getInstance().getActivityClass((short) 202),
				host.getLocalActivityManager().getCurrentActivity().getClass());
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		close(hostController);

		// After the host closes, the login screen comes back with the remembered name and a
		// checked box, but an empty password.
		controller.pause().stop().restart().start().resume();
		assertEquals("76543210001", ((EditText) login.findViewById(R.id.login_page_login_name_edittext)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.login_page_password_edittext)).getText().toString());
		assertTrue(remember.isChecked());
	}

	@Test
	public void wrongPasswordShowsTheServersText() throws Exception {
		notFirstLogin();
		// The server's own error text is shown as a toast; the progress dialog closes and no page
		// opens.
		type("1234567-8901", "wrong");
		tapLogin();
		waitForToast();
		assertEquals("Invalid login id or password", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void enterInThePasswordFieldSubmitsTheLogin() throws Exception {
		notFirstLogin();
		type("1234567-8901", "wrong");
		// ENTER pressed in the password field submits the same login as the button, as the same
		// error toast shows.
		login.findViewById(R.id.login_page_password_edittext).dispatchKeyEvent(
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForToast();
		assertEquals("Invalid login id or password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedAccountServiceShowsTheLoginFailedText() throws Exception {
		notFirstLogin();
		// A path with no service behind it makes the account step fail, so the app's
		// login_failed_message is shown instead of server text.
		AccountServiceManager.serviceUrl = server.httpUrl() + "/no-such-service";
		type("1234567-8901", "pass1234");
		tapLogin();
		waitForToast();
		assertEquals(login.getString(R.string.login_failed_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unreachableServerClosesTheProgressAndShowsNoNetwork() throws Exception {
		notFirstLogin();
		// A freshly closed port leaves ServerConfig pointing where connecting is refused.
		ServerSocket closed = new ServerSocket(0);
		ServerConfig.port = closed.getLocalPort();
		closed.close();
		type("1234567-8901", "pass1234");
		tapLogin();
		// Kept before the wait, because NoNetworkDialog then replaces it as the latest dialog.
		final Dialog progress = ShadowDialog.getLatestDialog();
		FreeApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoNetworkDialog);
		assertFalse(progress.isShowing());
		Dialog noNetwork = ShadowDialog.getLatestDialog();
		assertTrue(noNetwork.isShowing());
		noNetwork.findViewById(R.id.no_network_detected_dialog_confirm_button).performClick();
		assertFalse(noNetwork.isShowing());
	}

	private void loginElsewhere() throws Exception {
		// A second trading connection sends a login message for the same account as raw UTF-8
		// bytes.
		Socket other = new Socket(StandInServer.HOST, server.tradingPort());
		new MessageSender(other.getOutputStream(), ("<message msgnum=\"1101\"><client_acc_code>1234567-8901</client_acc_code>"
				+ "<pwd>pass1234</pwd></message>").getBytes("UTF-8")).run();
		// The first connection has to be stopped before the second socket is closed.
		FreeApp.waitFor(() -> ConnectionManager.getInstance().isStopped());
		other.close();
	}

	@Test
	public void loginElsewhereShowsDuplicateLoginOnTheNextResume() throws Exception {
		notFirstLogin();
		type("1234567-8901", "pass1234");
		tapLogin();
		assertEquals(MainTabActivity.class, classOf(pageOpened()));
		// The login screen goes to the background, so the duplicate notice has to appear on its
		// next resume.
		controller.pause().stop();

		// the same account logs in on another device
		loginElsewhere();

		controller.restart().start().resume();
		Dialog duplicate = ShadowDialog.getLatestDialog();
		assertTrue(duplicate instanceof DuplicateLoginDialog && duplicate.isShowing());
		duplicate.findViewById(R.id.duplicate_logon_detected_confirm_button).performClick();
		assertFalse(duplicate.isShowing());
	}

	@Test
	public void afterAKickOutTheNewHostStopsTheOldHostsTimeoutAndGoesHomeSafely() throws Exception {
		// After a kick-out, resuming the first host starts FreeAppTabWrapperActivityGroup, and
		// stopping it leaves AppState.timerRunning true. The next login's host must clear that
		// timer when set up, start it on Home and clear it on resume.
		notFirstLogin();
		type("1234567-8901", "pass1234");
		tapLogin();
		Intent page = pageOpened();
		controller.pause().stop();
		ActivityController<MainTabActivity> first = Robolectric.buildActivity(MainTabActivity.class, page).setup();
		first.pause().stop(); // Home

		loginElsewhere();
		first.restart().start().resume();
		assertEquals(FreeAppTabWrapperActivityGroup.class, classOf(shadowOf((android.app.Activity) first.get()).getNextStartedActivity()));
		first.pause().stop(); // the login page comes up: the first host's timeout runs
		assertTrue(AppState.timerRunning);

		controller.restart().start().resume();
		ShadowDialog.getLatestDialog().findViewById(R.id.duplicate_logon_detected_confirm_button).performClick();
		type("1234567-8901", "pass1234");
		tapLogin();
		// a login can start page 100 more than once, and a start from the first login can still be
		// queued: wait until this login is through
		FreeApp.waitFor(() -> ConnectionManager.getInstance().isLoggedIn() && SessionManager.getInstance().isLoggedIn());
		page = pageOpened();
		controller.pause().stop();
		ActivityController<MainTabActivity> second = Robolectric.buildActivity(MainTabActivity.class, page).setup();
		// Setting up the second host stops the timeout the first host left running.
		assertFalse(AppState.timerRunning);
		second.pause().stop(); // Home
		assertTrue(AppState.timerRunning);
		second.restart().start().resume();
		assertFalse(AppState.timerRunning);
		// Ends as a logout, destroys the first host and resumes the login screen so tearDown can
		// pause, stop and destroy it.
		close(second);
		first.destroy();
		controller.restart().start().resume();
	}
}
