package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.StatusDialog;
import com.evvevik.imagechart.gui.ImageChartMain;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The quote tab against the feed stand-in: a code typed on the app keypad fills the quote bar, the
 * pages, the header and the HSI bar with what the stand-in computed; an unknown code, a non-numeric
 * entry, no network, and the tilt that opens the image chart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class })
public class FreeAppQuoteActivityTest {
	// Orientation sensor registered with the shadow SensorManager in setup; the tilt test sends
	// events through this same instance, so the listener the activity registered receives them.
	private Sensor orientation;

	// Runs before each test, because the AppConfig, ColorScheme, UiState and ChartSettings fields
	// are static and keep their values from one test to the next in the same JVM.
	@Before
	public void pointAtStandIn() throws Exception {
		StandInServer server = StandInServer.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		AppConfig.userToken = "/CPYHK";
		PreferenceKeys.langPrefName = "CPY_SETTING";
		PreferenceKeys.langExtraKey = "LANGUAGE";
		ColorScheme.upColor = "#00FF00";
		ColorScheme.downColor = "#FF0C00";
		// The UiState dialog fields are cleared so the null check on progressDialog in the
		// non-numeric test sees only what that test caused.
		UiState.chartType = 108;
		UiState.progressDialog = null;
		UiState.popupDialog = null;
		// Dropping the watched stock from the EventBus makes the screen fall back to its opening
		// code, HKEX, which the tests wait for.
		EventBus.getInstance().remove("CURRENT_WATCHING_STOCK");
		// Seeded with 03988 so the tilt test can show that the chart symbol really changed to
		// 00005.
		ChartSettings.getInstance().setSymbolCode("03988");
		Context app = RuntimeEnvironment.getApplication();
		// Language 0 is what puts "/en/" in the related-quote URL checked later.
		PreferenceReader.write(app, "CPY_SETTING", "LANGUAGE", 0);
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
	}

