package com.evvevik.ayers.gui.loading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evvevik.CPY_MT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.cpy.freeapp.activity.FreeAppDisclaimerActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class)
public class AyersLoadingPageActivityTest {
	@Before
	public void setUp() {
		FreeApp.start();
	}

	@Test
	public void launcherShowsItsBackgroundThenOpensTheDisclaimerAndStaysOpen() throws Exception {
		final AyersLoadingPageActivity page = Robolectric.buildActivity(AyersLoadingPageActivity.class).setup().get();
		View background = page.findViewById(Resources2.Ids.backgroundLayout);
		assertEquals(Resources2.Drawables.defaultBackground, shadowOf(background.getBackground()).getCreatedFromResId());

		FreeApp.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(FreeAppDisclaimerActivity.class.getName(), next.getComponent().getClassName());
		// Its onDestroy ends the process, so it stays under the disclaimer.
		assertFalse(page.isFinishing());
		// unregistering, as the loading end does, opens no further screen
		page.unregisterListener();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void simplifiedChineseGetsTheLoadingBackground() {
		FreeApp.language(2);
		AyersLoadingPageActivity page = Robolectric.buildActivity(AyersLoadingPageActivity.class).setup().get();
		View background = page.findViewById(Resources2.Ids.backgroundLayout);
		assertEquals(Resources2.Drawables.loadingBackground, shadowOf(background.getBackground()).getCreatedFromResId());
	}
}
