/*
 * Shows a localised disclaimer from the app's assets and lets the user reach the main tab screen
 * only by accepting it. onStart inflates the layout and binds the logo, the two buttons and the
 * WebView. onResume reads the language preference, sets the locale and AppConfig.languageCode, and
 * picks matching button images and the matching asset HTML. Agreeing starts
 * FreeAppTabWrapperActivityGroup and finishes this activity, while disagreeing or pressing back
 * opens BackKeyDialog through showExitDialog.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;

import java.util.Locale;

/**
 * Handles clicks for both of its buttons, and implements FinishListener so a holder of that
 * interface can close it.
 */
public class FreeAppDisclaimerActivity extends Activity implements View.OnClickListener, FinishListener {

	// 0: en, 1: tc, 2: sc
	private int currentLang	= 0;
	private DisplayMetrics metrics = new DisplayMetrics ();
	

	// Activity views
	private ImageView brokerLogo = null;
	private Button agreeButton = null;
	private Button disagreeButton = null;
	/**
	 * No web client or settings are set on this view; it only loads local asset pages.
	 */
	private WebView contentView = null;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}

	@Override
	public void onStart () {
		this.setContentView (R.layout.free_app_disclaimer_page_layout);
		
		// Get the display metrics
		this.getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
		
		// Find the views
		brokerLogo = (ImageView) this.findViewById (R.id.free_app_disclaimer_broker_logo);
		agreeButton = (Button) this.findViewById (R.id.free_app_disclaimer_btn_agree);
		disagreeButton = (Button) this.findViewById (R.id.free_app_disclaimer_btn_disagree);
		agreeButton.setOnClickListener (this);
		disagreeButton.setOnClickListener (this);
		
		contentView = (WebView) this.findViewById (R.id.free_app_disclaimer_content);
		
		super.onStart ();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		
		// Get the current language
		currentLang = PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);

		// Set language
		if (currentLang == 0) {
			DialogUtil.setLocale (Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
		
		} else if (currentLang == 2) {
			DialogUtil.setLocale (Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
			
		} else {
			// Any preference other than 0 or 2 selects traditional Chinese, the same as the
			// switch's default branch.
			DialogUtil.setLocale (Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
		}
		
		// Load the images based on current locale
		switch (currentLang) {
		case 1:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			agreeButton.setBackgroundResource(R.drawable.free_app_agree_tc_selector);
			disagreeButton.setBackgroundResource(R.drawable.free_app_disagree_tc_selector);
			contentView.loadUrl("file:///android_asset/login_disclaimer/login_disclaimer_tc.html");
			break;
			
		case 2:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo_sc);
			agreeButton.setBackgroundResource(R.drawable.free_app_agree_sc_selector);
			disagreeButton.setBackgroundResource(R.drawable.free_app_disagree_sc_selector);
			contentView.loadUrl("file:///android_asset/login_disclaimer/login_disclaimer_sc.html");
			break;
			
		case 0:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			agreeButton.setBackgroundResource(R.drawable.free_app_agree_en_selector);
			disagreeButton.setBackgroundResource(R.drawable.free_app_disagree_en_selector);
			contentView.loadUrl("file:///android_asset/login_disclaimer/login_disclaimer_en.html");
			break;
			
		default:
			brokerLogo.setBackgroundResource(R.drawable.broker_logo);
			agreeButton.setBackgroundResource(R.drawable.free_app_agree_tc_selector);
			disagreeButton.setBackgroundResource(R.drawable.free_app_disagree_tc_selector);
			contentView.loadUrl("file:///android_asset/login_disclaimer/login_disclaimer_tc.html");
			break;
		}
		
	}
	
	@Override
	protected void onPause () {
		super.onPause ();
	}

	@Override
	protected void onDestroy () {
		super.onDestroy ();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed and goes to the same exit dialog as the disagree button.
			showExitDialog();

			ret = true;
		}

		return ret;
	}

	@Override
	public final void onFinishRequested() {
		this.finish ();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(agreeButton)) {
			// Open the main tab screen
			Intent intent = new Intent(this, FreeAppTabWrapperActivityGroup.class);
			startActivity(intent);
			// Finishing takes the disclaimer off the back stack, so back on the tab screen does
			// not return here.
			finish();
		} else if (v.equals(disagreeButton)) {
			showExitDialog();
		}
	}
	
	/**
	 * Exceptions from building or showing the dialog are only printed, so callers carry on as if
	 * it opened.
	 */
	private void showExitDialog() {
		try {
			new BackKeyDialog (this).show ();
		} catch (Exception e) {
			e.printStackTrace ();
		}
	}
}
