/*
 * Shows a quote page for one stock code next to an index bar for HSI, built from a quote bar, a
 * three-page horizontal pager of report views and a footer. Each start inflates the layout again
 * and rebuilds the views. Each resume registers a tilt sensor, applies the saved language, takes a
 * session id and registers with ResultDispatcher, then requests a quote for a remembered code or
 * the default by clicking the quote button in code. A quote click checks the network, subscribes
 * to the index and to the base fields of the entered code, and starts a background loader.
 * onFeedReceived then answers in two phases: first it learns the name and security type and
 * resubscribes with type-specific fields, then it fills the views and dismisses the shared
 * progress dialog. onPause undoes the sensor and dispatcher registrations and releases the session
 * id, which the next resume takes again.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.SymbolLists;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.freeapp.session.Session;
import com.evvevik.cpy.freeapp.util.HorizontalPager;
import com.evvevik.cpy.freeapp.view.SnapshotQuoteView;
import com.evvevik.cpy.freeapp.view.SummaryView;
import com.evvevik.cpy.freeapp.view.TechnicalDataView;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.listener.GuiDialogListener;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.dialog.StatusDialog;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.imagechart.gui.ImageChartMain;
import com.evvevik.imagechart.gui.config.ChartSettings;
import com.evvevik.quote.data.FeedData;
import com.evvevik.feed.model.ImageHolder;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.client.listener.ChartListener;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, touch, sensor, page-change, keyboard, dialog and result listener, so the
 * callbacks below share the instance fields; the static warningDialog and UiState's dialogs are
 * shared beyond this instance.
 */
