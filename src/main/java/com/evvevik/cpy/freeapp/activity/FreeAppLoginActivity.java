/*
 * Runs the login screen: it checks the typed login name and password, saves the remember-login
 * choice and starts a background login, then waits for callbacks from the connection, account,
 * session, quote and cache managers before moving to page 100 (streaming) or 201 (snapshot).
 * onResume registers this activity with those managers under serviceId and onPause removes it, so
 * callbacks arrive only while the screen is in front. Readiness is tracked in boolean fields, and
 * navigation happens in whichever callback completes the required set. Two static fields,
 * loginDialogPending and networkDialog, carry dialog state across instances of this activity.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.evvevik.account.listener.AccountListener;
import com.evvevik.account.manager.AccountDataManager;
import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.ayers.accountpage.activity.AyersSnapshotAccountPage;
import com.evvevik.ayers.accountpage.activity.AyersStreamingAccountPage;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.listener.PositionListener;
import com.evvevik.ayers.listener.StateListener;
import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.ayers.tradepage.activity.AyersSnapshotTradePage;
import com.evvevik.ayers.tradepage.activity.AyersStreamingTradePage;
import com.evvevik.cache.listener.CacheListener;
import com.evvevik.cache.manager.CacheManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.dialog.DuplicateLoginDialog;
import com.evvevik.cpy.freeapp.dialog.EmptyPasswordWarningDialog;
import com.evvevik.cpy.freeapp.dialog.EmptyUserNameWarningDialog;
import com.evvevik.cpy.freeapp.dialog.FirstLoginDialog;
import com.evvevik.cpy.freeapp.dialog.NoNetworkDialog;
import com.evvevik.cpy.freeapp.listener.DuplicateLoginListener;
import com.evvevik.cpy.freeapp.util.ClearButtonTextWatcher;
import com.evvevik.cpy.ipo.activity.IPOActivity;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.cpy.push.gcm.GcmRegistrationHelper;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.listener.GuiActionListener;
import com.evvevik.gui.listener.GuiDialogListener;
import com.evvevik.gui.session.GuiSession;
import com.evvevik.stockwatch.manager.StockWatchManager;
import com.evvevik.streaming.listener.QuoteListener;
import com.evvevik.streaming.listener.StreamingListener;
import com.evvevik.streaming.manager.QuoteManager;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.streaming.manager.StreamDataManager;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;
import java.util.Locale;

public class FreeAppLoginActivity extends Activity implements
											View.OnClickListener,
											PositionListener,
											BalanceListener,
											StateListener,
											CacheListener,
											DuplicateLoginListener,
											AccountListener,
											StreamingListener,
											QuoteListener,
											GuiActionListener,
											GuiDialogListener,
											FinishListener {

	private RelativeLayout loginPageLayout;
	private ImageView titleImage;
	private ImageButton clearLoginNameButton;
	private ImageButton clearPasswordButton;
	private CheckedTextView rememberPasswordCheck;
	/**
	 * These fields are package-private rather than private, so other classes in this package can
	 * read them.
	 */
	EditText loginNameEdit;
	EditText passwordEdit;
	Button loginButton;

	private ProgressDialog progressDialog;
	private boolean finishRequested = false;
	/**
	 * Stays -1 until onCreate acquires an id; the same id is the key for every handler
	 * registration in onResume and every removal in onPause.
	 */
	private byte serviceId = -1;

	/**
	 * Checked together in checkReadyToProceed. cacheReady is set in onStart2 and indexDataReady in
	 * onQuoteReady.
	 */
	private boolean indexDataReady = false;
	private boolean cacheReady = false;
	private boolean configReady = false;
	private boolean sessionReady = false;

	/**
	 * Static, so it outlives this instance. onStart2Callback sets it before requesting login, and
	 * onResume consumes it to show the duplicate-login dialog once while the connection is
	 * stopped.
	 */
	private static boolean loginDialogPending = false;
	/**
	 * Static, so at most one no-network dialog exists across instances; showNetworkDialog creates
	 * it only when null and dismissNetworkDialog clears it.
	 */
	private static NoNetworkDialog networkDialog = null;

	private DuplicateLoginDialog loggingInDialog = null;

	private String packageName = "";

	/**
	 * 0 selects English, 2 simplified Chinese, and any other value traditional Chinese; onResume
	 * reads it with a default of 1.
	 */
	short languageIndex;

	/**
	 * Streaming-path flags. proceedToMain becomes true once the index is loaded and either the
	 * stream is ready or the account lacks MT_INDEX_FUTURES; onResume resets all three.
	 */
	private boolean indexLoaded = false;
	private boolean streamReady = false;
	private boolean proceedToMain = false;

	Runnable reconnectTask = new DismissProgressRunnable(this);
	Runnable timeoutTask = new ShowNetworkDialogRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ayers_login_page_layout);

		// A new id is acquired on every onCreate, so a recreated activity registers under a
		// different key.
		serviceId = DeviceInfoProvider.getInstance().acquireId();

		loginPageLayout = (RelativeLayout) findViewById(R.id.login_page_relative_layout);
		titleImage = (ImageView) findViewById(R.id.login_page_main_title);

		clearLoginNameButton = (ImageButton) findViewById(R.id.login_page_clear_login_name_button);
		// Both clear buttons start hidden, and each is handed to the ClearButtonTextWatcher on its
		// field.
		clearLoginNameButton.setVisibility(View.GONE);
		clearLoginNameButton.setOnClickListener(this);
		clearPasswordButton = (ImageButton) findViewById(R.id.login_page_clear_password_button);
		clearPasswordButton.setVisibility(View.GONE);
		clearPasswordButton.setOnClickListener(this);
		rememberPasswordCheck = (CheckedTextView) findViewById(R.id.login_page_remember_password_checkedtextview);
		rememberPasswordCheck.setOnClickListener(this);

		loginNameEdit = (EditText) findViewById(R.id.login_page_login_name_edittext);
		loginNameEdit.addTextChangedListener(new ClearButtonTextWatcher(clearLoginNameButton, rememberPasswordCheck, null));
		loginNameEdit.setOnKeyListener(new LoginFocusKeyListener(this));
		passwordEdit = (EditText) findViewById(R.id.login_page_password_edittext);
		passwordEdit.addTextChangedListener(new ClearButtonTextWatcher(clearPasswordButton, rememberPasswordCheck, rememberPasswordCheck));
		passwordEdit.setOnKeyListener(new LoginSubmitKeyListener(this));

		loginButton = (Button) findViewById(R.id.login_page_login_button);
		loginButton.setOnClickListener(this);
		TextView applicationVersionLabel = (TextView) findViewById(R.id.login_page_application_version_labal);
		// If the package lookup fails, the version label is left blank instead of showing "v".
		try {
			applicationVersionLabel.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			applicationVersionLabel.setText("");
		}

		packageName = getPackageName();

		// trading server settings
		ServerConfig.host = "m.broker.example";
		// These are static settings written on every creation, so any connection opened afterwards
		// uses these values.
		ServerConfig.port = 443;

		ServerConfig.deviceModel = "CHANGEME".getBytes();
	}

	@Override
	public void onStart() {
		// Registers this instance under id 3; onFinishRequested unregisters the same id.
		ActivityRegistry.getInstance().register(Short.valueOf((short) 3), this);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		IPOActivity.pendingDialog = true;

		// Example: a stored 2 gives Locale.SIMPLIFIED_CHINESE and "sc"; with no stored value the
		// default 1 gives traditional Chinese and "tc".
		languageIndex = (short) PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		if(languageIndex == 0){
			DialogUtil.setLocale(Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
		} else if(languageIndex ==2){
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
		} else {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
		}

		// The results are discarded; the calls only make sure each singleton exists before
		// handlers are registered below.
		ConnectionManager.getInstance();
		RequestSender.getInstance();
		SessionManager.getInstance();
		StreamDataManager.getInstance();
		ResultDispatcher.getInstance();

		ConnectionManager.getInstance().registerHandler(serviceId, this);
		AccountServiceManager.getInstance().addListener(Byte.valueOf(serviceId), this);
		MessageDispatcher.getInstance().registerQuoteHandler(serviceId, this);
		MessageDispatcher.getInstance().registerSessionHandler(serviceId, this);

		if (loginPageLayout != null) {
			// Only index 2 has its own logo, so English and traditional Chinese share the default
			// one.
			switch (languageIndex) {
			case 2:
				titleImage.setImageResource(R.drawable.broker_logo_sc);
				break;
			default:
				titleImage.setImageResource(R.drawable.broker_logo);
				break;
			}
		}
		((TextView) findViewById(R.id.login_page_login_name_label)).setText(getResources().getText(R.string.login_page_login_name_label));
		((TextView) findViewById(R.id.login_page_password_label)).setText(getResources().getText(R.string.login_page_password_label));

		if (loginNameEdit != null) {
			loginNameEdit.setHint(getResources().getText(R.string.login_page_login_name_text_field_hint_label));
		}

		if (passwordEdit != null) {
			passwordEdit.setHint(getResources().getText(R.string.login_page_password_text_field_hint_label));
		}

		if (rememberPasswordCheck != null) {
			rememberPasswordCheck.setText(getResources().getText(R.string.login_page_remember_username_label));
		}

		if (loginButton != null) {
			// An unknown index falls back to the traditional Chinese button, the same as index 1.
			switch(languageIndex){
			case 0:
				loginButton.setBackgroundResource(R.drawable.freeapp_login_btn_selector);
				break;
			case 1:
				loginButton.setBackgroundResource(R.drawable.freeapp_login_btn_tc_selector);
				break;
			case 2:
				loginButton.setBackgroundResource(R.drawable.freeapp_login_btn_sc_selector);
				break;
			default:
				loginButton.setBackgroundResource(R.drawable.freeapp_login_btn_tc_selector);
				break;
			}
		}

		// The password is cleared on every resume and is never restored from preferences.
		passwordEdit.setText("");

		// A stored 1 ticks the box and restores LOGIN_ID, and 0 clears the name. Any other value
		// leaves both fields as they were.
		switch (PreferenceReader.read(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 0)) {
		case 0:
			if (rememberPasswordCheck != null) {
				rememberPasswordCheck.setChecked(false);
			}

			if (loginNameEdit != null) {
				loginNameEdit.setText("");
			}
			break;
		case 1:
			if (rememberPasswordCheck != null) {
				rememberPasswordCheck.setChecked(true);
			}

			if (loginNameEdit != null) {
				loginNameEdit.setText(PreferenceReader.read(this, PrefKeys.prefName, "LOGIN_ID", ""));
			}
			break;
		}

		// After a logout marker equal to byte 1, any pending duplicate-login dialog is cancelled.
		// Exceptions from the lookup are ignored, leaving the flag unchanged.
		try {
			if (EventBus.getInstance().get("IS_LOGOUT").equals(Byte.valueOf((byte) 1))) {
				loginDialogPending = false;
			}
		} catch (Exception e) {
		}
		if (ConnectionManager.getInstance().isStopped()) {
			// Clearing the flag and keeping loggingInDialog non-null stops a second dialog on
			// later resumes until onConfirm resets the field.
			if ((loginDialogPending) && (loggingInDialog == null)) {
				loginDialogPending = false;
				loggingInDialog = new DuplicateLoginDialog(this, this);
				loggingInDialog.show();
			}
		} else {
			// The marker is removed before the dialog is shown, so each network problem produces
			// one dialog; TabSelectRunnable runs 500 ms later.
			if (EventBus.getInstance().get("NETWORK_PROBLEM") != null) {
				EventBus.getInstance().remove("NETWORK_PROBLEM");
				showNetworkDialog();
				new Handler().postDelayed(new TabSelectRunnable(this), 500L);
			}
		}

		// Resetting these flags keeps an earlier, half-finished streaming login from triggering
		// navigation.
		this.indexLoaded = false;
		this.streamReady = false;
		this.proceedToMain = false;

		try {
			// make sure the device can use GCM before registering
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// A missing Google services framework package or an API level below 8 throws
			// UnsupportedOperationException. The outer catch swallows it, so GCM registration is
			// skipped without any message.
			if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
				PackageManager packageManager = getPackageManager();
				try {
					packageManager.getPackageInfo("com.google.android.gsf", 0);
				} catch (android.content.pm.PackageManager.NameNotFoundException e) {
					UnsupportedOperationException exception = new UnsupportedOperationException("Device does not have package com.google.android.gsf");
					throw exception;
				}
			} else {
				UnsupportedOperationException exception = new UnsupportedOperationException(
						"Device must be at least API Level 8 (instead of " + currentapiVersion + ")");
				throw exception;
			}

			GCMRegistrar.a(this);
			// A new registration is requested only when the stored registration id is an empty
			// string.
			if (GcmRegistrationHelper.getRegistrationId(this).equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			}
		} catch (Exception e) {
		}

		System.gc();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// onFinishRequested sets this flag, so an activity restarted after that request finishes
		// immediately.
		if (finishRequested) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		ConnectionManager.getInstance().unregisterHandler(serviceId);
		AccountServiceManager.getInstance().removeListener(Byte.valueOf(serviceId));

		MessageDispatcher.getInstance().unregisterQuoteHandler(serviceId);
		MessageDispatcher.getInstance().unregisterSessionHandler(serviceId);

		// The session listener is removed only under MT_TELETEXT, matching onServicesLoaded, which
		// adds it only under that entitlement.
		if (CredentialStore.getInstance().getEntitlements().contains("MT_TELETEXT")) {
			SessionManager.getInstance().removeListener(Byte.valueOf(serviceId), this);
		}

		// Dismissing here keeps the progress dialog from staying attached to a paused window.
		dismissProgress();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(loginNameEdit.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		if (v == clearLoginNameButton) {
			if (loginNameEdit != null) {
				loginNameEdit.setText("");
			}
		} else if (v == clearPasswordButton) {
			if (passwordEdit != null) {
				passwordEdit.setText("");
			}
		} else if (v == rememberPasswordCheck) {
			// Unticking is always allowed, but ticking needs a non-empty login name. Comparing
			// with "" ignoring case is simply an emptiness test.
			if (rememberPasswordCheck.isChecked()) {
				rememberPasswordCheck.setChecked(false);
			} else if ((loginNameEdit != null)
					&& (!"".equalsIgnoreCase(loginNameEdit.getText().toString()))) {
				rememberPasswordCheck.setChecked(true);
			}
		} else if (v == loginButton) {
			// Login needs both fields non-empty. Removing IS_LOGOUT first means later resumes no
			// longer cancel the pending duplicate-login dialog.
			if ((loginNameEdit != null)
					&& (!"".equalsIgnoreCase(loginNameEdit.getText().toString()))
					&& (passwordEdit != null)
					&& (!"".equalsIgnoreCase(passwordEdit.getText().toString()))) {
				try {
					EventBus.getInstance().remove("IS_LOGOUT");
				} catch (Exception e) {
				}
				doLogin();
			} else {
				// The name warning takes precedence, so with both fields empty only the empty-name
				// dialog appears.
				if (loginNameEdit != null && "".equalsIgnoreCase(loginNameEdit.getText().toString())) {
					try {
						new EmptyUserNameWarningDialog(this).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (passwordEdit != null && "".equalsIgnoreCase(passwordEdit.getText().toString())) {
					try {
						new EmptyPasswordWarningDialog(this).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public final void doLogin() {
		Handler handler = new Handler();
		if (PreferenceReader.read(this, PrefKeys.prefName, "FIRST_LOGIN", true)) {
			new FirstLoginDialog(this, this).show();
		} else {
			// Example: ticked with name "abc" stores IS_REMEMBER_PASSWORD=1 and LOGIN_ID="abc";
			// unticked or missing stores 0 and an empty LOGIN_ID.
			if (rememberPasswordCheck != null) {
				if (rememberPasswordCheck.isChecked()) {
					PreferenceReader.write(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 1);
					if ((loginNameEdit != null) && (!"".equalsIgnoreCase(loginNameEdit.getText().toString()))) {
						PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", loginNameEdit.getText().toString());
					} else {
						PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", "");
					}
				} else {
					PreferenceReader.write(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 0);
					PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", "");
				}
			} else {
				PreferenceReader.write(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 0);
				PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", "");
			}

			try {
				String lName = loginNameEdit.getText().toString();
				String pw = passwordEdit.getText().toString();

				PhoneNumberFormatRunnable runnable = new PhoneNumberFormatRunnable(this, lName, pw, handler);

				new Thread(runnable).start();
			} catch (Exception e) {
			}

			// The null check keeps repeated taps from stacking progress dialogs; dismissProgress
			// clears the field.
			if (progressDialog == null) {
				progressDialog = DialogUtil.showProgressDialog(this, getText(R.string.login_message).toString());
			}
		}
	}

	@Override
	public final void onStart2() {
		this.cacheReady = true;
		CacheManager.getInstance().removeListener(this);
		checkReadyToProceed();
	}

	@Override
	public final void onQuoteReady() {
		this.indexDataReady = true;
		QuoteManager.getInstance().removeListener(this);
		checkReadyToProceed();
	}

	/**
	 * With MT_TELETEXT, index data, cache, config and session must all be ready before going to
	 * page 100. Otherwise the index data is not needed and the target is page 201. Each readiness
	 * callback calls this, so the last one to arrive navigates.
	 */
	private void checkReadyToProceed() {
		if (CredentialStore.getInstance().getEntitlements().contains("MT_TELETEXT")) {
			if ((this.indexDataReady) && (this.cacheReady) && (this.configReady) && (this.sessionReady)) {
				navigateToPage((short) 100);
			}
		} else if ((this.cacheReady) && (this.configReady) && (this.sessionReady)) {
			navigateToPage((short) 201);
		}
	}

	/**
	 * The progress dialog is dismissed first so it does not outlive the navigation.
	 */
	private void navigateToPage(short pageId) {
		dismissProgress();
		ActivityRegistry.getInstance().navigate(this, Short.valueOf(pageId));
	}

	@Override
	public final void onLoginCancelled() {
		// Passing null makes showLoginError show the generic login-failed text.
		showLoginError((String)null);
	}

	@Override
	public final void onLoginFailed() {
		showLoginError(getText(R.string.login_failed_message)
													.toString());
	}

	@Override
	public final void onStreamReady() {
		// If the index is already loaded, the stream was the last missing piece and navigation
		// happens here.
		this.streamReady = true;

		if (this.indexLoaded) {
			this.proceedToMain = true;
		}
		if (this.proceedToMain) {
			navigateToPage((short) 100);
		}
	}

	@Override
	public final void onPing() {
	}

	@Override
	public final void onIndexReady() {
		this.indexLoaded = true;

		if ((!CredentialStore.getInstance().getEntitlements().contains("MT_INDEX_FUTURES"))
				|| (this.streamReady)) {
			this.proceedToMain = true;
		}

		QuoteManager.getInstance().clear();
		CacheManager.getInstance().clear();

		QuoteManager.getInstance().setServiceId( AccountUtil.toSizeCode(languageIndex ) );
		CacheManager.getInstance().setLanguage( AccountUtil.getLanguageCode( languageIndex));

		if ( CredentialStore.getInstance().getEntitlements().contains("MT_STOCK_WATCH") )
		{
			StockWatchManager.getInstance().start();
		}

		if (this.proceedToMain) {
			navigateToPage((short) 100);
		}
	}

	@Override
	public final void onTimeout() {
		showLoginError((String)null);
	}

	@Override
	public final void onBalance(ErrorResponse eResp) {
		// The server's error text is shown; a null or empty text falls back to the generic failure
		// message.
		showLoginError(eResp.getError());
	}

	@Override
	public final void onPosition(ClientTradingLoginAuthenResponse lResp) {
		// The login response is kept in EventBus under LOGIN_RESPONSE_OBJ for other code to read.
		EventBus.getInstance().put("LOGIN_RESPONSE_OBJ", lResp);
	}

	@Override
	public final void onSessionClosed() {
		dismissProgress();

		try {
			ConnectionManager.getInstance().disconnect();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onStart2Callback() {
		AccountDataManager.getInstance().clear();

		String clientAccount = "";
		if ((SessionState.getInstance().getClientName() != null)
				&& (!"".equals(SessionState.getInstance().getClientName())))
			clientAccount = SessionState.getInstance().getClientName();
		else {
			clientAccount = SessionState.getInstance().getAccountNumber();
		}

		CredentialStore.getInstance().setModules( (ArrayList) null);
		GuiSession.setData(null);
		loginDialogPending = true;
		try {
			AccountServiceManager.getInstance().requestLogin(clientAccount, this.packageName);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onPause2() {
	}

	/**
	 * Resets the account service and both session states, shows the message or the generic failure
	 * text through the application context, then disconnects. After this the user can retry from a
	 * clean state.
	 */
	private void showLoginError(String showString) {
		dismissProgress();
		AccountServiceManager.getInstance().reset();
		SessionManager.getInstance().resetConnection();
		SessionManager.getInstance().resetSession();
		if ((showString != null) && (!"".equals(showString)))
			DialogUtil.showMessage(getApplicationContext(), showString);
		else
			DialogUtil.showMessage(getApplicationContext(), getText(
					R.string.login_failed_message).toString());
		try {
			ConnectionManager.getInstance().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onConfirm() {
		this.loggingInDialog.dismiss();
		this.loggingInDialog = null;
	}

	@Override
	public final void onRequestFailed() {
		showLoginError(getText(R.string.login_failed_message)
													.toString());
	}

	@Override
	public final void onServicesLoaded() {
		if (CredentialStore.getInstance().getEntitlements().contains("MT_TELETEXT")) {

			ActivityRegistry.getInstance().register(Short.valueOf((short) 302), AyersStreamingTradePage.class);
			ActivityRegistry.getInstance().register(Short.valueOf((short) 303), AyersStreamingAccountPage.class);

			SessionManager.getInstance().addListener(Byte.valueOf(serviceId), this);

			LoginRequestRunnable request = new LoginRequestRunnable(this);
			new Thread(request).start();

			if(CredentialStore.getInstance().getEntitlements().contains("MT_INDEX_FUTURES"))
			{
				LoginCheckRunnable check = new LoginCheckRunnable(this);
				new Thread(check).start();
			}
		} else if (CredentialStore.getInstance().getEntitlements()
					.contains("MT_SNAPSHOT_I")) {
			this.proceedToMain = true;

			ActivityRegistry.getInstance().register(
					Short.valueOf((short) 302),
					AyersSnapshotTradePage.class);
			ActivityRegistry.getInstance().register(
					Short.valueOf((short) 303),
					AyersSnapshotAccountPage.class);

			CacheManager.getInstance().clear();

			CacheManager.getInstance().setLanguage( AccountUtil.getLanguageCode(languageIndex));

			if ( CredentialStore.getInstance().getEntitlements().contains("MT_STOCK_WATCH") )
			{
				StockWatchManager.getInstance().start();
			}

			if (this.proceedToMain)
				navigateToPage((short) 201);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				new BackKeyDialog(this).show();
			} catch (Exception e) {
				e.printStackTrace();
			}

			handled = true;
		}
		return handled;
	}

	final void showNetworkDialog() {
		if (networkDialog == null) {
			networkDialog = new NoNetworkDialog(this, this);
			networkDialog.show();
		}
	}

	final void dismissProgress() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	@Override
	public final void dismissNetworkDialog() {
		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		dismissNetworkDialog();
		super.onDestroy();
	}

	@Override
	public final void onFinishRequested() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 3));
		finishRequested = true;
		finish();
	}
}
