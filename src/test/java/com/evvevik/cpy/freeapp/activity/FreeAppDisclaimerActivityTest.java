/*
 * Builds FreeAppDisclaimerActivity under Robolectric after FreeApp.start(). It checks that the
 * WebView loads the disclaimer asset for the stored language index, that Agree starts
 * FreeAppTabWrapperActivityGroup and finishes the screen, and that both Disagree and the Back key
 * show a BackKeyDialog. Each check builds a new activity through open(), so the screen reads the
 * stored language again.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class)
public class FreeAppDisclaimerActivityTest {
	@Before
	public void setUp() {
		// Resets the tab-wrapper flags and turns off the SDK-sandbox check before any activity is
		// built.
		FreeApp.start();
	}

	private FreeAppDisclaimerActivity open() {
		return Robolectric.buildActivity(FreeAppDisclaimerActivity.class).setup().get();
	}

	/**
	 * Returns the last URL handed to the content WebView, as recorded by Robolectric's shadow;
	 * nothing is rendered.
	 */
	private String shownPage(FreeAppDisclaimerActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.free_app_disclaimer_content)).getLastLoadedUrl();
	}

	@Test
	public void loadsTheDisclaimerOfTheStoredLanguage() {
		// With no language written yet, the tc page shows; writing index 0 then gives en, and 2
		// gives sc.
		assertEquals("file:///android_asset/login_disclaimer/login_disclaimer_tc.html", shownPage(open()));
		FreeApp.language(0);
		assertEquals("file:///android_asset/login_disclaimer/login_disclaimer_en.html", shownPage(open()));
		FreeApp.language(2);
		assertEquals("file:///android_asset/login_disclaimer/login_disclaimer_sc.html", shownPage(open()));
	}

	@Test
	public void agreeOpensTheTabWrapper() {
		FreeAppDisclaimerActivity screen = open();
		screen.findViewById(R.id.free_app_disclaimer_btn_agree).performClick();
		assertEquals(FreeAppTabWrapperActivityGroup.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void disagreeAndBackAskToLeaveTheApp() {
		FreeAppDisclaimerActivity screen = open();
		screen.findViewById(R.id.free_app_disclaimer_btn_disagree).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof BackKeyDialog && dialog.isShowing());
		// The dialog is dismissed first so the Back key has to produce a dialog of its own.
		dialog.dismiss();

		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back must create a new BackKeyDialog rather than reuse the dismissed one, hence the
		// identity check.
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof BackKeyDialog);
	}
}
