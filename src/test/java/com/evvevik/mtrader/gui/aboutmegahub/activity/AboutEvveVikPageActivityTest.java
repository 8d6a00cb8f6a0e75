/*
 * Checks the about page reached from row 1 of the more list after a streaming client logs in. Its
 * texts must match their string resources, and each link must open its own dialog type.
 */
package com.evvevik.mtrader.gui.aboutmegahub.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.ContactDialog;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.dialog.LicenseDialog;
import com.evvevik.gui.dialog.TermsDialog;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class AboutEvveVikPageActivityTest {

	// Pauses the hosts shown and closes the connections even when the test fails.
	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	@Test
	public void showsItsTextsAndLinksOpenTheirDialogs() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		MainTabActivity host = LoggedInApp.show(MainTabActivity.class).get();
		host.getTabGroup().getChildAt(host.getTabGroup().getChildCount() - 1).performClick();
		shadowOf((ListView) host.getLocalActivityManager().getCurrentActivity().findViewById(R.id.more_list)).performItemClick(1);
		AboutEvveVikPageActivity page = (AboutEvveVikPageActivity) host.getLocalActivityManager().getCurrentActivity();

		// The last tab-group child is the more tab. Its list's row 1 makes this page current in
		// the host's LocalActivityManager.
		assertEquals(page.getText(R.string.about_heading), ((TextView) page.findViewById(R.id.about_page_heading)).getText());
		assertEquals(page.getText(R.string.about_phone), ((TextView) page.findViewById(R.id.about_page_phone)).getText());
		assertEquals(page.getText(R.string.about_terms), ((TextView) page.findViewById(R.id.about_page_terms_link)).getText());

		// links and dialogs are paired by index, so both arrays must keep the same order and
		// length.
		int[] links = { R.id.about_page_disclaimer_link, R.id.about_page_terms_link, R.id.about_page_license_link,
				R.id.about_page_contact_link };
		Class<?>[] dialogs = { DisclaimerDialog.class, TermsDialog.class, LicenseDialog.class, ContactDialog.class };
		for (int i = 0; i < links.length; i++) {
			page.findViewById(links[i]).performClick();
			// getLatestDialog returns the dialog created last. Dismissing it before the next click
			// keeps a single dialog showing.
			Dialog shown = ShadowDialog.getLatestDialog();
			assertSame(dialogs[i], shown.getClass());
			assertTrue(shown.isShowing());
			shown.dismiss();
		}
		// The privacy link has no dialog class of its own: it opens a ContactDialog, like the
		// contact link.
		page.findViewById(R.id.about_page_privacy_link).performClick();
		assertSame(ContactDialog.class, ShadowDialog.getLatestDialog().getClass());
	}
}