public class FreeAppQuoteActivity extends Activity implements DialogInterface.OnDismissListener, SensorEventListener, 
	View.OnClickListener, View.OnTouchListener, ChartListener, FeedListener, HorizontalPager.PageChangeListener, 
	GuiDialogListener, KeyboardListener, FinishListener {
	
	// dialogs 
	private static StatusDialog warningDialog = null;
	
	// caution: this value should set true only when open imagechart window
	public static boolean openingImageChart = false;
	
	// result handling
	private byte sessionId					= -1;
	
	// header
	private TextView headerTitle 			= null;
	/**
	 * Quote bar values for the watched stock; the index bar views for HSI are not kept in fields
	 * but looked up by id in onResume and onFeedReceived.
	 */
	private TextView nominalPriceText 		= null;
	private TextView priceChangeText		= null;
	private TextView pctPriceChangeText		= null;
	
	// quote bar components
	private EditText stockCodeInput			= null;
	private Button quoteButton				= null;
	
	// page switcher
	private HorizontalPager quotePager		= null;
	private Button leftArrowButton;
	private Button rightArrowButton;
	
	// quote report pages
	private SnapshotQuoteView chartView 		= null;
	/**
	 * Page order is fixed by onStart: tradeView at index 0, chartView at 1 and summaryView at 2.
	 */
	private TechnicalDataView tradeView 	= null;
	private SummaryView summaryView 		= null;
	
	// variables
	private String stockCode				= "";
	/**
	 * Stays empty until the first matching reply for the current code arrives; onFeedReceived uses
	 * the empty value to tell the name-and-type reply from the later full quote.
	 */
	private String stockName				= "";
	/**
	 * Created on the first quote request and reused after that; holds the single formatted code
	 * that both subscription steps send.
	 */
	private ArrayList<String> subscribedCodes = null;
	/**
	 * True until a full quote is shown, and true again after an invalid code; while it is true,
	 * the tilt gesture in onSensorChanged does nothing.
	 */
	private boolean quoteEmpty				= true;
	/**
	 * Last item and feed for the watched code that reached the second phase of onFeedReceived.
	 */
	private IndexItem currentQuote			= null;
	private FeedData currentQuoteList		= null;
	
	// page footer
	private TextView disclaimerText	 		= null;
	private ImageView footerLogo			= null;
	
	// tilt detector
	private boolean sensorRegistered;
	/**
	 * Latch for the tilt gesture: set when the image chart is opened and cleared only once the
	 * roll returns inside plus or minus 50 degrees, so one tilt opens the chart once.
	 */
	private boolean shakeTriggered 			= false;
	
	// bitmap
	private BitmapDrawable arrowUpDrawable 		= null;
	/**
	 * Arrow icons for the index bar, decoded once per instance in onCreate and reused for every
	 * HSI update.
	 */
	private BitmapDrawable arrowDownDrawable	= null;
	
	/**
	 * Only decodes the two index arrows; the layout is inflated in onStart, so it is rebuilt on
	 * every start rather than once.
	 */
	@Override
	protected void onCreate(Bundle aSavedState) {
		super.onCreate(aSavedState);
		
		if (arrowUpDrawable != null && arrowUpDrawable.getBitmap() != null && !arrowUpDrawable.getBitmap().isRecycled()) {
			arrowUpDrawable.getBitmap().recycle();
		}
		arrowUpDrawable = new BitmapDrawable(decodeRawBitmap(getResources(), R.drawable.arrow_yellow_up));
		
		if(arrowDownDrawable != null && arrowDownDrawable.getBitmap() != null && !arrowDownDrawable.getBitmap().isRecycled()) {
			arrowDownDrawable.getBitmap().recycle();
		}
		arrowDownDrawable = new BitmapDrawable(decodeRawBitmap(getResources(), R.drawable.arrow_yellow_down));
	}
	
	/**
	 * Releases the page views and detaches the keyboard before stopping; a failure in either is
	 * swallowed so super.onStop still runs, and the next onStart inflates fresh views.
	 */
	@Override
	public void onStop() {
		try {
			ViewCleaner.clean(findViewById(R.id.free_app_quote_page_relativelayout));
			KeyboardManager.getInstance().detach(this);
		} catch(Exception e) {}
		System.gc();
		super.onStop();
	}
	
	/**
	 * Rebuilds every view reference and listener each time the activity becomes visible; onResume
	 * depends on these, and Android runs onStart before it.
	 */
	@Override
	public void onStart() {
		setContentView(R.layout.free_app_quote_page_layout);
		
		sensorRegistered = false;
		shakeTriggered = false;
		
		// header
		headerTitle = (TextView) findViewById(R.id.header_title);
		
		// quote bar
		View quoteBar = findViewById(R.id.free_app_snapshot_quote_page_quote_bar);
		nominalPriceText = (TextView) quoteBar.findViewById(R.id.quote_bar_module_nominal_price);
		priceChangeText= (TextView) quoteBar.findViewById(R.id.quote_bar_module_price_change);
		pctPriceChangeText = (TextView) quoteBar.findViewById(R.id.quote_bar_module_pct_price_change);
		stockCodeInput = (EditText) quoteBar.findViewById(R.id.quote_bar_module_input_edittext);
		// Not focusable in touch mode plus TYPE_NULL keeps the system input method from opening;
		// touches go to onTouch, which shows the app's own keyboard instead.
		stockCodeInput.setFocusableInTouchMode(false);
		stockCodeInput.setOnTouchListener(this);
		stockCodeInput.setInputType(InputType.TYPE_NULL);
		quoteButton = (Button) quoteBar.findViewById(R.id.quote_bar_module_quote_button);
		quoteButton.setOnClickListener(this);
		
		// quote report tab
		quotePager = (HorizontalPager) findViewById(R.id.free_app_quote_page_switcher);
		quotePager.setPageListener(this);
		// Hidden until onFeedReceived shows a full quote for a valid code.
		quotePager.setVisibility(View.GONE);
		chartView = new SnapshotQuoteView(this, this);
		tradeView = new TechnicalDataView(this, this);
		summaryView = new SummaryView(this, this);
		quotePager.addView(tradeView.getContentView());
		quotePager.addView(chartView.getContentView());
		quotePager.addView(summaryView.getView());
		// Opens on the chart page at index 1; with three pages that is neither end, so the
		// onPageChanged call below shows both arrows.
		quotePager.setCurrentPage(1, false);
		leftArrowButton = (Button) findViewById(R.id.freetext_to_left_button);
		leftArrowButton.setOnClickListener(this);
		rightArrowButton = (Button) findViewById(R.id.freetext_to_right_button);
		rightArrowButton.setOnClickListener(this);
		
		// footer
		View footer = findViewById(R.id.free_app_quote_page_footer);
		disclaimerText = (TextView) footer.findViewById(R.id.footer_short_disclaimer_message);
		disclaimerText.setOnClickListener(this);
		footerLogo = (ImageView) footer.findViewById(R.id.footer_logo);
		footerLogo.setOnClickListener(this);
		
		// set active tab
		onPageChanged(1);
		
		super.onStart();
	}
	
	/**
	 * Registers everything that onPause undoes, applies the language, relabels the views and
	 * finally requests a quote, using the views that onStart created.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// init sensor
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensorList.size() > 0) {
			// The returned flag decides whether onPause unregisters; only the first orientation
			// sensor in the list is used, at the UI delivery rate.
			sensorRegistered = sensorManager.registerListener(FreeAppQuoteActivity.this, sensorList.get(0), SensorManager.SENSOR_DELAY_UI);
		}
		
		// reset index bar content
		((TextView)findViewById(R.id.free_app_index_bar_nominal_price)).setText("");
		((ImageView)findViewById(R.id.free_app_index_bar_nominal_price_change_arrow)).setBackgroundDrawable(null);
		((TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_change)).setText("");
		((TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_pct_change)).setText("");
		((TextView)findViewById(R.id.free_app_index_bar_last_update)).setText("");
		
		// init language: 0 = English, 2 = Simplified Chinese, otherwise Traditional Chinese
		int lang = PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		// The indicator name passed to ChartSettings is the same digit as the saved preference
		// value, for example 2 gives "2".
		if (lang == 0) {
			DialogUtil.setLocale(Locale.ENGLISH, this);
			AppConfig.languageCode = "en";
			ChartSettings.getInstance().setIndicatorName("0");
		} else if (lang == 2) {
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
			AppConfig.languageCode = "sc";
			ChartSettings.getInstance().setIndicatorName("2");
		} else {
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
			AppConfig.languageCode = "tc";
			ChartSettings.getInstance().setIndicatorName("1");
		}

		// register this activity to dispatcher
		if (sessionId < 0) {
			// A negative id means none is held; onPause releases the id and sets it back to -1, so
			// each resume takes one again.
			sessionId = DeviceInfoProvider.getInstance().acquireId();
		}
	    ResultDispatcher resultDispatcher = ResultDispatcher.getInstance();
	    // The same id is registered for both feed and chart results, and onPause drops both with a
	    // single unregister call.
	    resultDispatcher.register(sessionId, (FeedListener) this);
	    resultDispatcher.register(sessionId, (ChartListener) this);
	    
	    ActivityRegistry.getInstance().register(Short.valueOf((short) 10004), this);
	    
	    // Initialize the translatable texts
		((TextView)findViewById(R.id.header_title)).setText(R.string.free_app_quote_page_header_title);
		((TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_chinese_name)).setText(R.string.free_app_index_bar_hang_seng_index_chinese_name);
		((TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_english_name)).setText(R.string.free_app_index_bar_hang_seng_index_english_name);
		((TextView)findViewById(R.id.free_app_index_bar_last_update_label)).setText(R.string.free_app_last_update_label);
		if (quoteButton != null) {
			quoteButton.setText(R.string.free_app_quote_bar_quote_button_label);
		}
		// The three page views relabel themselves on every resume, after the language has been
		// read above.
		chartView.setLabels();
		tradeView.setTabLabels();
		summaryView.updateLabels();
	    disclaimerText.setText(R.string.free_app_footer_short_disclaimer_message);
		
		// check previous quote page symbol
		stockCode = "388";
		// The default code 388 is replaced by a numeric symbol that an earlier full quote left in
		// EventBus; the entry is removed once read, and onFeedReceived writes it again on the next
		// full quote.
		String previousSymbol = (String) EventBus.getInstance().get("CURRENT_WATCHING_STOCK");
		if(previousSymbol != null && DialogUtil.isNumeric(previousSymbol)) {
			stockCode = previousSymbol;
			EventBus.getInstance().remove("CURRENT_WATCHING_STOCK");
		}
		// check imagechart symbol
		if (ChartSettings.getInstance().getSymbolCode() != null 
				&& !"03988".equals(ChartSettings.getInstance().getSymbolCode())) {
			// A symbol left in ChartSettings, other than 03988, is quoted first; the click at the
			// end of this method then puts stockCode into the input, so two requests can be sent
			// in one resume.
			stockCodeInput.setText(ChartSettings.getInstance().getSymbolCode());
			quoteButton.performClick();
		}
		// Subscribes the index bar, cleared above, to HSI.
		subscribeIndexQuote();
		// Integer.valueOf throws for non-numeric text, so this depends on stockCode being 388 or a
		// value that passed isNumeric above; for example a remembered "0" gives 0, which is not
		// above zero, so no request is sent.
		if (stockCode != null && !"".equals(stockCode) && Integer.valueOf(stockCode) > 0) {
			stockCodeInput.setText(stockCode);
			quoteButton.performClick();
		}
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the network warning and clears the static reference to a dialog that was
		// created with this activity.
		dismissNetworkDialog();
		super.onDestroy();
	}

	/**
	 * Reverses onResume: sensor, dispatcher registration and session id, then the keyboard and the
	 * shared progress dialog.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// unregister sensor
		if (sensorRegistered) {
			SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorManager.unregisterListener(this);
			sensorRegistered = false;
		}
		
		// unregister
	    ResultDispatcher resultDispatcher = ResultDispatcher.getInstance();
	    resultDispatcher.unregister(sessionId);
	    // The id goes back to DeviceInfoProvider only after the dispatcher stops routing results
	    // to it.
	    DeviceInfoProvider.getInstance().releaseId(sessionId);
	    sessionId = -1;
	    
	    // hide soft keyboard
		KeyboardManager.getInstance().hideKeyboard();
		
		// close dialog when onPause
		if (UiState.progressDialog != null) {
			try {
				DialogUtil.dismiss(UiState.progressDialog);
			} catch (Exception e) {}
			// Cleared even if dismiss throws, so the next quote click creates a new dialog instead
			// of skipping creation because of a closed one.
			UiState.progressDialog = null;
		}
	}
	
	/**
	 * Back shows BackKeyDialog instead of the default back action and is consumed; other keys
	 * return false without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new BackKeyDialog(this).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Requests HSI with the quote field list under the current session and language; a
	 * NullPointerException from the request dismisses the shared progress dialog instead of
	 * propagating, while other exceptions reach the caller.
	 */
	private static void subscribeIndexQuote() {
		ArrayList<String> indexSymbols = null;
		
		try {
			indexSymbols = new ArrayList<String>();
			indexSymbols.add("HSI");
			ChartManager.getInstance().requestQuotes(Session.getInstance().getAccountId(), Session.getInstance().getUserName(), AppConfig.languageCode, 
					indexSymbols, SymbolLists.quoteCodes);
			
		} catch (NullPointerException e) {
			if (UiState.progressDialog != null ) {
				DialogUtil.dismiss(UiState.progressDialog);
				UiState.progressDialog = null;
			}
		}
	}
	
	/**
	 * Empties the header, the quote bar and all three pages, before a new request or after an
	 * invalid code; the summary page is cleared through a static call.
	 */
	private void clearQuoteViews() {
		headerTitle.setText("");
		nominalPriceText.setText("");
		priceChangeText.setText("");
		pctPriceChangeText.setText("");
		
		chartView.clearValues();
		tradeView.refresh();
		SummaryView.clearValues();
	}
	
	/**
	 * Dispatches by view identity: the quote button does the work, the arrows step the pager one
	 * page, the footer logo opens one info dialog and the disclaimer is ignored.
	 */
	@Override
	public void onClick(View aView) {
		if (aView.equals(quoteButton)) {
			final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			// True only when an active network exists and is both connected and available; a
			// connected but unavailable network counts as no connection.
			boolean hasNetworkConnection = (activeNetwork == null) ? false : !activeNetwork.isConnected() ? false : activeNetwork.isAvailable() ? true : false;
			
			if (!hasNetworkConnection) {
				// The static reference keeps the warning to one dialog. dismissNetworkDialog clears it
				// so the next failed check can show it again.
				if (warningDialog == null) {
					warningDialog = new StatusDialog(this, this);
					warningDialog.show();
				}
				return;
			}
			
			// close keyboard
			KeyboardManager.getInstance().hideKeyboard();
			
			// resubscribe index quote
			subscribeIndexQuote();
			
			// request stock code
			int symbolCode = 0;
			// Non-numeric input such as abc throws here and ends the click after the index
			// subscription, but before the progress dialog opens or any view is cleared.
			try {
				symbolCode = Integer.valueOf(stockCodeInput.getText().toString());
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
			
			try {
				// show progress dialog
				if (UiState.progressDialog == null) {
					// Shared through UiState so one dialog covers the request; onFeedReceived, the
					// invalid-code path, the catch below and onPause dismiss it.
					UiState.progressDialog = DialogUtil.showProgressDialog(this, getText(R.string.general_loading_dialog_label).toString());
				}
				clearQuoteViews();

				ValueFormatter valueFormatter = ValueFormatter.getInstance();
				// stockCode holds the formatted text from here on; onFeedReceived takes a feed
				// item only when its full code without .HK equals this text, ignoring case.
				stockCode = valueFormatter.format(1, symbolCode);
				stockCodeInput.setText(stockCode);
				// Clearing the name re-arms the two-phase handling in onFeedReceived for the new
				// code.
				stockName = "";
				
				// The list is reused and holds only the current code. onFeedReceived resubscribes
				// this same list with the type-specific fields.
				if (subscribedCodes == null ) {
					subscribedCodes = new ArrayList<String>();
				} else {
					subscribedCodes.clear();
				}
				// The formatted code is read back from the input, so it equals stockCode.
				subscribedCodes.add(stockCodeInput.getText().toString());
				ChartManager.getInstance().requestQuotes(Session.getInstance().getAccountId(), Session.getInstance().getUserName(), AppConfig.languageCode, 
						subscribedCodes, SymbolLists.baseCodes);
				
				// start background loading for the symbol
				QuoteChartRunnable quoteChartRunnable = new QuoteChartRunnable(this, symbolCode);
				// Loads the chart for the parsed number on its own thread; the click does not wait
				// for it.
				Thread loadQuoteChartThread = new Thread(quoteChartRunnable);
				loadQuoteChartThread.start();
				
				// reset quote report
				quotePager.setCurrentPage(1, false);
				onPageChanged(1);
				// Each new quote returns the pager to the chart page, as set just above, and the
				// trade page to its basic data tab.
				tradeView.showBasicDataTab();
				
			} catch(Exception e) {
				e.printStackTrace();
				
				// On failure the code and name are cleared and the progress dialog is closed, so
				// the page is not left loading.
				stockCode = "";
				stockName = "";
				
				// close progress dialog
				if (UiState.progressDialog != null) {
					DialogUtil.dismiss(UiState.progressDialog);
					UiState.progressDialog = null;
				}
			}
		} else if (aView.equals(leftArrowButton)) {
			// Steps back one page unless already on page 0; with three pages, moving from 1 to 0
			// hides the left arrow and keeps the right one.
			if (quotePager.getCurrentPage()-1 >= 0) {
				quotePager.setCurrentPage(quotePager.getCurrentPage()-1, true);
				if (quotePager.getCurrentPage() == 0) {
					leftArrowButton.setVisibility(View.INVISIBLE);
					rightArrowButton.setVisibility(View.VISIBLE);
				} else {
					leftArrowButton.setVisibility(View.VISIBLE);
					rightArrowButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (aView.equals(rightArrowButton)) {
			// Mirror of the left arrow: moving from page 1 to 2 of 3 reaches childCount minus 1,
			// which hides the right arrow.
			if (quotePager.getCurrentPage()+1 < quotePager.getChildCount()) {
				quotePager.setCurrentPage(quotePager.getCurrentPage()+1, true);
				if (quotePager.getCurrentPage() == (quotePager.getChildCount()-1)) {
					leftArrowButton.setVisibility(View.VISIBLE);
					rightArrowButton.setVisibility(View.INVISIBLE);
				} else {
					leftArrowButton.setVisibility(View.VISIBLE);
					rightArrowButton.setVisibility(View.VISIBLE);
				}
			}
		} else if (aView.equals(disclaimerText)) {
			// the disclaimer text takes no action
		} else if (aView.equals(footerLogo)) {
			// A non-null UiState.popupDialog blocks a second info dialog; onDismiss clears it when
			// this one closes.
			if (UiState.popupDialog == null) {
				// show info dialog
				UiState.popupDialog = new InfoDialog(this);
				UiState.popupDialog.setOnDismissListener(this);
				if (!UiState.popupDialog.isShowing()) {
					UiState.popupDialog.show();
				}
			}
		}
	}

	/**
	 * Clears the field and opens the app keyboard on every touch event of the input, down and up
	 * alike, and consumes it so the EditText itself receives nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (v.equals(stockCodeInput)) {
			stockCodeInput.setText("");
			KeyboardManager.getInstance().showKeyboard(this, this, stockCodeInput, (short) 2);
			handled = true;
		}
		return handled;
	}

	/**
	 * Key code 15 from the app keyboard submits the code through the same path as a tap on the
	 * quote button; other keys are ignored here.
	 */
	@Override
	public final void onKeyPressed(View aView, byte aKeyCode) {
		if (aView.equals(stockCodeInput)) {
			if (aKeyCode == 15) {
				quoteButton.performClick();
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	/**
	 * Opens the image chart when the device rolls past 50 degrees either way while a valid quote
	 * is shown; errors are printed and swallowed.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
				if (!"".equals(stockCode) && !"0".equals(stockCode) && !quoteEmpty) {
					// values[2] of the orientation sensor is the roll angle in degrees.
					float z = event.values[2];
					// For example, a roll of 60 opens the chart and sets the latch, a following 70
					// is ignored, and 30 clears the latch so the next tilt opens it again; exactly
					// 50 or -50 only clears it.
					if ((z > 50 || z < -50) && !shakeTriggered) {
						shakeTriggered = true;
						try {
							// A non-numeric code ends here with the latch already set, so nothing
							// is retried until the roll returns within range.
							Integer.valueOf(stockCode);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// The chart screen gets the symbol before it starts;
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward
						// instead of stacking a new one.
						ChartSettings.getInstance().setSymbolCode(stockCode);
						ChartSettings.getInstance().clearDirty();
						Intent intent = new Intent();
						intent.setClass(this, ImageChartMain.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						openingImageChart = true;
						startActivity(intent);
					} else if (z <= 50 && z >= -50) {
						shakeTriggered = false;
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called by the pager and directly from onStart and the quote click; hides the arrow that
	 * would step past either end, for example position 2 of 3 hides the right arrow.
	 */
	@Override
	public final void onPageChanged(int position) {
		// change arrows visibility
		if (position == 0) {
			leftArrowButton.setVisibility(View.INVISIBLE);
			rightArrowButton.setVisibility(View.VISIBLE);
		} else if (position == (quotePager.getChildCount()-1)) {
			leftArrowButton.setVisibility(View.VISIBLE);
			rightArrowButton.setVisibility(View.INVISIBLE);
		} else {
			leftArrowButton.setVisibility(View.VISIBLE);
			rightArrowButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Looks only at the first item of each feed: HSI updates the index bar, an item whose full
	 * code without .HK matches stockCode updates the quote, and any other item is dropped.
	 */
	@Override
	public final void onFeedReceived(FeedData data) {
		if (data != null) {
			ArrayList<IndexItem> items = data.getItems();
			if (items != null && !items.isEmpty() && items.size() > 0) {
				IndexItem item = items.get(0);
				if ("HSI".equals(item.getCode())) {
					// Any failure while filling the index bar is swallowed, leaving whatever was
					// already set.
					try {
						// read index values
						float priceChange = item.getChange();
						float pctPriceChange = item.getPctChange();
						float nominalPrice = item.getNominal();
						
						// set Nominal Price text
						TextView nominalPriceText = (TextView)findViewById(R.id.free_app_index_bar_nominal_price);
						ValueFormatter.getInstance();
						nominalPriceText.setText(ValueFormatter.format(43, nominalPrice));
						
						// set up Nominal Change Icon
						ImageView priceChangeIcon = (ImageView)findViewById(R.id.free_app_index_bar_nominal_price_change_arrow);
						// set priceChange
						TextView priceChangePrompt = (TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_change);
						TextView pctPriceChangePrompt = (TextView)findViewById(R.id.free_app_index_bar_hang_seng_index_pct_change);
						// A positive change uses upColor and the up arrow, a negative one uses
						// downColor and the down arrow, and zero or NaN shows white with no arrow.
						if (!Float.isNaN(priceChange)) {
							if (priceChange > 0) {
								nominalPriceText.setTextColor(Color.parseColor(ColorScheme.upColor));
								priceChangePrompt.setTextColor(Color.parseColor(ColorScheme.upColor));
								pctPriceChangePrompt.setTextColor(Color.parseColor(ColorScheme.upColor));
								priceChangeIcon.setImageDrawable(arrowUpDrawable);
							} else if (priceChange < 0) {
								nominalPriceText.setTextColor(Color.parseColor(ColorScheme.downColor));
								priceChangePrompt.setTextColor(Color.parseColor(ColorScheme.downColor));
								pctPriceChangePrompt.setTextColor(Color.parseColor(ColorScheme.downColor));
								priceChangeIcon.setImageDrawable(arrowDownDrawable);
							} else {
								nominalPriceText.setTextColor(Color.WHITE);
								priceChangePrompt.setTextColor(Color.WHITE);
								pctPriceChangePrompt.setTextColor(Color.WHITE);
								priceChangeIcon.setImageDrawable(null);
							}
						} else {
							nominalPriceText.setTextColor(Color.WHITE);
							priceChangePrompt.setTextColor(Color.WHITE);
							pctPriceChangePrompt.setTextColor(Color.WHITE);
							priceChangeIcon.setImageDrawable(null);
						}
						try {
							// String.valueOf gives the float's shortest decimal text, so rounding
							// works on the digits shown: 12.345f becomes 12.345, then 12.35 with
							// HALF_UP; NaN or infinity makes the BigDecimal constructor throw,
							// which falls back to ValueFormatter.
							String fixedPriceChange = String.valueOf(priceChange);
							BigDecimal priceChangeDecimal = new BigDecimal(fixedPriceChange);
							priceChangeDecimal = priceChangeDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
							priceChangePrompt.setText(priceChangeDecimal.toPlainString());
						} catch(Exception e) {
							ValueFormatter.getInstance();
							priceChangePrompt.setText(ValueFormatter.format(44, priceChange));
						}
						// pctPriceChange
						String pctPriceChangeLabel = "";
						try {
							String fixedPctPriceChangeLabel = String.valueOf(pctPriceChange);
							BigDecimal pctPriceChangeDecimal = new BigDecimal(fixedPctPriceChangeLabel);
							pctPriceChangeDecimal = pctPriceChangeDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
							pctPriceChangeLabel = pctPriceChangeDecimal.toPlainString();
						} catch(Exception e) {
							ValueFormatter.getInstance();
							pctPriceChangeLabel = ValueFormatter.format(45, pctPriceChange);
						}
						// The percentage is wrapped as (x%), for example 1.234 gives (1.23%); an
						// empty label leaves the field blank.
						if (!"".equals(pctPriceChangeLabel)) {
							pctPriceChangePrompt.setText("(" + pctPriceChangeLabel + "%)");
						} else {
							pctPriceChangePrompt.setText("");
						}
						
						// set up last update
						TextView lastUpdate = (TextView)findViewById(R.id.free_app_index_bar_last_update);
						lastUpdate.setText(item.getLastUpdate());
					} catch(Exception e) {
					} 
				} else if (stockCode.equalsIgnoreCase(item.getFullCode().replace(".HK", ""))) {
					// An item with an empty or null code marks the requested code as invalid,
					// which the else branch below handles.
					if (item.getCode() != null && item.getCode().length() > 0) {
						
						String symbolName = item.getName();
						// Phase one: the first reply for a new code, with stockName still empty
						// and a non-empty name, stores the name and resubscribes the same code
						// list with fields chosen by security type; no views change yet.
						if (stockName.equals("") && symbolName != null && !"".equalsIgnoreCase(symbolName)) {
							stockName = symbolName;
							ArrayList<String> fids = null;
							
							Character type = item.getSecurityType();
							// Type S or null and any unknown type take tabCodes; C takes
							// activeCodes and W takes qualifiedCodes.
							if (type == null || type.equals('S')) {
								fids = SymbolLists.tabCodes;
							} else if (type != null && type.equals('C')) {
								fids = SymbolLists.activeCodes;
							} else if (type != null && type.equals('W')) {
								fids = SymbolLists.qualifiedCodes;
							} else {
								fids = SymbolLists.tabCodes;
							}
							
							// subscribe quote FIDs
							ChartManager.getInstance().requestQuotes(Session.getInstance().getAccountId(), Session.getInstance().getUserName(), AppConfig.languageCode, 
									subscribedCodes, fids);
						} else {
							
							// store current watching stock
							EventBus.getInstance().put("CURRENT_WATCHING_STOCK", stockCode);
							
							// From the second matching reply on, and also for a first reply
							// without a name, the pager is shown and quoteEmpty is cleared, which
							// enables the tilt gesture.
							quotePager.setVisibility(View.VISIBLE);
							quoteEmpty = false;
							if (headerTitle != null) {
								headerTitle.setText(stockName);
							}

							// Kept as the latest full quote for this code; each page view is given
							// the whole feed, not just the item.
							currentQuote = item;
							currentQuoteList = data;
							
							IndexItem quoteItem = currentQuote;
							float priceChange = quoteItem.getChange();
							float pctPriceChange = quoteItem.getPctChange();
							float nominalPrice = quoteItem.getNominal();
							
							// nominal price
							ValueFormatter.getInstance();
							nominalPriceText.setText(ValueFormatter.format(2, 
									nominalPrice));
							
							// price change
							ValueFormatter.getInstance();
							priceChangeText.setText(ValueFormatter.format(3, 
									priceChange));

							// pct price change
							ValueFormatter.getInstance();
							String pctPriceChangeLabel = ValueFormatter.format(4, 
									pctPriceChange);
							if (!"".equals(pctPriceChangeLabel)) {
								pctPriceChangeText.setText("(" + pctPriceChangeLabel + "%)");
							} else {
								pctPriceChangeText.setText("");
							}

							// Same colour rule as the index bar, without an arrow.
							if (!Float.isNaN(priceChange)) {
								if (priceChange > 0) {
									priceChangeText.setTextColor(Color.parseColor(ColorScheme.upColor));
									pctPriceChangeText.setTextColor(Color.parseColor(ColorScheme.upColor));
								} else if (priceChange < 0) {
									priceChangeText.setTextColor(Color.parseColor(ColorScheme.downColor));
									pctPriceChangeText.setTextColor(Color.parseColor(ColorScheme.downColor));
								} else {
									priceChangeText.setTextColor(Color.WHITE);
									pctPriceChangeText.setTextColor(Color.WHITE);
								}
							} else {
								priceChangeText.setTextColor(Color.WHITE);
								pctPriceChangeText.setTextColor(Color.WHITE);
							}
							
							// update graphs
							chartView.updateQuote(currentQuoteList);
							// update tab
							tradeView.updateQuote(currentQuoteList);
							
							// close progress dialog
							if (UiState.progressDialog != null) {
								// Dismissed only after the views are filled, so the loading dialog
								// covers both phases of the reply.
								try {
									DialogUtil.dismiss(UiState.progressDialog);
								} catch(Exception e) {}
								UiState.progressDialog = null;
							}
						}
					} else {
						// Invalid code: the pager is hidden, the tilt gesture is disabled and the
						// header shows the invalid-code message.
						quotePager.setVisibility(View.GONE);
						quoteEmpty = true;
						
						clearQuoteViews();
						if (headerTitle != null) {
							headerTitle.setText(R.string.invalid_stock_code_message);
						}
						
						// close progress dialog
						if (UiState.progressDialog != null) {
							DialogUtil.dismiss(UiState.progressDialog);
							UiState.progressDialog = null;
						}
						
						// reset stock code
						stockCode = "-1";
					}
					
				}
			}
		}
	}

	/**
	 * Chart holders are ignored; the chart page gets its image only through onBitmapLoaded.
	 */
	@Override
	public final void onChartReceived(ImageHolder data) {
	}

	/**
	 * Passes a loaded chart image straight to the chart page.
	 */
	@Override
	public final void onBitmapLoaded(BitmapDrawable data) {
		chartView.setChartDrawable(data);
	}

	/**
	 * inPurgeable and inInputShareable let the decoder drop pixel memory under pressure and
	 * re-decode it from a kept copy of the input.
	 */
	private static Bitmap decodeRawBitmap(Resources resources, int resId) {
		// load original bitmap from drawable
		InputStream iconStream = resources.openRawResource(resId);

		// create bitmap factory options
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;

		// decode the raw resource into a bitmap
		Bitmap bitmap;
		try {
			// decodeStream returns null when the data cannot be decoded; the stream is closed in
			// finally even if decoding throws, and a close failure is ignored.
			bitmap = BitmapFactory.decodeStream(iconStream, null, options);
		} finally {
			try {
				iconStream.close();
			} catch (IOException e) {}
		}

		// return
		return bitmap;
	}
	
	/**
	 * Handles only the info dialog: it is dismissed and cancelled, then UiState.popupDialog is
	 * cleared so the footer logo can open another.
	 */
	@Override
	public void onDismiss(DialogInterface aDialog) {
		if (aDialog.equals(UiState.popupDialog)) {
			aDialog.dismiss();
			aDialog.cancel();
			UiState.popupDialog = null;
		}
	}

	/**
	 * Finishes this activity when asked through FinishListener.
	 */
	@Override
	public final void onFinishRequested() {
		finish();
	}

	@Override
	public final void dismissNetworkDialog() {
		if(warningDialog != null) {
			warningDialog.dismiss();
			warningDialog = null;
		}
	}
}
