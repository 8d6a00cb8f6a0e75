/*
 * Settings screen shown inside a parent tab container, with main, language and account tabs. It
 * stores the default portfolio, home page, remember-password, theme and language through
 * PreferenceReader, and lets the user change the trading password or log out. initViews wires the
 * views. onResume reloads the stored values, registers notification listeners under a request id
 * that onPause releases, and asks the notification service for this device's status. Answers from
 * other threads and the end of logout are posted to the handler made in onCreate. Choosing a
 * language relabels every view and updates the quote, push, trading and snapshot language
 * settings.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.ChangePasswordRequest;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.hub.session.HubSession;
import com.evvevik.cpy.notification.listener.DeviceStatusListener;
import com.evvevik.cpy.notification.listener.UpdateListener;
import com.evvevik.cpy.notification.model.ValidateDeviceInfoRequest;
import com.evvevik.cpy.notification.model.UpdateDeviceInfoRequest;
import com.evvevik.cpy.notification.model.DeviceStatus;
import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.cpy.push.gcm.GcmRegistrationHelper;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.tabbar.ButtonBarBuilder;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.gui.common.AppState;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.view.LanguageTypeListView;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.mtrader.gui.setting.adapter.PortfolioSpinnerAdapter;
import com.evvevik.notification.push.PushManager;
import com.evvevik.portfolio.Portfolio;
import com.evvevik.portfolio.manager.PortfolioManager;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.streaming.manager.QuoteManager;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.listener.FinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class TradeInsideSettingsPageActivity extends MTActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, TabHost.OnTabChangeListener, DeviceStatusListener, UpdateListener, FinishListener {
   
	/**
	 * Id under which this screen's notification listeners are registered; -1 means none is held.
	 * onResume acquires one from DeviceInfoProvider, and onPause releases it and resets this field
	 * to -1.
	 */
	private byte requestId = -1;
	/**
	 * Quote service id set in onItemClick for entitled users: list positions 1, 2 and 3 map to 2,
	 * 3 and 4, and any other position maps to 1.
	 */
	private byte languageId = 1;
	
	/**
	 * refreshView, loadData and onClick reach the parent header, tab host and tab group through
	 * this container without a null check.
	 */
	private PageContainer parentTab;
	private TabHost parentTabHost;

	private TextView titleView;
	private Button backButton;
	
	private TabHost settingsTabHost;
	
	private Spinner portfolioSpinner;
	private Spinner homePageSpinner;
	private PortfolioSpinnerAdapter portfolioAdapter;
	private ArrayAdapter<?> homePageAdapter;
	private CheckedTextView rememberPasswordCheck;

	/**
	 * Its checked state is set from the server's device status in responseRunnable, and
	 * sendDeviceInfo sends it as the enable flag.
	 */
	CheckedTextView sendInfoCheck;
	
	private RadioButton hkThemeRadio;
	private RadioButton cnThemeRadio;
	
	private Button languageButton;
	private Button accountButton;
	
	private LanguageTypeListView languageList;
	/**
	 * Position of the chosen language in languageList. It is checked again after relabelling and
	 * picks the push language in sendDeviceInfo.
	 */
	private short selectedLanguage;
	
	/* Accounts */
	private Button logoutButton;
	
	Button changePasswordButton;
	EditText loginIdField;
	EditText newPasswordField;
	EditText confirmPasswordField;
	
	ProgressDialog progressDialog = null;
	private AlertDialog alertDialog = null;
	
	/**
	 * Created in onCreate on the UI thread. Device-status callbacks and LogoutCleanupTask post
	 * their UI work through it, so it must exist before either of them runs.
	 */
	Handler handler;
	
	public TradeInsideSettingsPageActivity() {
		// Passes screen id 107, the same id that onResume registers with ActivityRegistry.
		super((short) 107);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_page);

		// The launching intent must carry a PageContainer under "parent_tab"; it is read here because
		// MTActivity runs loadData, which fills the parent's header, before refreshView.
		this.parentTab = (PageContainer) this.getIntent().getSerializableExtra("parent_tab");

		super.onCreate(savedInstanceState);
		
		/* Initialize handler */
		handler = new Handler();
		
	}

	@Override
	public void onResume() {
		// An id is acquired only when none is held, so a resume without a pause in between keeps
		// its id instead of taking a second one.
		if(this.requestId == -1) {
			/* Allocate a request id */
			this.requestId = DeviceInfoProvider.getInstance().acquireId();
		}
		
		super.onResume();

		/* Check language value */
		if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || 
				Locale.getDefault().equals(Locale.CHINESE ) ||
				Locale.getDefault().equals(Locale.TAIWAN) ) {
			languageList.setItemChecked(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 1),true);
		}
		else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ||
				Locale.getDefault().equals(Locale.CHINA)) {
			languageList.setItemChecked(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 2),true);
		}
		else {
			languageList.setItemChecked(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0),true);
		}
		
		/* Register screen listener */
		ActivityRegistry.getInstance().register((short) 107, this);
		
		/* Initialize portfolio spinner */
		ArrayList<Portfolio> portfolioList = PortfolioManager.getInstance().getPortfolios();
		
		// With no portfolios, the spinner is disabled and this user's stored default is reset to
		// -1, the same value used as the read default below.
		if(portfolioList == null || portfolioList.isEmpty() || portfolioList.size() <= 0) {
			portfolioSpinner.setEnabled(false);
			PreferenceReader.write(this, PrefKeys.prefName, CredentialStore.getInstance().getUserId() + "|DEFAULT_PORTFOLIO" , -1);
		} 
		else {
			portfolioSpinner.setEnabled(true);
			
			portfolioAdapter = new PortfolioSpinnerAdapter(this, R.layout.portfolio_spinner_item, getPortfolioNames(portfolioList), portfolioList);
			portfolioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			portfolioSpinner.setAdapter(portfolioAdapter);
			
			// The default is stored per user, under the user id followed by |DEFAULT_PORTFOLIO,
			// and holds a portfolio id, not a spinner position.
			int defaultId = PreferenceReader.read(this, PrefKeys.prefName, CredentialStore.getInstance().getUserId() + "|DEFAULT_PORTFOLIO" , -1);
			
			Iterator<Portfolio> iPortfolio = portfolioList.iterator();
			
			int count = 0,
				selectPosition = -1;
			// Finds the spinner position of the stored id. For example, stored 42 with ids [10,
			// 42, 7] gives position 1. When nothing matches, the spinner keeps the selection the
			// adapter gave it.
			while(iPortfolio.hasNext()) {
				Portfolio portfolio = iPortfolio.next();
				if(defaultId == portfolio.getId()) {
					selectPosition = count;
					break;
				}
				count++;
			}
			
			if(selectPosition != -1) {
				portfolioSpinner.setSelection(selectPosition);
			}
			
		}
		
		/* Initialize home page spinner */
		int homePage = PreferenceReader.read(this, PrefKeys.prefName, "DEFAULT_HOME_PAGE" , 0);
		if(homePageSpinner != null) {
			homePageSpinner.setSelection(homePage);
		}
		
		/* Initialize remember password setting */
		int isRememberPassword = PreferenceReader.read(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 0);
		// Values other than 0 and 1 leave the check box as it was.
		switch(isRememberPassword) {
		case 0: // Unchecked
			if(rememberPasswordCheck != null) {
				rememberPasswordCheck.setChecked(false);
			}
			break;
			
		case 1: // Checked
			if(rememberPasswordCheck != null) {
				rememberPasswordCheck.setChecked(true);
			}
			break;
		}
		
		/* Show the main setting tab */
		if(this.settingsTabHost != null) {
			this.settingsTabHost.setCurrentTabByTag("main_setting");
		}
		
		// Both listeners are keyed by requestId, so onPause removes exactly these registrations.
		NotificationHub.getInstance().addUpdateListener(this.requestId, this);
		NotificationHub.getInstance().addDeviceStatusListener(this.requestId,this);
		
		// Initialize progress dialog
		progressDialog = DialogUtil.createProgressDialog(this, getString(R.string.loading));
		
		// The status answer arrives through onDeviceStatus and sets the send-info box.
		sendClientInfo();
	}
	
	@Override
	public void onPause() {
		// Listeners are removed before the id is released. requestId is then reset to -1 so the
		// next onResume acquires a fresh one.
		NotificationHub.getInstance().removeUpdateListener(this.requestId);
		NotificationHub.getInstance().removeDeviceStatusListener(this.requestId);
		DeviceInfoProvider.getInstance().releaseId(this.requestId);
		this.requestId = -1;
		super.onPause();
	}
	
	@Override
	public final void onFinishRequested() {
		this.finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying this screen signals its own process to quit and then kills it, so the whole
		// app process ends with this activity.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);
	}
	
	@Override
	protected final void initViews() {
		/**
		 * Build setting tabs
		 */
		settingsTabHost = (TabHost) this.findViewById(R.id.settings_tab_host);
		settingsTabHost.setup();
		
		if(settingsTabHost != null) {
			// Tabs are added only while the widget is empty, so running initViews again does not
			// duplicate them.
			if (settingsTabHost.getTabWidget().getChildCount() == 0) {
				TabHost.TabSpec mainTabSpec = settingsTabHost.newTabSpec("main_setting");
				mainTabSpec.setContent(R.id.main_setting_tab);
				mainTabSpec.setIndicator("Main");
				settingsTabHost.addTab(mainTabSpec);

				TabHost.TabSpec languageTabSpec = settingsTabHost.newTabSpec("language_setting");
				languageTabSpec.setContent(R.id.language_setting_tab);
				languageTabSpec.setIndicator("Language Setting");
				settingsTabHost.addTab(languageTabSpec);
				
				TabHost.TabSpec accountTabSpec = settingsTabHost.newTabSpec("account_setting");
				accountTabSpec.setContent(R.id.account_setting_tab);
				accountTabSpec.setIndicator("Account Setting");
				settingsTabHost.addTab(accountTabSpec);

				// The tab indicators are made non-focusable in both key and touch modes.
				for (int index = 0; index < settingsTabHost.getTabWidget()
						.getChildCount(); index++) {
					settingsTabHost.getTabWidget().getChildAt(index).setFocusable(false);
					settingsTabHost.getTabWidget().getChildAt(index).setFocusableInTouchMode(false);
				}

				settingsTabHost.setOnTabChangedListener(this);
			}
		}
		
		portfolioSpinner = (Spinner)this.findViewById(R.id.portfolio_spinner);
		portfolioSpinner.setOnItemSelectedListener(this);
		
		homePageSpinner = (Spinner)this.findViewById(R.id.home_page_spinner);
		homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
		homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		homePageSpinner.setAdapter(homePageAdapter);
		homePageSpinner.setOnItemSelectedListener(this);
		
		rememberPasswordCheck = (CheckedTextView) this.findViewById(R.id.remember_password_check);
		rememberPasswordCheck.setOnClickListener(this);
		
		/* Send Info */
		sendInfoCheck = (CheckedTextView) this.findViewById(R.id.send_info_check);
		sendInfoCheck.setOnClickListener(this);
		
		hkThemeRadio = (RadioButton) this.findViewById(R.id.hk_theme_radio);
		hkThemeRadio.setOnClickListener(this);
		
		cnThemeRadio = (RadioButton) this.findViewById(R.id.cn_theme_radio);
		cnThemeRadio.setOnClickListener(this);
		
		// The stored theme sets process-wide statics. 2, the default, gives HK with green up and
		// red down; 3 gives CN with the colours swapped. Each also sets AppConfig.userToken, and
		// any other value leaves the radios and statics unchanged.
		int theme = PreferenceReader.read(this, PrefKeys.prefName, "THEME_STYLE", 2);
		switch(theme) {
		case 2: // HK
			hkThemeRadio.setChecked(true);
			cnThemeRadio.setChecked(false);
			ColorScheme.upColor = "#00FF00";
			ColorScheme.downColor = "#FF0000";
			AppConfig.userToken = "/CPYHK";
			break;
		case 3: // CN
			hkThemeRadio.setChecked(false);
			cnThemeRadio.setChecked(true);
			ColorScheme.upColor = "#FF0000";
			ColorScheme.downColor = "#00FF00";
			AppConfig.userToken = "/CPYCN";
			break;
		}
		
		languageButton = (Button) this.findViewById(R.id.language_button);
		languageButton.setOnClickListener(this);
		
		accountButton = (Button) this.findViewById(R.id.account_button);
		accountButton.setOnClickListener(this);
		
		languageList = (LanguageTypeListView) this.findViewById(R.id.language_list);
		languageList.setOnItemClickListener(this);

		// Read with default 0, unlike onResume, whose default depends on the locale.
		selectedLanguage = (short) PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
		
		/* Accounts tab */
		logoutButton = (Button) this.findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(this);
		
		changePasswordButton = (Button) this.findViewById(R.id.change_password_button);
		changePasswordButton.setOnClickListener(this);
		
		loginIdField = (EditText) this.findViewById(R.id.login_id_field);
		loginIdField.setOnClickListener(this);
		// All three fields handle Enter the same way: only the keyboard is hidden and nothing is
		// submitted.
		loginIdField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false still lets the field handle the key normally.
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideKeyboard(loginIdField);
				}
				return false;
			}
		});
		
		newPasswordField = (EditText) this.findViewById(R.id.new_password_field);
		newPasswordField.setOnClickListener(this);
		newPasswordField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideKeyboard(newPasswordField);
				}
				return false;
			}
		});
		
		confirmPasswordField = (EditText) this.findViewById(R.id.confirm_password_field);
		confirmPasswordField.setOnClickListener(this);
		confirmPasswordField.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					hideKeyboard(confirmPasswordField);
				}
				return false;
			}
		});
	}
	
	/* Hide the soft keyboard of the given field */
	private void hideKeyboard(EditText field) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputManager != null) {
			inputManager.hideSoftInputFromWindow(field.getWindowToken(), 0);
		}
	}
	
	@Override
	protected final void refreshView() {
		// The parent's teletext view is always hidden while this page shows.
		parentTabHost = this.parentTab.getTabActivity().getTabHost();
		
		parentTab.getTeletextView().setVisibility(View.GONE);
		
		CredentialStore.getInstance();
		if(!CredentialStore.getEntitlements().contains("MT_TELETEXT")) {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}
	
	@Override
	protected final void loadData() {
		// The parent's shared header is cleared and rebuilt as button bar 24 with this activity as
		// click listener. The bar's title uses id 100 and its back button id 102, which onClick
		// matches by id. The header must be a RelativeLayout for the cast below.
		View layout = this.parentTab.getHeaderView();
		
		// Remove previous view
		((RelativeLayout) layout).removeAllViewsInLayout();
		
		// Build an empty header for main setting window
		View header = ButtonBarBuilder.getInstance().buildButtons(this, layout,
				(short) 24, this);
		
		this.titleView = (TextView) header.findViewById(100);
		this.backButton = (Button) header.findViewById(102);
	}
	
	/**
	 * Names come out in list order, so a spinner position equals the portfolio's index in
	 * portfolioList. An empty list gives an empty array.
	 */
	private static String[] getPortfolioNames(ArrayList<Portfolio> portfolioList) {
		String portfolioNames[] = new String[portfolioList.size()];
		
		Iterator<Portfolio> iPortfolio = portfolioList.iterator();
		
		int count = 0;
		while(iPortfolio.hasNext()) {
			Portfolio portfolio = iPortfolio.next();
			portfolioNames[count++] = portfolio.getName();
		}
		
		return portfolioNames;
	}

	@Override
	public void onClick(View view) {
		// Back button from the header. On the main tab it clicks the parent's home tab unless
		// feature 8 is disabled; homeTabIndex counts from 1, hence the -1. On the other two tabs
		// it returns to the main tab.
		if (view.getId() == 102) {
			if ("main_setting".equalsIgnoreCase(this.settingsTabHost.getCurrentTabTag())) {
				// Return to home page
				if(!FeatureToggles.isDisabled((short) 8)) {
					this.parentTab.getTabActivity().getTabGroup().getChildAt(FeatureToggles.homeTabIndex - 1).performClick();
				}
			}
			else if("language_setting".equalsIgnoreCase(this.settingsTabHost.getCurrentTabTag())) {
				// Return to main settings
				this.settingsTabHost.setCurrentTabByTag("main_setting");
			}
			else if("account_setting".equals(this.settingsTabHost.getCurrentTabTag())) {
				// Return to main settings
				this.settingsTabHost.setCurrentTabByTag("main_setting");
			}
		}
		
		else if (view == this.rememberPasswordCheck) {
			// A CheckedTextView does not toggle itself on click, so the state is flipped here
			// before it is saved.
			if(this.rememberPasswordCheck.isChecked()) {
				this.rememberPasswordCheck.setChecked(false);
			} else {
				this.rememberPasswordCheck.setChecked(true);
			}
			
			// Checking saves the current PIN code as LOGIN_ID; unchecking clears both the stored
			// id and the stored password.
			if(this.rememberPasswordCheck.isChecked()) {
				PreferenceReader.write(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 1);
				PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", SessionState.getInstance().getPinCode());
			} else {
				PreferenceReader.write(this, PrefKeys.prefName, "IS_REMEMBER_PASSWORD", 0);
				PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_ID", "");
				PreferenceReader.write(this, PrefKeys.prefName, "LOGIN_PASSWORD", "");
			}
		}
		
		else if(view.equals(this.sendInfoCheck)) {
			// If the box is checked, it is unchecked at once and sendDeviceInfo sends enable
			// false. If it is unchecked, it is checked and sent only after the user confirms;
			// cancel leaves it unchecked.
			if(this.sendInfoCheck.isChecked()) {
				this.sendInfoCheck.setChecked(!this.sendInfoCheck.isChecked());
				
				sendDeviceInfo();
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getText(R.string.send_info_title));
				builder.setMessage(getText(R.string.send_info_message))
				       .setCancelable(false)
				       .setPositiveButton(getText(R.string.confirm), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   sendInfoCheck.setChecked(true);
				        	   sendDeviceInfo();
				           }
				       })
				       .setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		
		else if(view == this.hkThemeRadio) {
			// Same values as the HK case in initViews. The choice is saved so the next initViews
			// restores it.
			ColorScheme.upColor = "#00FF00";
			ColorScheme.downColor = "#FF0000";
			AppConfig.userToken = "/CPYHK";
			PreferenceReader.write(this, PrefKeys.prefName, "THEME_STYLE", 2);
		}
		
		else if(view == this.cnThemeRadio) {
			ColorScheme.upColor = "#FF0000";
			ColorScheme.downColor = "#00FF00";
			AppConfig.userToken = "/CPYCN";
			PreferenceReader.write(this, PrefKeys.prefName, "THEME_STYLE", 3);
		}
		
		else if(view == this.languageButton) {
			if(this.settingsTabHost != null) {
				this.settingsTabHost.setCurrentTabByTag("language_setting");
			}
		}
		
		else if(view.equals(this.changePasswordButton)) {
			// A field counts as given when it is not empty, so text of only spaces still counts.
			String loginId = this.loginIdField.getText().toString();
			String newPassword = this.newPasswordField.getText().toString();
			String confirmPassword = this.confirmPasswordField.getText().toString();
			boolean isLoginId = false,
					isNewPassword = false,
					isConfirmPassword = false;		
			
			if(loginId != null && !"".equals(loginId)) {
				isLoginId = true;
			}
			if(newPassword != null && !"".equals(newPassword)) {
				isNewPassword = true;
			}
			if(confirmPassword != null && !"".equals(confirmPassword)) {
				isConfirmPassword = true;
			}

			if (isLoginId && isNewPassword && isConfirmPassword) {
				if(!newPassword.equals(confirmPassword)) {
					DialogUtil.showMessage(this, this.getText(R.string.password_mismatch).toString());
				} else {
					/* Send the change password request when connected */
					RequestSender.getInstance();
					// The request is only built while connected; otherwise the click does nothing.
					// The new password is put in SessionState first, and the socket write runs on
					// a new thread rather than the UI thread.
					if (ConnectionManager.getInstance().isConnected()) {
						SessionState.getInstance()
								.setTradingPassword(newPassword);
						ChangePasswordRequest request = new ChangePasswordRequest(
								loginId, newPassword);
						MessageSender sender = new MessageSender(
								ConnectionManager
										.getInstance().getOutputStream(),
								request.build());
						(new Thread(sender)).start();
					}

				}
			} else {
				// Appends each missing field to the please_input text. For example, an empty login
				// id and confirm field give please_input, login_id, a newline, then
				// confirm_password.
				String errorMessage = this.getText(R.string.please_input).toString();
				
				if(!isLoginId) {
					errorMessage += this.getText(R.string.login_id).toString() + "\n";
				}
				if(!isNewPassword) {
					errorMessage += this.getText(R.string.new_password).toString() + "\n";
				}
				if(!isConfirmPassword) {
					errorMessage += this.getText(R.string.confirm_password).toString();
				}
				DialogUtil.showMessage(this, errorMessage);
			}
		}
		
		else if(view.equals(this.accountButton)) {
			// Opening the account tab clears all three fields, so earlier input never carries
			// over.
			if(this.settingsTabHost != null) {
				this.settingsTabHost.setCurrentTabByTag("account_setting");
				
				// Reset value
				this.loginIdField.setText("");
				this.newPasswordField.setText("");
				this.confirmPasswordField.setText("");
			}
		}
		
		else if(view.equals(this.logoutButton)) {
			/* Clear session state */
			HubSession.getInstance().setSessionToken(null);
			
			// The session token is cleared above on the UI thread. The network teardown runs on a
			// new thread and then posts finishLogoutRunnable back through handler.
			new Thread(logoutRunnable).start();
		}
	}
	
	/**
	 * Built when the instance is created, before onCreate sets handler. The tasks read
	 * activity.handler only when they run.
	 */
	private Runnable logoutRunnable = new LogoutCleanupTask(this);
	Runnable finishLogoutRunnable = new LogoutSignalTask(this);
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Portfolio rows carry their value as an Integer tag on portfolio_name_text; a row without
		// a tag leaves the stored default unchanged. The home page spinner stores the raw
		// position.
		if(adapterView == this.portfolioSpinner) {
			TextView selectedPortfolio = (TextView) view.findViewById(R.id.portfolio_name_text);
			if(selectedPortfolio.getTag() != null) {
				PreferenceReader.write(this, PrefKeys.prefName, CredentialStore.getInstance().getUserId() + "|DEFAULT_PORTFOLIO" , ((Integer) selectedPortfolio.getTag()).intValue());
			}
		} else if (adapterView == this.homePageSpinner) {
			PreferenceReader.write(this, PrefKeys.prefName, "DEFAULT_HOME_PAGE" , position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The position indexes languageList and must also be a valid index in
		// LanguageConfig.requestLanguages, which is read at the end.
		this.selectedLanguage = (short) position;
		
		super.setLanguage(position);
		
		this.onLanguageChanged();

		
		CredentialStore.getInstance();
		// Only users with the MT_TELETEXT entitlement switch the quote service. For example,
		// position 2 gives languageId 3, which is published on the EventBus and set on
		// QuoteManager after its cached quotes are cleared.
		if(CredentialStore.getEntitlements().contains("MT_TELETEXT")) {
			this.languageId = 1;
			switch(position) {
			case 1:
				this.languageId = 2;
				break;
				
			case 2:
				this.languageId = 3;
				break;
				
			case 3:
				this.languageId = 4;
				break;
				
			default:
				this.languageId = 1;
				break;
			}
			
			EventBus.getInstance().put("POWERTICKER_REQUEST_LANGUAGE_ID", Byte.valueOf(languageId));
			QuoteManager.getInstance().clear();
			QuoteManager.getInstance().setServiceId(this.languageId);
		}
		
		/* Send push language request */
		PushManager.getInstance().reset();
		PushManager.getInstance().setLanguage(LanguageConfig.getPushLanguage((short) position));
		
		
		/* Send trading language request */
		SessionState.getInstance().setCharset(LanguageConfig.getTradingLanguage((short) position));
		
		/* Save snapshot language */
		String language = LanguageConfig.requestLanguages.get(position);
		PreferenceReader.write(this, PrefKeys.prefName, "SNAPSHOT_REQUEST_LANGUAGE", language);
	}
	
	@Override
	protected final void onLanguageChanged() {
		// Relabels every view from the current resources, so the language must already be set, as
		// onItemClick does through setLanguage.
		if(this.backButton != null) {
			this.backButton.setText(getText(R.string.back));
		}
		
		if (this.titleView != null) {
			// Only the main and language tabs get a title here; onTabChanged also covers the
			// account tab.
			if("main_setting".equalsIgnoreCase(this.settingsTabHost.getCurrentTabTag())) {
				this.titleView.setText(getText(R.string.settings_title));
			}
			else if("language_setting".equalsIgnoreCase(this.settingsTabHost.getCurrentTabTag())) {
				this.titleView.setText(getText(R.string.language_setting));
			}
		}
		
		TextView portfolioText = (TextView) this.findViewById(R.id.portfolio_label);
		portfolioText.setText(getText(R.string.default_portfolio));
		
		TextView homePageText = (TextView) this.findViewById(R.id.home_page_label);
		homePageText.setText(getText(R.string.default_home_page));
		
		if(rememberPasswordCheck != null) {
			rememberPasswordCheck.setText(getText(R.string.remember_password));
		}
		
		if(sendInfoCheck != null) {
			sendInfoCheck.setText(getText(R.string.send_device_info));
		}
		
		if(hkThemeRadio != null) {
			hkThemeRadio.setText(getText(R.string.hk_theme));
		}
		
		if(cnThemeRadio != null) {
			cnThemeRadio.setText(getText(R.string.cn_theme));
		}
		
		if(languageButton != null) {
			languageButton.setText(getText(R.string.language_setting));
		}
		
		if(accountButton != null) {
			accountButton.setText(getText(R.string.account_setting));
		}
		
		if(languageList != null) {
			languageList.updateLanguage(this);
			// The stored selectedLanguage is checked again after updateLanguage refreshes the
			// list.
			languageList.setItemChecked(selectedLanguage, true);
		}
		
		if(this.parentTab != null) {
			if(this.parentTab.getTabActivity() != null) {
				this.parentTab.getTabActivity().applyLayout();
			}
		}
		
		// A fresh adapter loads home_pages in the new language. Replacing the adapter changes the
		// spinner's selection, so the saved home page is selected again right after.
		homePageAdapter = ArrayAdapter.createFromResource(this, R.array.home_pages, android.R.layout.simple_spinner_item);
		homePageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		homePageSpinner.setAdapter(homePageAdapter);
		
		int homePage = PreferenceReader.read(this, PrefKeys.prefName, "DEFAULT_HOME_PAGE" , 0);
		if(homePageSpinner != null) {
			homePageSpinner.setSelection(homePage);
		}
		
		logoutButton.setText(R.string.logout);
		changePasswordButton.setText(R.string.change_password);
		
		loginIdField.setHint(R.string.login_id);
		newPasswordField.setHint(R.string.new_password);
		confirmPasswordField.setHint(R.string.confirm_password);
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// titleView comes from loadData and is used here without a null check.
		if ("main_setting".equalsIgnoreCase(tabId)) {
			this.titleView.setText(getText(R.string.settings_title));
		}
		else if("language_setting".equalsIgnoreCase(tabId)) {
			this.titleView.setText(getText(R.string.language_setting));
		}
		else if("account_setting".equalsIgnoreCase(tabId)) {
			this.titleView.setText(getText(R.string.account_setting));
		}
	}
	
	DeviceStatus response = null;
	/**
	 * Runs on the thread that created handler in onCreate; it reads the shared response field, so
	 * only the latest response is shown. The service answers whether this device gets trade
	 * notifications: the send-info box shows it, and the push service acts on it.
	 */
	private Runnable responseRunnable= new Runnable() {
		public void run() {
			TradeInsideSettingsPageActivity.this.sendInfoCheck.setChecked(response.isRegistered());
			AppState.tradeNotificationEnabled = response.isRegistered();
		}
	};

	@Override
	public final void onDeviceStatus(DeviceStatus response) {
		// The response is stored in the field before posting because the runnable takes no
		// argument.
		this.response = response;
		this.handler.post(this.responseRunnable);
	}
	
	@Override
	public final void onUpdateFinished() {
		// Once an update finishes, the status is requested again so the check box shows what the
		// server now holds.
		sendClientInfo();
	}
	
	private void sendClientInfo() {
		/* Send client device information to server */
		ValidateDeviceInfoRequest request = new ValidateDeviceInfoRequest();

		// The broker code is sent as a decimal string, the device id is the GCM registration id,
		// and the trade account comes from the session.
		request.setBroker(String.valueOf(159));
		request.setDeviceId(GcmRegistrationHelper.getRegistrationId(this));
		request.setPlatform("Android");
		request.setProduct("CPYMagicTrader");
		request.setTradeAcc(SessionState.getInstance().getAccountNumber());
		NotificationHub.getInstance();
		// The answer comes back through onDeviceStatus only while the listeners added in onResume
		// are registered.
		NotificationHub.validateDeviceInfo(request);
	}
	
	/**
	 * Reports the device, with enable taken from the check box at call time, so callers set the
	 * box first. The version is name and code joined with no separator; for example, 2.1 and 15
	 * give 2.115. If the package lookup fails, the app name and version are sent empty.
	 */
	final void sendDeviceInfo() {
		String appName = "";
		String version = "";
		try {
			PackageInfo pinfo = TradeInsideSettingsPageActivity.this.getPackageManager().getPackageInfo(TradeInsideSettingsPageActivity.this.getPackageName(),0);
			appName = getApplicationContext().getPackageName();
			version = pinfo.versionName + pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		UpdateDeviceInfoRequest request = new UpdateDeviceInfoRequest();
		request.setBroker(String.valueOf(159));
		request.setDeviceId(GcmRegistrationHelper.getRegistrationId(this));
		request.setEnable(TradeInsideSettingsPageActivity.this.sendInfoCheck.isChecked());
		request.setLanguage(LanguageConfig.getPushLanguage(TradeInsideSettingsPageActivity.this.selectedLanguage));
		request.setPlatform("Android");
		request.setProduct("CPYMagicTrader");
		request.setTradeAcc(SessionState.getInstance().getAccountNumber());
		request.setOsVersion(Build.VERSION.RELEASE);
		request.setAppName(appName);
		request.setAppVersion(version);
		
		NotificationHub.getInstance();
		// The update listener registered in onResume gets onUpdateFinished, which validates the
		// device again.
		NotificationHub.updateDeviceInfo(request);
	}
}
