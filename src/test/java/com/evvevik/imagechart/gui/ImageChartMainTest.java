/*
 * Drives the ImageChartMain screen under Robolectric against a StandInServer started before each
 * test, checking the chart bitmap it shows and the query behind it. Setup points AppConfig at the
 * server, rebuilds ChartSettings and registers an orientation sensor. Each test builds the
 * activity, waits with awaitChart for a bitmap on the chart container and then reads
 * ChartImageService.lastRequest. After a click, a test first waits for a bitmap other than the
 * previous one, so the request it reads is the one behind the new chart.
 */
package com.evvevik.imagechart.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.imagechart.gui.data.DefaultChartData;
import com.evvevik.standin.ChartImageService;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The image chart screen against the chart stand-in: the chart for the symbol, period, type and
 * indicators set on the screen, the index list, the indicator and line panels, saving on a long
 * press, and the tilt back that closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageChartMainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Sensor orientation;

	/**
	 * Runs before each test, so every test gets its own server and fresh chart settings. The
	 * symbol and indicator are set after the reset so that they land on the new ChartSettings
	 * object.
	 */
	@Before
	public void pointAtStandIn() throws Exception {
		StandInServer server = StandInServer.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		AppConfig.userToken = "/CPYHK";
		// Clears the private static instance by reflection, so the next getInstance call builds
		// new settings instead of returning those a previous test changed.
		Field settings = ChartSettings.class.getDeclaredField("instance");
		settings.setAccessible(true);
		settings.set(null, null);
		ChartSettings.getInstance().setSymbolCode("00005");
		ChartSettings.getInstance().setIndicatorName("0");
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
	}

	/**
	 * The chart is three quarters of the display in each direction, truncated to int. On a 320x470
	 * display that is 240x352, since 470 * 0.75 = 352.5.
	 */
	@Test
	public void chartOfTheSymbolAtThreeQuartersOfTheScreen() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap chart = awaitChart(activity, null);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertEquals((int) (metrics.widthPixels * 0.75), chart.getWidth());
		assertEquals((int) (metrics.heightPixels * 0.75), chart.getHeight());
		Map<String, String> asked = ChartImageService.lastRequest;
		assertEquals("00005", asked.get("symbol"));
		assertEquals("11", asked.get("max"));
		assertEquals("9", asked.get("min"));
		assertEquals("0", asked.get("lang"));
		assertEquals("10,20,50,100,250", asked.get("p1"));
		assertEquals("10,14,20", asked.get("s3"));
		// 5 closed above its previous close: the stand-in's last point is green
		assertTrue(hasColour(chart, chart.getWidth() - 1, ChartImageService.UP));
	}

	/**
	 * Each preset click fetches a new chart. Waiting for a bitmap other than the previous one
	 * keeps lastRequest from being read before the new request was made.
	 */
	@Test
	public void periodPresetsSendTheirPeriodAndInterval() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap first = awaitChart(activity, null);
		activity.findViewById(R.id.period_button_2).performClick();
		Bitmap second = awaitChart(activity, first);
		assertEquals("12", ChartImageService.lastRequest.get("max"));
		assertEquals("10", ChartImageService.lastRequest.get("min"));
		activity.findViewById(R.id.hsu_button).performClick();
		awaitChart(activity, second);
		assertEquals("4", ChartImageService.lastRequest.get("max"));
		assertEquals("6", ChartImageService.lastRequest.get("min"));
	}

	/**
	 * The indicator button opens a seven-row index list. Row 1 fills the index input with HSCEI,
	 * requests its chart and takes the list out of the layout, which is why findViewById returns
	 * null for it.
	 */
	@Test
	public void indexListPicksTheIndexToChart() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap first = awaitChart(activity, null);
		activity.findViewById(R.id.indicator_button).performClick();
		ListView list = (ListView) activity.findViewById(R.id.index_list);
		assertEquals(7, list.getCount());
		list.performItemClick(null, 1, 1);
		Bitmap chart = awaitChart(activity, first);
		assertEquals("HSCEI", ((TextView) activity.findViewById(R.id.index_input)).getText().toString());
		assertEquals("HSCEI", ChartImageService.lastRequest.get("symbol"));
		assertNull(activity.findViewById(R.id.index_list));
		// HSCEI is below its previous close
		assertTrue(hasColour(chart, chart.getWidth() - 1, ChartImageService.DOWN));
	}

	/**
	 * The bar button sends type 2. The first indicator row replaces the indicator list with an SMA
	 * panel of five lines whose last is ticked, and each untick fetches a new chart.
	 */
	@Test
	public void indicatorAndLinePanelsSetTypeAndLines() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap chart = awaitChart(activity, null);
		activity.findViewById(R.id.options_button).performClick();
		activity.findViewById(R.id.indicator_panel_type_bar).performClick();
		chart = awaitChart(activity, chart);
		assertEquals("2", ChartImageService.lastRequest.get("type"));

		((ListView) activity.findViewById(R.id.indicator_list)).performItemClick(null, 0, 0);
		assertNull(activity.findViewById(R.id.indicator_list));
		assertEquals("SMA", ((TextView) activity.findViewById(R.id.line_chart_title)).getText().toString());
		ListView lines = (ListView) activity.findViewById(R.id.line_chart_list);
		assertEquals(5, lines.getCount());
		assertTrue(lines.isItemChecked(4));
		// untick 250 and 100
		lines.performItemClick(null, 4, 4);
		chart = awaitChart(activity, chart);
		lines.performItemClick(null, 3, 3);
		chart = awaitChart(activity, chart);
		// Against the first request's 10,20,50,100,250, the two unticked values are gone and the
		// rest keep their order.
		assertEquals("10,20,50", ChartImageService.lastRequest.get("p1"));

		activity.findViewById(R.id.line_chart_back_button).performClick();
		assertNull(activity.findViewById(R.id.line_chart_list));
		assertTrue(activity.findViewById(R.id.indicator_list).isShown());
	}

	/**
	 * HSCCI shows the progress dialog while its request runs. The screen then sets a drawable
	 * holding no bitmap, which awaitChart returns as null because null differs from the first
	 * chart, and the dialog is closed.
	 */
	@Test
	public void indexWithoutAChartClosesTheLoadingDialogAndClearsTheChart() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap first = awaitChart(activity, null);
		activity.findViewById(R.id.hscci_button).performClick();
		Dialog loading = activity.progressDialog;
		assertTrue(loading.isShowing());
		assertNull(awaitChart(activity, first));
		assertEquals("HSCCI", ChartImageService.lastRequest.get("symbol"));
		assertFalse(loading.isShowing());
	}

	/**
	 * The save path is set before the activity is built. A long press writes the shown chart there
	 * as the symbol code plus .png and shows the chart_saved toast. Decoding the file back checks
	 * that it holds an image of the chart's width.
	 */
	@Test
	public void longPressSavesTheChartAsSymbolPng() throws Exception {
		DefaultChartData.CHART_SAVE_PATH = folder.getRoot().getPath() + "/charts";
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		Bitmap chart = awaitChart(activity, null);
		activity.findViewById(R.id.chart_container).performLongClick();
		File saved = new File(DefaultChartData.CHART_SAVE_PATH, "00005.png");
		assertTrue(saved.isFile());
		Bitmap read = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(chart.getWidth(), read.getWidth());
		assertEquals(activity.getString(R.string.chart_saved), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Once the second screen has its chart, the paused first screen must show no background at
	 * all: neither its own chart nor the new one.
	 */
	@Test
	public void pausedScreenTakesNoMoreCharts() {
		ActivityController<ImageChartMain> paused = Robolectric.buildActivity(ImageChartMain.class).setup();
		awaitChart(paused.get(), null);
		paused.pause();
		ImageChartMain shown = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		awaitChart(shown, null);
		assertNull(paused.get().findViewById(R.id.chart_container).getBackground());
	}

	/**
	 * The third orientation value decides the outcome: 80 leaves the screen open and 5 finishes
	 * it, so the closing point lies between those two values.
	 */
	@Test
	public void levelTiltClosesTheScreen() {
		ImageChartMain activity = Robolectric.buildActivity(ImageChartMain.class).setup().get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0f, 0f, 80f }).build());
		assertTrue(!activity.isFinishing());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0f, 0f, 5f }).build());
		assertTrue(activity.isFinishing());
	}

	/** Waits for a chart other than before on the chart container. */
	private static Bitmap awaitChart(ImageChartMain activity, Bitmap before) {
		View container = activity.findViewById(R.id.chart_container);
		// Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds of
		// sleep in all, before failing with "no chart".
		for (int i = 0; i < 500; i++) {
			Drawable background = container.getBackground();
			// Bitmaps are compared by identity. With before null, any bitmap counts.
			if (background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap() != before) {
				return ((BitmapDrawable) background).getBitmap();
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no chart");
	}

	/**
	 * Scans one column from top to bottom and stops at the first matching pixel; x must lie inside
	 * the bitmap, and a zero-height bitmap gives false.
	 */
	private static boolean hasColour(Bitmap chart, int x, int rgb) {
		for (int y = 0; y < chart.getHeight(); y++) {
			// The mask drops the alpha byte, so 0xFF00FF00 matches 0x00FF00.
			if ((chart.getPixel(x, y) & 0xFFFFFF) == rgb) {
				return true;
			}
		}
		return false;
	}
}
