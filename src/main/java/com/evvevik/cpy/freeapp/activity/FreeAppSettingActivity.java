/*
 * Runs the settings screen: a remember-password toggle, a pair of radio buttons choosing HK or
 * mainland style, and a button that flips to a language list on a second page. Choices are saved
 * through PreferenceReader and copied into static fields of AppConfig, ColorScheme and
 * LanguageConfig. onStart inflates the layout and binds views. onResume registers the Activity,
 * restores each control from preferences and refreshes the labels, and onStop clears the view
 * tree. Leaving the screen goes through an ActivityNavigator fetched from EventBus.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.freeapp.util.FreeAppLanguageHelper;
import com.evvevik.cpy.freeapp.util.AnimationUtil;
import com.evvevik.gui.view.LanguageTypeListView;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

public class FreeAppSettingActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, FinishListener {

	private Button backButton;
	private TextView headerTitle;
	
	private ViewFlipper settingsFlipper; 
	private CheckedTextView rememberPasswordBox;
	private RadioButton hkStyleButton;
	private RadioButton mainlandStyleButton;
	private Button languageSettingButton;
	private LanguageTypeListView languageListView;
	/**
	 * Fetched from EventBus on each start; the back button uses it to open FreeAppMoreActivity.
	 */
	private ActivityNavigator tabChangeListener = null;

	@Override
	public void onStart() {
		// Re-inflated on every start, so views cleared in onStop are replaced before onResume
		// touches them.
		setContentView(R.layout.free_app_setting_page_layout);
		tabChangeListener = (ActivityNavigator) EventBus.getInstance().get("ON_CUSTOM_TAB_CHANGE_LISTENER");

		backButton = (Button) findViewById(R.id.back_button);		
		backButton.setOnClickListener(this);
		
		headerTitle = (TextView) findViewById(R.id.header_title);
		
		settingsFlipper = (ViewFlipper) findViewById(R.id.free_app_setting_view_flipper);
		
		rememberPasswordBox = (CheckedTextView) findViewById(R.id.free_app_setting_page_remember_username_checkedtextview);
		rememberPasswordBox.setOnClickListener(this);
		
		hkStyleButton = (RadioButton) findViewById(R.id.free_app_setting_page_hk_style_radiobutton);
		hkStyleButton.setOnClickListener(this);
		
		mainlandStyleButton = (RadioButton) findViewById(R.id.free_app_setting_page_mainland_style_radiobutton);
		mainlandStyleButton.setOnClickListener(this);
		
		languageSettingButton = (Button) findViewById(R.id.free_app_setting_page_language_setting_button);
		languageSettingButton.setOnClickListener(this);
		
		languageListView = (LanguageTypeListView) findViewById(R.id.free_app_setting_page_language_type_listview);		
		// The stored language index is used directly as the list position, defaulting to position
		// 1.
		languageListView.setItemChecked(loadLanguageIndex(), true);
		languageListView.setOnItemClickListener(this);
		
		super.onStart();
	}

	@Override
	public void onStop() {
		try {
			// Errors while clearing the views are ignored, so stopping always reaches
			// super.onStop.
			ViewCleaner.clean(findViewById(
					R.id.free_app_setting_page_relativelayout));
		} catch (Exception ex) {
		}

		System.gc();
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Registers this Activity under id 10009 on every resume.
		ActivityRegistry.getInstance().register(Short.valueOf((short) 10009), this);
		
		if (languageListView != null) {
			languageListView.setItemChecked(loadLanguageIndex(), true);
						
		}		
		
		// A stored 0 unchecks the box and 1 checks it; any other value leaves it as it is.
		switch (PreferenceReader.read(this,
						PrefKeys.prefName,
						"IS_REMEMBER_PASSWORD",
						0)) {
		case 0:
			if (rememberPasswordBox != null) {
				rememberPasswordBox.setChecked(false);
			}				
			break;
		case 1:
			if (rememberPasswordBox != null) {
				rememberPasswordBox.setChecked(true);
			}
			break;
		}
		
		// Style is stored under the key PreferenceKeys.langDefaultValue, with 2 for HK and 3 for
		// mainland and a default of 2. performClick goes through onClick, so the static style
		// fields are applied again on every resume. Other values change nothing.
		switch (Integer.valueOf(PreferenceReader.read(this, PrefKeys.prefName, PreferenceKeys.langDefaultValue,
				2))) {
		case 2:
			hkStyleButton.setChecked(true);
			mainlandStyleButton.setChecked(false);
			hkStyleButton.performClick();
			break;
		case 3:
			hkStyleButton.setChecked(false);
			mainlandStyleButton.setChecked(true);
			mainlandStyleButton.performClick();
			break;
		default:
			break;
		}
		
		// Labels are set again after restoring state so their texts match the current locale and
		// flipper page.
		refreshLabels();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {

		boolean bResult = false;
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			try {
				BackKeyDialog backKeyDialog = new BackKeyDialog(this);
				backKeyDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bResult = true;
		} else {
			bResult = false;
		}

		return bResult;
	}
	
	/**
	 * Passes hkStyleButton's checked state at click time, so either radio click saves the HK style
	 * exactly when that button is checked.
	 */
	private void applyStyleChoice() {
		applyStyle(this, hkStyleButton.isChecked());
	}

	/** Stores the HK style (else the mainland one) and sets its quote page path and price colours. */
	public static void applyStyle(Context context, boolean hk) {
		if (hk) {			
			PreferenceReader.write(context, PrefKeys.prefName,
					PreferenceKeys.langDefaultValue,
					2);							
			AppConfig.userToken = AppConfig.sessionId;
			ColorScheme.upColor = UiState.accountNumber;
			ColorScheme.downColor = UiState.accountName;
		} else {			
			PreferenceReader.write(context, PrefKeys.prefName,
					PreferenceKeys.langDefaultValue,
					3);						
			AppConfig.userToken = AppConfig.accountNo;
			ColorScheme.upColor = UiState.accountName;
			ColorScheme.downColor = UiState.accountNumber;
		}
	}

	/**
	 * Defaults to 1 when no language has been stored.
	 */
	private int loadLanguageIndex() {
		return PreferenceReader.read(this, PreferenceKeys.langPrefName,
				PreferenceKeys.langExtraKey, 1);
	}

	private void refreshLabels() {
		// Besides the tab bar labels, each text is set again from its resource so a locale change
		// takes effect. Page 0 shows the settings title with a plain back label; the language page
		// shows its own title, with back labelled as settings.
		FreeAppTabBar.getInstance().refreshLabels();
		
		if (backButton != null) {
			if (settingsFlipper.getDisplayedChild() == 0) {
				backButton.setText(R.string.free_app_back_button_label);
			} else {
				backButton.setText(R.string.free_app_module_name_setting_label);
			}			
		}
		
		if (settingsFlipper.getDisplayedChild() == 0) {
			headerTitle.setText(R.string.free_app_module_name_setting_label);
		} else {
			headerTitle.setText(R.string.free_app_setting_page_language_setting_label);
		}
		
		if (rememberPasswordBox != null) {
			rememberPasswordBox.setText(R.string.free_app_setting_page_remember_account_name_label);			
		}
		
		if (hkStyleButton != null) {
			hkStyleButton.setText(R.string.free_app_setting_page_hk_style_label);
		}
		
		if (mainlandStyleButton != null) {
			mainlandStyleButton.setText(R.string.free_app_setting_page_mainland_style_label);
		}
		
		if (languageSettingButton != null) {
			languageSettingButton.setText(R.string.free_app_setting_page_language_setting_label);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			// On the main page, back leaves through the navigator. On the language list it slides
			// back to the main page and restores the header and back texts.
			if (!settingsFlipper.getCurrentView().equals(languageListView)) {
				tabChangeListener.navigateTo(FreeAppMoreActivity.class);
			} else {
				settingsFlipper.setInAnimation(AnimationUtil.previousInAnimation());
				settingsFlipper.setOutAnimation(AnimationUtil.previousOutAnimation());
				settingsFlipper.showPrevious();
				headerTitle.setText(R.string.free_app_module_name_setting_label);
				backButton.setText(R.string.free_app_back_button_label);
			}
		} else if (v.equals(rememberPasswordBox)) {
			// The code flips the checked state itself and saves 1 for checked and 0 for unchecked
			// under IS_REMEMBER_PASSWORD.
			if (rememberPasswordBox.isChecked()) {
				rememberPasswordBox.setChecked(false);
				PreferenceReader.write(this,
								PrefKeys.prefName,
								"IS_REMEMBER_PASSWORD",
								0);
			} else {
				rememberPasswordBox.setChecked(true);
				PreferenceReader.write(this,
								PrefKeys.prefName,
								"IS_REMEMBER_PASSWORD",
								1);
			}
		} else if (v.equals(hkStyleButton)) {
			applyStyleChoice();	
		} else if (v.equals(mainlandStyleButton)) {
			applyStyleChoice();
		} else if (v.equals(languageSettingButton)) {
			// Slides forward to the language list and relabels the header, with back naming the
			// settings page it returns to.
			settingsFlipper.setInAnimation(AnimationUtil.nextInAnimation());
			settingsFlipper.setOutAnimation(AnimationUtil.nextOutAnimation());
			settingsFlipper.showNext();
			headerTitle.setText(R.string.free_app_setting_page_language_setting_label);
			backButton.setText(R.string.free_app_module_name_setting_label);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The raw position saved here is replaced within each branch below by that branch's fixed
		// index.
		PreferenceReader.write(this, PreferenceKeys.langPrefName,
				PreferenceKeys.langExtraKey, position);		
		
		// A position equal to UiState.tabSecond gives tc and index 1, UiState.tabThird gives sc
		// and index 2, and any other gives en and index 0. For example, a tabThird tap stores 2
		// and saves the requestLanguages entry for key 2 as SNAPSHOT_REQUEST_LANGUAGE.
		if (position == UiState.tabSecond) {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE,
					this);
			LanguageConfig.code = "tc";
			AppConfig.languageCode = "tc";
			PreferenceReader.write(getApplicationContext(),
					PreferenceKeys.langPrefName,
					PreferenceKeys.langExtraKey,
					1);					
			String requestLanguage = LanguageConfig.requestLanguages.get((short) 1);
			PreferenceReader.write(getApplicationContext(),
					PrefKeys.prefName,
					"SNAPSHOT_REQUEST_LANGUAGE",
					requestLanguage);			
		} else if (position == UiState.tabThird) {
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE,
					this);
			LanguageConfig.code = "sc";
			AppConfig.languageCode = "sc";
			PreferenceReader.write(getApplicationContext(),
					PreferenceKeys.langPrefName,
					PreferenceKeys.langExtraKey,
					2);			
			String requestLanguage = LanguageConfig.requestLanguages.get((short) 2);
			PreferenceReader.write(getApplicationContext(),
					PrefKeys.prefName,
					"SNAPSHOT_REQUEST_LANGUAGE",
					requestLanguage);			
		} else {
			DialogUtil.setLocale(Locale.ENGLISH,
					this);
			LanguageConfig.code = "en";
			AppConfig.languageCode = "en";
			PreferenceReader.write(getApplicationContext(),
					PreferenceKeys.langPrefName,
					PreferenceKeys.langExtraKey,
					0);					
			String requestLanguage = LanguageConfig.requestLanguages.get((short) 0);
			PreferenceReader.write(getApplicationContext(),
					PrefKeys.prefName,
					"SNAPSHOT_REQUEST_LANGUAGE",
					requestLanguage);			
		}

		// Receives the raw list position rather than the mapped index.
		FreeAppLanguageHelper.applyLanguage(this, position);
		
		refreshLabels();
		refreshLabels();
	}

	@Override
	public final void onFinishRequested() {		
		finish();		
	}
}
