/*
 * Shows a home screen with two logos and six image buttons, and routes each button tap to the
 * shared tab bar as a fixed tab index. Every time the screen starts, onStart inflates the layout,
 * stores the views in fields and sizes them as percentages of the display width. onResume, which
 * Android always runs after onStart, reads the saved language preference, sets the locale and the
 * static language code, and picks matching artwork for those same views. The back key opens a
 * dialog instead of leaving the screen, and onFinishRequested closes the screen.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;

import java.util.Locale;

public class FreeAppHomeActivity extends Activity implements View.OnClickListener, FinishListener {

	// 0 = English, 1 = Traditional Chinese, 2 = Simplified Chinese
	private int language = 0;
	/**
	 * Filled in onStart with the display's pixel size; all layout sizes below derive from its
	 * width.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();

	/**
	 * The broker logo gets its language-specific image in onResume; the other logo is only resized
	 * in onStart.
	 */
	private ImageView brokerLogo = null, mhLogo = null;

	/**
	 * The buttons form pairs in two columns: about/login, service/branches and promotion/setting,
	 * left then right.
	 */
	private Button aboutButton = null, loginButton = null,
			serviceButton = null, branchesButton = null, promotionButton = null,
			settingButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is not set here but in onStart, so it is rebuilt every time the screen
		// becomes visible again.
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onStart() {
		// Re-inflating replaces all views, so the fields and click listeners below must be
		// reassigned on each onStart, before onResume touches them.
		setContentView(R.layout.free_app_home_page_layout);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		brokerLogo = (ImageView) findViewById(R.id.free_app_home_broker_logo);
		mhLogo = (ImageView) findViewById(R.id.free_app_home_mh_logo);

		aboutButton = (Button) findViewById(R.id.free_app_home_button_aboutapy);
		aboutButton.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.free_app_home_button_login);
		loginButton.setOnClickListener(this);

		serviceButton = (Button) findViewById(R.id.free_app_home_button_service);
		serviceButton.setOnClickListener(this);

		branchesButton = (Button) findViewById(R.id.free_app_home_button_branches);
		branchesButton.setOnClickListener(this);

		promotionButton = (Button) findViewById(R.id.free_app_home_button_promotion);
		promotionButton.setOnClickListener(this);

		settingButton = (Button) findViewById(R.id.free_app_home_button_setting);
		settingButton.setOnClickListener(this);

		int width = displayMetrics.widthPixels;

		int height = displayMetrics.heightPixels;

		// These casts assume each view's parent in the layout is a LinearLayout; any other parent
		// throws ClassCastException.
		LinearLayout.LayoutParams mhLogoParams = (LinearLayout.LayoutParams) mhLogo
				.getLayoutParams();

		LinearLayout.LayoutParams aboutButParams = (LinearLayout.LayoutParams) aboutButton.getLayoutParams();

		LinearLayout.LayoutParams loginButParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();

		LinearLayout.LayoutParams serviceButParams = (LinearLayout.LayoutParams) serviceButton.getLayoutParams();
		LinearLayout.LayoutParams branchesButParams = (LinearLayout.LayoutParams) branchesButton.getLayoutParams();
		LinearLayout.LayoutParams promotionButParams = (LinearLayout.LayoutParams) promotionButton.getLayoutParams();
		LinearLayout.LayoutParams settingButParams = (LinearLayout.LayoutParams) settingButton.getLayoutParams();


		// Integer division truncates; for a width of 1080 the logo becomes 432 by 86 pixels.
		int imageWidth =  width * 40 / 100; int imageHeight = width * 8/100;

		int mh_verticalMargin = width * 2 / 100;

		// For width 1080, the outer margin is 64, the inner margin 32 and the vertical margin 32.
		int but_leftMargin = width * 6 /100, but_rightMargin = but_leftMargin / 2, but_verticalMargin = width * 3 / 100, but_offset = width * 1 / 100;
		mhLogoParams.width = imageWidth;
		mhLogoParams.height = imageHeight;
		mhLogoParams.setMargins(0, mh_verticalMargin, 0, mh_verticalMargin);

		// Left-column buttons take the wide margin on their outer left, and right-column buttons
		// mirror this, so the two inner margins add up to about one outer margin (32 + 32 = 64 at
		// width 1080).
		aboutButParams.setMargins(but_leftMargin, but_verticalMargin, but_rightMargin, but_verticalMargin);
		loginButParams.setMargins(but_rightMargin, but_verticalMargin, but_leftMargin, but_verticalMargin);

		serviceButParams.setMargins(but_leftMargin, but_verticalMargin, but_rightMargin, but_verticalMargin);
		branchesButParams.setMargins(but_rightMargin, but_verticalMargin, but_leftMargin, but_verticalMargin);

		promotionButParams.setMargins(but_leftMargin, but_verticalMargin, but_rightMargin, but_verticalMargin);
		settingButParams.setMargins(but_rightMargin, but_verticalMargin, but_leftMargin, but_verticalMargin);



		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// If no value is stored, the default of 1 selects Traditional Chinese.
		language = PreferenceReader.read(FreeAppHomeActivity.this,
						PreferenceKeys.langPrefName,
						PreferenceKeys.langExtraKey, 1);

		// Any value other than 0 or 2 falls through to Traditional Chinese, so the locale and the
		// static language code always get one of three settings.
		if (language == 0) {
			DialogUtil.setLocale(Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
		} else if (language == 2) {
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
		} else {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";

		}

		// This uses the same three-way choice, with the default copying case 1, so the artwork
		// always matches the locale set above; only Simplified Chinese uses a different broker
		// logo.
		switch (language) {
			case 0:
				brokerLogo.setBackgroundResource(R.drawable.broker_logo);
				aboutButton.setBackgroundResource(R.drawable.free_app_home_aboutcpy_en_selector);
				loginButton.setBackgroundResource(R.drawable.free_app_home_login_en_selector);
				serviceButton.setBackgroundResource(R.drawable.free_app_home_services_en_selector);
				branchesButton.setBackgroundResource(R.drawable.free_app_home_branches_en_selector);
				promotionButton.setBackgroundResource(R.drawable.free_app_home_promotion_en_selector);
				settingButton.setBackgroundResource(R.drawable.free_app_home_setting_en_selector);
				break;
			case 1:
				brokerLogo.setBackgroundResource(R.drawable.broker_logo);
				aboutButton.setBackgroundResource(R.drawable.free_app_home_aboutcpy_tc_selector);
				loginButton.setBackgroundResource(R.drawable.free_app_home_login_tc_selector);
				serviceButton.setBackgroundResource(R.drawable.free_app_home_services_tc_selector);
				branchesButton.setBackgroundResource(R.drawable.free_app_home_branches_tc_selector);
				promotionButton.setBackgroundResource(R.drawable.free_app_home_promotion_tc_selector);
				settingButton.setBackgroundResource(R.drawable.free_app_home_setting_tc_selector);
				break;
			case 2:
				brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
				aboutButton.setBackgroundResource(R.drawable.free_app_home_aboutcpy_sc_selector);
				loginButton.setBackgroundResource(R.drawable.free_app_home_login_sc_selector);
				serviceButton.setBackgroundResource(R.drawable.free_app_home_services_sc_selector);
				branchesButton.setBackgroundResource(R.drawable.free_app_home_branches_sc_selector);
				promotionButton.setBackgroundResource(R.drawable.free_app_home_promotion_sc_selector);
				settingButton.setBackgroundResource(R.drawable.free_app_home_setting_sc_selector);
				break;
			default:
				brokerLogo.setBackgroundResource(R.drawable.broker_logo);
				aboutButton.setBackgroundResource(R.drawable.free_app_home_aboutcpy_tc_selector);
				loginButton.setBackgroundResource(R.drawable.free_app_home_login_tc_selector);
				serviceButton.setBackgroundResource(R.drawable.free_app_home_services_tc_selector);
				branchesButton.setBackgroundResource(R.drawable.free_app_home_branches_tc_selector);
				promotionButton.setBackgroundResource(R.drawable.free_app_home_promotion_tc_selector);
				settingButton.setBackgroundResource(R.drawable.free_app_home_setting_tc_selector);
				break;


		}
	}

	@Override
	protected void onPause() {

		super.onPause();


	}

	@Override
	protected void onDestroy() {

		super.onDestroy();


	}


	/**
	 * Back is always consumed, even when the dialog fails to show; other keys return false, so
	 * they are passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean onKeyHandled = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				try {
					// The dialog is built with this activity; whether this screen closes is
					// decided by that dialog.
					BackKeyDialog bbDialog = new BackKeyDialog(this);
					bbDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				onKeyHandled = true;
				break;
		}

		return onKeyHandled;
	}


	// FinishListener callback.
	@Override
	public final void onFinishRequested() {
		// close this screen
		finish();
	}

	/**
	 * Each button maps to one tab index on the singleton tab bar; a view that is none of the six
	 * does nothing.
	 */
	@Override
	public void onClick(View view) {

		if (view.equals(aboutButton)) {
			FreeAppTabBar.getInstance().onTabSelected(5);
		} else if (view.equals(loginButton)) {
			FreeAppTabBar.getInstance().onTabSelected(1);
		} else if (view.equals(serviceButton)) {
			FreeAppTabBar.getInstance().onTabSelected(7);
		} else if (view.equals(branchesButton)) {
			FreeAppTabBar.getInstance().onTabSelected(8);
		} else if (view.equals(promotionButton)) {
			FreeAppTabBar.getInstance().onTabSelected(9);
		} else if (view.equals(settingButton)) {
			FreeAppTabBar.getInstance().onTabSelected(10);
		}

	}





}