	@Test
	public void keypadCodeFillsTheQuoteBarPagesHeaderAndIndexBar() {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		// The screen opens on HKEX (388); then 5 and Enter on the app keypad.
		awaitText(activity, R.id.header_title, "HKEX");
		// Key tags are Bytes; per the test's own note, the trailing 15 submits the digits typed
		// before it.
		typeOnKeypad(activity, (byte) 5, (byte) 15);
		awaitText(activity, R.id.header_title, "HSBC HOLDINGS");

		assertEquals("62.50", text(activity, R.id.quote_bar_module_nominal_price));
		// The change 0.70 is 62.50 minus the 61.80 previous close, and 0.70 / 61.80 = 1.1327 %,
		// shown rounded as (1.13%).
		assertEquals("0.70", text(activity, R.id.quote_bar_module_price_change));
		assertEquals("(1.13%)", text(activity, R.id.quote_bar_module_pct_price_change));
		// page 1, the snapshot
		assertEquals("62.50", text(activity, R.id.snapshot_quote_page_bid_price));
		assertEquals("62.55", text(activity, R.id.snapshot_quote_page_ask_price));
		assertEquals("61.80", text(activity, R.id.prev_close));
		assertEquals("62.90", text(activity, R.id.day_high));
		assertEquals("61.50", text(activity, R.id.day_low));
		assertEquals("18,234,000", text(activity, R.id.volume));
		assertEquals("400", text(activity, R.id.lot_size));
		// with what the data holds for 5 and what follows from it (turnover, P/E, yield, market cap)
		assertTexts(activity, new int[] { R.id.open, R.id.average, R.id.turnover, R.id.year_high, R.id.year_low, R.id.pe, R.id.yield },
				"61.90", "62.25", "1,135,066,500", "67.35", "48.70", "10.00", "5.20");
		// page 0, the basic data of a stock
		assertTexts(activity, new int[] { R.id.basic_data_row_1_column_2, R.id.basic_data_row_2_column_2, R.id.basic_data_row_3_column_2,
				R.id.basic_data_row_4_column_2, R.id.basic_data_row_7_column_2, R.id.basic_data_row_8_column_2,
				R.id.basic_data_row_9_column_2, R.id.basic_data_row_10_column_2, R.id.basic_data_row_1_column_4,
				R.id.basic_data_row_2_column_4, R.id.basic_data_row_3_column_4, R.id.basic_data_row_4_column_4 },
				"61.85", "352,000", "18.40", "HKD", "6.25", "3.25", "62.50/62.55", "59.80 - 63.10",
				"40,000,000,000", "16,000,000,000", "1,000,000,000,000", "55.20");
		// and its technical tab
		((TabWidget) activity.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		assertTexts(activity, new int[] { R.id.technical_data_sma_10, R.id.technical_data_sma_20, R.id.technical_data_sma_50,
				R.id.technical_data_sma_100, R.id.technical_data_sma_250, R.id.technical_data_macd_8_17, R.id.technical_data_macd_12_25,
				R.id.technical_data_rsi_10, R.id.technical_data_rsi_14, R.id.technical_data_rsi_20, R.id.technical_data_stc_10,
				R.id.technical_data_stc_14, R.id.technical_data_stc_20 },
				"61.72", "60.95", "59.40", "57.85", "54.30", "0.42", "0.61", "58.30", "56.10", "54.80", "72.50", "68.40", "65.20");
		// the HSI bar
		awaitText(activity, R.id.free_app_index_bar_nominal_price, "19,250.35");
		assertEquals("148.25", text(activity, R.id.free_app_index_bar_hang_seng_index_change));
		// The percentage is measured on the previous level: 148.25 / (19,250.35 − 148.25 =
		// 19,102.10) = 0.776 %, shown as (0.78%). Against 19,250.35 itself it would round to 0.77
		// %.
		assertEquals("(0.78%)", text(activity, R.id.free_app_index_bar_hang_seng_index_pct_change));
		// the chart the stand-in drew for 5, 220 dp square
		ImageView chart = (ImageView) activity.findViewById(R.id.snapshot_quote_page_small_stock_chart_imageview);
		// The chart bitmap arrives after the quote text, so up to 500 idles (about five seconds of
		// 10 ms sleeps) are allowed before the cast below.
		for (int i = 0; i < 500 && !(chart.getBackground() instanceof BitmapDrawable); i++) {
			idle();
		}
		// Only the width is checked, against 220 dp converted for the test display's density.
		assertEquals(DialogUtil.dpToPx(activity, 220f), ((BitmapDrawable) chart.getBackground()).getBitmap().getWidth());
	}

	@Test
	public void largeFiguresKeepEveryDigitAndTheMonthRangeIsCaptioned() {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		awaitText(activity, R.id.header_title, "HKEX");
		// Digits 7, 0, 0 and then 15 enter the code 700.
		typeOnKeypad(activity, (byte) 7, (byte) 0, (byte) 0, (byte) 15);
		awaitText(activity, R.id.header_title, "TENCENT");
		// 23,456,789 is above 2^24, so a float could not hold it exactly. 9,127,036,600 and the
		// market caps are above Integer.MAX_VALUE. Exact digits therefore show that these figures
		// were not narrowed on the way to the screen.
		assertTexts(activity, new int[] { R.id.volume, R.id.turnover, R.id.basic_data_row_2_column_2, R.id.basic_data_row_1_column_4,
				R.id.basic_data_row_2_column_4, R.id.basic_data_row_3_column_4, R.id.basic_data_row_10_column_1,
				R.id.basic_data_row_10_column_2 }, "23,456,789", "9,127,036,600", "17,654,321", "50,000,000,000", "9,400,000,000",
				"3,649,080,000,000", "1-month low - high", "375.00 - 398.60");
	}

	@Test
	public void relatedTabLoadsThePageOfTheStocksWarrants() throws Exception {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		typeOnKeypad(activity, (byte) 5, (byte) 15);
		awaitText(activity, R.id.header_title, "HSBC HOLDINGS");
		((TabWidget) activity.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
		WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.related_security_web_container)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		// The URL joins serviceUrl, the user token /CPYHK, the language path en and the code
		// padded to five digits, 00005.
		assertEquals(AppConfig.serviceUrl + "/CPYHK/en/Quote/RelatedQuote?stock_id=00005&b=-1&u=null&tgt=-1&a=-1&realtime=0&platform=Android&rate=10", url);
		// The page is fetched outside the WebView, through the default SSL factory set in setup,
		// so its HTML can be searched.
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// Each warrant row calls back into the app through the Android JavaScript bridge. The
		// absence of 700 shows the page is filtered to the quoted stock.
		assertTrue(html, html.contains("onclick=\"Android.setStockCodeFromWeb('21234')\"><td>21234</td><td>HSBC CALL WARRANT</td>"));
		assertFalse(html, html.contains("setStockCodeFromWeb('700')"));
	}

	@Test
	public void unknownCodeSaysSoAndNonNumericEntryIsIgnored() {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		awaitText(activity, R.id.header_title, "HKEX");
		typeOnKeypad(activity, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 9, (byte) 15);
		awaitText(activity, R.id.header_title, activity.getString(R.string.invalid_stock_code_message));
		// With an invalid code the pages are hidden entirely, not left showing the previous stock.
		assertEquals(View.GONE, activity.findViewById(R.id.free_app_quote_page_switcher).getVisibility());

		((EditText) activity.findViewById(R.id.quote_bar_module_input_edittext)).setText("7OO");
		activity.findViewById(R.id.quote_bar_module_quote_button).performClick();
		// No progress dialog means no request was started, and the header still holds the earlier
		// message.
		assertNull(UiState.progressDialog);
		assertEquals(activity.getString(R.string.invalid_stock_code_message), text(activity, R.id.header_title));
	}

	@Test
	public void quoteWithoutNetworkShowsTheNetworkWarning() {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		awaitText(activity, R.id.header_title, "HKEX");
		// A null active network makes the quote button show the StatusDialog warning instead of
		// fetching.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.quote_bar_module_quote_button).performClick();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning instanceof StatusDialog);
		assertTrue(warning.isShowing());
		((StatusDialog) warning).getButton(StatusDialog.BUTTON_POSITIVE).performClick();
		// The dismissal is posted to the main looper, so it is idled before isShowing is checked.
		idle();
		assertFalse(warning.isShowing());
	}

	@Test
	public void tiltWithAQuoteOpensTheImageChartForThatCode() {
		FreeAppQuoteActivity activity = Robolectric.buildActivity(FreeAppQuoteActivity.class).setup().get();
		typeOnKeypad(activity, (byte) 5, (byte) 15);
		awaitText(activity, R.id.header_title, "HSBC HOLDINGS");
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The event carries 70 in the third orientation value and is delivered synchronously to
		// the registered listeners; the activity then starts ImageChartMain.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0f, 0f, 70f }).build());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageChartMain.class.getName(), started.getComponent().getClassName());
		// The chart symbol changed from the 03988 seeded in setup to the quoted code, padded to
		// five digits.
		assertEquals("00005", ChartSettings.getInstance().getSymbolCode());
	}

	/** Touches the code field, then presses the keys on the keypad it opens. */
	private static void typeOnKeypad(FreeAppQuoteActivity activity, byte... keys) {
		View input = activity.findViewById(R.id.quote_bar_module_input_edittext);
		// A touch at (1, 1) opens the keypad popup; the idle lets it show before it is read as the
		// latest PopupWindow.
		input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (byte key : keys) {
			// When findKey finds no button with that tag it returns null, and this call fails with
			// a NullPointerException.
			findKey(keypad.getContentView(), key).performClick();
		}
	}

	// Depth-first search for the first Button whose tag equals the key as a Byte; a tag of any
	// other boxed type, such as an Integer 5, never matches.
	private static Button findKey(View view, byte key) {
		if (view instanceof Button && Byte.valueOf(key).equals(view.getTag())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = findKey(((ViewGroup) view).getChildAt(i), key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// Pairs ids with expected texts by index. Fewer expected values than ids throws
	// ArrayIndexOutOfBoundsException, and extra expected values are ignored.
	private static void assertTexts(FreeAppQuoteActivity activity, int[] ids, String... expected) {
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(activity, ids[i]));
		}
	}

	private static String text(FreeAppQuoteActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void awaitText(FreeAppQuoteActivity activity, int id, String expected) {
		// Polls for at most 500 rounds; the assert after the loop then reports the text actually
		// shown if it never matched.
		for (int i = 0; i < 500 && !expected.equals(text(activity, id)); i++) {
			idle();
		}
		assertEquals(expected, text(activity, id));
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, then sleeps 10 ms so that the network threads
		// can post their results before the next round.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
