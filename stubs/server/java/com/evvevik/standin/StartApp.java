/*
 * Start command (not part of the app): Robolectric stands in for Android as the app's host. This does the
 * host's part and no more: it brings up the stand-in server on 127.0.0.1, points the app's settings at
 * it, launches the manifest's launcher activity through the application class (CPY_MT), lets the app go
 * on as it does (loading page, then the disclaimer) and prints what the screen shows.
 * Run by the README's start command: mvn -q -B test -Dtest=StartApp
 */
package com.evvevik.standin;

import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.evvevik.account.manager.AccountServiceManager;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.dispatch.RequestSender;
import com.evvevik.streaming.manager.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final String ASSETS = "file:///android_asset/";

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		pointAppAt(server);

		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launch);
		System.out.println("Launched " + launch.getComponent().getClassName());
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = open(next);
		}
		print(screen);
	}

	/** The app's settings that name its servers, pointed at the stand-in. */
	static void pointAppAt(StandInServer server) throws Exception {
		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = server.tradingPort();
		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AccountServiceManager.serviceUrl = server.httpUrl() + "/account";
		SessionManager.host = StandInServer.HOST;
		SessionManager.port = server.streaming.port();
		RequestSender.soapUrl = server.httpUrl() + "/soap/function.php";
		NotificationHub.serviceUrl = server.httpUrl() + NotificationService.PATH;
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void print(Activity screen) throws Exception {
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) throws Exception {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			System.out.println(indent + "[page " + url + "]");
			if (url != null && url.startsWith(ASSETS)) {
				try (InputStream in = view.getContext().getAssets().open(url.substring(ASSETS.length()));
						Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
					String page = text.hasNext() ? text.next() : "";
					System.out.println(indent + "  " + page.replaceAll("(?s)<head>.*</head>", "")
							.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
				}
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				String kind = view.isClickable() ? "button" : "text";
				System.out.println(indent + "[" + kind + "] " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
