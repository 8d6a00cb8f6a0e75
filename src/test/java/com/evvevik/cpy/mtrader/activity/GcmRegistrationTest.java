/*
 * Runs the FreeAppLoginActivity lifecycle and checks the device registration that it triggers
 * through GcmRegistrationHelper. Registration happens only if a package named
 * com.google.android.gsf is installed in the shadow package manager; the second test leaves it
 * out.
 */
package com.evvevik.cpy.mtrader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.evvevik.cpy.freeapp.activity.FreeAppLoginActivity;
import com.evvevik.cpy.push.gcm.GcmRegistrationHelper;

/** The login screen registers the device with (the stand-in of) GCM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GcmRegistrationTest {

	@Test
	public void loginScreenRegistersTheDeviceOnce() {
		Application app = RuntimeEnvironment.getApplication();
		// Installing this package info makes the Google services package appear present to the
		// login screen.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);

		ActivityController<FreeAppLoginActivity> login = Robolectric.buildActivity(FreeAppLoginActivity.class).setup();

		String id = GcmRegistrationHelper.getRegistrationId(app);
		// The expected id is the app's package name joined by a colon to the sender id string.
		assertEquals(app.getPackageName() + ":YOUR_GCM_SENDER_ID", id);
		// The registration reply arrives as a started GCMIntentService whose registration_id extra
		// matches the stored id.
		Intent registered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registered.getComponent().getClassName());
		assertEquals(id, registered.getStringExtra("registration_id"));

		// Pausing and resuming the screen starts no second service, so the screen registers once.
		login.pause().resume();
		assertEquals(null, shadowOf(app).getNextStartedService());
		login.pause().stop().destroy();
	}

	@Test
	public void withoutGoogleServicesTheLoginScreenDoesNotRegister() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(FreeAppLoginActivity.class).setup().pause().stop().destroy();
		// Without the package, the helper reports an empty id and no service is started.
		assertEquals("", GcmRegistrationHelper.getRegistrationId(app));
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
