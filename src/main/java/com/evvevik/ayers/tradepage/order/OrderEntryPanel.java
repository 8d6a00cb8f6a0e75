package com.evvevik.ayers.tradepage.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.callback.OrderDialogCallback;
import com.evvevik.ayers.tradepage.callback.OrderInputCallback;
import com.evvevik.ayers.tradepage.callback.TradeStatusListener;
import com.evvevik.ayers.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.ayers.tradepage.dialog.PriceInputDialog;
import com.evvevik.ayers.tradepage.dialog.QuantityInputDialog;
import com.evvevik.ayers.tradepage.dialog.VolumeInputDialog;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.gui.effect.FlashEffect;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.listener.BidAskListener;
import com.evvevik.quote.listener.PreviousCloseListener;
import com.evvevik.quote.listener.PriceListener;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.listener.StockInfoListener;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.quote.message.response.BidAskUpdate;
import com.evvevik.quote.message.response.ClosePriceSnapshot;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.quote.message.response.StockInfo;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class OrderEntryPanel implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener, View.OnTouchListener, TabHost.TabContentFactory, OrderInputCallback, OrderDialogCallback, 
		PriceListener, BidAskListener, StockInfoListener, QuoteNameListener, PreviousCloseListener, KeyboardListener {
	private TradeStatusListener listener = null;
	private byte tradeType;
	private HashMap<Byte, TypeEntry> priceTables = null;
	private View rootView = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;

	private byte feedId = -1;

	private int stockCode = -1;
	private byte tableId = -1;
	private int lotSize = -1;

	private Button submitButton = null;
	private EditText stockCodeInput = null;
	/**
	 * Static, so at most one confirm dialog exists across every panel instance. It is replaced
	 * when the activity has changed and cleared in onConfirmDialogClosed; until then any further
	 * buy or sell press just shows a message.
	 */
	private static OrderConfirmDialog confirmDialog = null;
	private static Activity confirmActivity = null;

	private TextView codeView = null;
	private TextView nameView = null;
	private TextView bidPriceView = null;
	private TextView askPriceView = null;

	private TextView buyLabel = null;
	private TextView sellLabel = null;

	private RelativeLayout bidRow = null;
	private RelativeLayout askRow = null;

	private TextView lastPriceView = null;
	private TextView changeView = null;

	private Button firstDialogButton = null;
	private Button secondDialogButton = null;
	private Button thirdDialogButton = null;

	private TableRow optionRow = null;

	private TextView footerLabel = null;
	private TextView hintLabel = null;

	private TextView orderTypeLabel = null;
	private TextView sideLabel = null;
	private TextView validityLabel = null;

	private ArrayAdapter<String> quantityAdapter = null;
	private ArrayAdapter<String> priceAdapter = null;
	private ArrayAdapter<String> orderTypeAdapter = null;
	private ArrayAdapter<String> validityAdapter = null;
	private ArrayAdapter<String> depthAdapter = null;

	private Spinner priceSpinner = null;
	private Spinner quantitySpinner = null;
	private Spinner orderTypeSpinner = null;
	private Spinner validitySpinner = null;
	private Spinner depthSpinner = null;

	private Button buyButton = null;
	private Button sellButton = null;

	/**
	 * Set when a copied price has filled the price ladder. The next non-flash bid or ask update
	 * then clears it instead of rebuilding the ladder, so the copied price stays selected.
	 */
	private boolean copyPending = false;

	private float lastTradePrice = -1;
	private float referencePrice = -1;

	private int topPaddingDp = 0;

	public OrderEntryPanel(Activity activity, byte feedId, TradeStatusListener listener) {
		this.activity = activity;
		this.feedId = feedId;
		this.topPaddingDp = 28;

		this.listener = listener;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// prepare root view
		rootView = inflater.inflate(R.layout.order_entry_panel, null);

		if (Locale.getDefault().equals(Locale.CHINA) 
				|| Locale.getDefault().equals(Locale.CHINESE)
				|| Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)
				|| Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)
				|| Locale.getDefault().equals(Locale.TAIWAN)){
			// locale check has no effect on the layout
		}
		
		((RelativeLayout) rootView.findViewById(R.id.header_layout)).setPadding(0, (this.topPaddingDp>0) ? DialogUtil.dpToPx(this.activity, this.topPaddingDp) : 0, 0, 0);

		// prepare submit button
		submitButton = (Button) rootView.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);

		AlertDialog dialog = new AlertDialog.Builder(this.activity).create();

		// prepare stock code input
		stockCodeInput = (EditText) rootView.findViewById(R.id.stock_code_input);
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnTouchListener(this);

		// show and immediately dismiss the dialog
		dialog.show();
		dialog.dismiss();

		// prepare stock code label
		codeView = (TextView) rootView.findViewById(R.id.stock_code_label);

		// prepare stock name label
		nameView = (TextView) rootView.findViewById(R.id.stock_name_label);

		// prepare bid price label
		bidPriceView = (TextView) rootView.findViewById(R.id.bid_price_label);

		// prepare bid row
		bidRow = (RelativeLayout) rootView.findViewById(R.id.bid_row);
		bidRow.setOnClickListener(this);

		// prepare ask price label
		askPriceView = (TextView) rootView.findViewById(R.id.ask_price_label);

		// prepare ask row
		askRow = (RelativeLayout) rootView.findViewById(R.id.ask_row);
		askRow.setOnClickListener(this);

		// prepare buy label
		buyLabel = (TextView) rootView.findViewById(R.id.buy_label);

		// prepare sell label
		sellLabel = (TextView) rootView.findViewById(R.id.sell_label);

		// prepare last price label
		lastPriceView = (TextView) rootView.findViewById(R.id.last_price_label);

		// prepare change label
		changeView = (TextView) rootView.findViewById(R.id.change_label);

		// prepare first dialog button
		firstDialogButton = (Button) rootView.findViewById(R.id.first_dialog_button);
		firstDialogButton.setOnClickListener(this);

		// prepare second dialog button
		secondDialogButton = (Button) rootView.findViewById(R.id.second_dialog_button);
		secondDialogButton.setOnClickListener(this);

		// prepare third dialog button
		thirdDialogButton = (Button) rootView.findViewById(R.id.third_dialog_button);
		thirdDialogButton.setOnClickListener(this);

		// prepare switchable option row
		optionRow = (TableRow) rootView.findViewById(R.id.option_row);

		// prepare order type label
		orderTypeLabel = (TextView) rootView.findViewById(R.id.order_type_label);

		// prepare side label
		sideLabel = (TextView) rootView.findViewById(R.id.side_label);

		// prepare validity label
		validityLabel = (TextView) rootView.findViewById(R.id.validity_label);

		// prepare quantity spinner
		quantitySpinner = (Spinner) rootView.findViewById(R.id.quantity_spinner);

		// prepare quantity adapter
		quantityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		quantityAdapter.clear();
		quantitySpinner.setAdapter(quantityAdapter);

		// prepare price spinner
		priceSpinner = (Spinner) rootView.findViewById(R.id.price_spinner);

		// prepare price adapter
		priceAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceAdapter.clear();
		priceSpinner.setAdapter(priceAdapter);

		// prepare depth spinner
		depthSpinner = (Spinner) rootView.findViewById(R.id.depth_spinner);

		// prepare depth adapter
		depthAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		depthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		depthAdapter.clear();
		depthSpinner.setAdapter(depthAdapter);

		// prepare order type spinner
		orderTypeSpinner = (Spinner) rootView.findViewById(R.id.order_type_spinner);

		// prepare order type adapter
		orderTypeAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeAdapter.clear();
		orderTypeSpinner.setAdapter(orderTypeAdapter);
		orderTypeSpinner.setOnItemSelectedListener(this);

		// prepare validity spinner
		validitySpinner = (Spinner) rootView.findViewById(R.id.validity_spinner);

		// prepare validity adapter
		validityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		validityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		validityAdapter.clear();
		validitySpinner.setAdapter(validityAdapter);
		validitySpinner.setOnItemSelectedListener(this);

		// prepare buy button
		buyButton = (Button) rootView.findViewById(R.id.buy_button);
		buyButton.setOnClickListener(this);

		// prepare sell button
		sellButton = (Button) rootView.findViewById(R.id.sell_button);
		sellButton.setOnClickListener(this);

		// prepare footer label
		footerLabel = (TextView) rootView.findViewById(R.id.footer_label);
		
		//hint word
		hintLabel = (TextView) rootView.findViewById(R.id.hint_label);

	}

	/**
	 * Takes the copied price object once, because it is removed from the event bus, then resets
	 * the form. With no copy, stockCode ends as 0 and refreshQuote requests nothing.
	 */
	public final void applyCopiedPrice() {

		copyPending = false;

		// retrieve copied price
		Object copyPrice = EventBus.getInstance().get("TRADE_COPY_PRICE_OBJ");
		Object[] params = null;

		// price is ready
		if (copyPrice != null) {
			// get params
			params = (Object[]) copyPrice;

			// clear price from event bus
			EventBus.getInstance().remove("TRADE_COPY_PRICE_OBJ");
		}

		// reset last stock subscription
		cancelSubscriptions();

		// clear form
		resetForm();

		// select default validity
		validitySpinner.setSelection(0);

		// set stock code
		stockCode = 0;

		// Params are read as: [0] Integer stock code, [1] Boolean or null, [2] Float price, [3]
		// Byte spread table id or null. Both branches below build the same ladder.
		if (params != null) {

			// set stock code
			stockCode = (Integer) params[0];
			stockCodeInput.setText(ValueFormatter.getInstance().format(1, stockCode));

			// get table id
			tableId = (params[3] == null) ? 1 : (Byte) params[3];

			if (params[1] == null || ((Boolean) params[1]).booleanValue()) {
				// build price ladder
				buildPriceLadder(((Float) params[2]).floatValue(), false);
			}

			else {
				// build price ladder
				buildPriceLadder(((Float) params[2]).floatValue(), false);
			}

			copyPending = true;

		}

		// refresh quote
		refreshQuote();

	}

	public final void setPriceTables(HashMap<Byte, TypeEntry> priceTables) {
		this.priceTables = priceTables;
	}

	/**
	 * Fills the order type and validity lists, so it must run before those spinners are used. The
	 * tradeType stored here is sent with stock info requests and cancellations.
	 */
	public final void refreshLabels(byte tradeType) {

		this.tradeType = tradeType;

		priceSpinner.setPromptId(R.string.price_prompt);
		quantitySpinner.setPromptId(R.string.quantity_prompt);
		orderTypeSpinner.setPromptId(R.string.order_type_prompt);
		validitySpinner.setPromptId(R.string.validity_prompt);
		depthSpinner.setPromptId(R.string.depth_prompt);

		buyLabel.setText(activity.getText(R.string.buy_label));
		sellLabel.setText(activity.getText(R.string.sell_label));

		buyButton.setText(activity.getText(R.string.buy_button));
		sellButton.setText(activity.getText(R.string.sell_button));

		orderTypeLabel.setText(activity.getText(R.string.order_type_label));
		sideLabel.setText(activity.getText(R.string.side_label));
		validityLabel.setText(activity.getText(R.string.validity_label));

		firstDialogButton.setText(activity.getText(R.string.first_dialog_button));
		secondDialogButton.setText(activity.getText(R.string.second_dialog_button));
		thirdDialogButton.setText(activity.getText(R.string.third_dialog_button));

		submitButton.setText(activity.getText(R.string.submit_button));

		stockCodeInput.setHint(activity.getText(R.string.stock_code_hint));
		
		hintLabel.setText(R.string.hint_text);
		
		footerLabel.setText(R.string.footer_text);

		loadOrderTypes();
		loadValidities();

	}

	public final void registerListeners() {
		// register our interest of price changing
		QuoteSubscriptionManager.getInstance().addListener(feedId, (PriceListener) this);

		// register our interest in bid ask changing
		QuoteSubscriptionManager.getInstance().addListener(feedId, (BidAskListener) this);

		// register for stock info
		QuoteSubscriptionManager.getInstance().addListener(feedId, (StockInfoListener) this);

		// register for quote name
		QuoteSubscriptionManager.getInstance().addListener(feedId, (QuoteNameListener) this);

		// register for previous close
		QuoteSubscriptionManager.getInstance().addListener(feedId, (PreviousCloseListener) this);
	}

	public final void unregisterListeners() {
		QuoteSubscriptionManager.getInstance().removePriceListener(feedId);
		QuoteSubscriptionManager.getInstance().removeBidAskListener(feedId);
		QuoteSubscriptionManager.getInstance().removeStockInfoListener(feedId);
		QuoteSubscriptionManager.getInstance().removeQuoteNameListener(feedId);
		QuoteSubscriptionManager.getInstance().removePreviousCloseListener(feedId);
	}

	/**
	 * Unsubscribes every feed for the current stockCode, so callers must run it before stockCode
	 * changes. Each call has its own try, so a LoginException in one does not skip the rest.
	 * Nothing happens when stockCode is 0 or below.
	 */
	private void cancelSubscriptions() {
		if (stockCode>0) {
			try {
				LoginService.getInstance().unsubscribeQuote(feedId, stockCode);
			} catch (LoginException exception) {
			}

			try {
				LoginService.getInstance().unsubscribeTrade(feedId, stockCode);
			} catch (LoginException exception) {
			}

			try {
				LoginService.getInstance().unsubscribeDepth(feedId, true, stockCode);
			} catch (LoginException exception) {
			}

			try {
				LoginService.getInstance().unsubscribeDepth(feedId, false, stockCode);
			} catch (LoginException exception) {
			}

			ArrayList<Integer> stockList = new ArrayList<Integer>();
			stockList.add(stockCode);

			try {
				LoginService.getInstance().unsubscribeStocks(feedId, stockList);
			} catch (LoginException exception) {
			}

			try {
				LoginService.getInstance().cancelStockInfo(feedId, stockList, tradeType);
			} catch (LoginException e) {
			}

		}
	}

	private void showConfirmDialog(boolean buySide) {
		// ignore dialog request when dialog is in operation
		if (confirmDialog == null || confirmActivity != activity) {
			// The depth price is sent as -1 when the default validity is selected, whose validity
			// code is empty. Otherwise it is read from the depth spinner. Commas are stripped from
			// quantity and price text before parsing. An empty price ladder (order type "A") gives
			// -1, the price that type sends.
			confirmDialog = new OrderConfirmDialog(
									activity, 
									this, 
									buySide, 
									"HKEX",
									String.valueOf(stockCode), 
									OrderTypeMapper.toOrderCode(activity, orderTypeSpinner.getSelectedItem().toString()), 
									priceSpinner.getSelectedItem() == null ? -1 : parsePrice(), 
									Integer.valueOf(stripCommas((String) quantitySpinner.getSelectedItem())), 
									getValidityCode(),
									(("".equals(getValidityCode())) ? -1 : Float.valueOf(stripCommas((String) depthSpinner.getSelectedItem())).floatValue()));
			confirmActivity = activity;
			confirmDialog.show();
		}
		// ignore dialog request when dialog is in operation
		else {
			DialogUtil.showMessage(activity, "Press Too Fast");
		}
	}

	/**
	 * Ladder entries are formatted text. Removing commas lets "1,000" parse as 1000.
	 */
	private static String stripCommas(String input) {
		return input.replace(",", ""); 
	}

	/**
	 * Parses the stock code typed into stockCodeInput. Returns -1 and shows the invalid-code
	 * message when the text is not an integer.
	 */
	private int parseStockCode() {

		int code = -1;

		// parse stock code input
		try {
			code = Integer.valueOf(stockCodeInput.getText().toString());
		} catch (Exception exception) {
			DialogUtil.showMessage(activity, activity.getText(R.string.invalid_stock_code_message).toString());
		}

		return code;
	}

	private float parsePrice() {
		return Float.valueOf(stripCommas((String) priceSpinner.getSelectedItem()));
	}

	/**
	 * Maps the selected label back to "UT" or "DT" by comparing it with the localized strings.
	 * Anything else, including the default, gives "".
	 */
	private String getValidityCode() {
		String selected = validitySpinner.getSelectedItem().toString();
		return activity.getText(R.string.validity_ut).equals(selected) ? "UT" 
				: (activity.getText(R.string.validity_dt).equals(selected) ? "DT" : "");
	}

	private void refreshQuote() {
		if (stockCode>0) {
			ArrayList<Integer> stockList = new ArrayList<Integer>();
			stockList.add(stockCode);
			try {
				LoginService.getInstance().requestStockInfo(feedId, stockList, tradeType);
			} catch (LoginException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Every tag gets the same root view.
	 */
	@Override
	public final View createTabContent(String tag) {
		return rootView;
	}

	public final void hideKeyboard() {
		hideSoftInput(stockCodeInput);
		KeyboardManager.getInstance().hideKeyboard();
	}

	private void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public final void onClick(View view) {

		// submit button clicked
		if (view.equals(submitButton)) {


			// valid input
			if (parseStockCode() > 0) {

				//if entered stock code is same as current stock code, do nothing
				if(this.parseStockCode() != this.stockCode){

					// hide keyboard if available
					KeyboardManager.getInstance().hideKeyboard();
	
					// notify listener that a new quote request has started
					listener.loadAccount(activity.getText(R.string.request_started_message).toString());
	
					// reset last stock subscription
					cancelSubscriptions();
	
					// reset form
					resetForm();
	
					// update stock code
					stockCode = parseStockCode();
					// stockCode now holds the new code and the old subscriptions are already gone.
					// refreshQuote asks for stock info for it, and onStockInfo then sets the table
					// id and lot size and subscribes.
					stockCodeInput.setText("");
	
					// refresh quote
					refreshQuote();
	
				}
			}
		}

		// first dialog button clicked
		else if (view.equals(firstDialogButton)) {
			(new PriceInputDialog(activity, this)).show();
		}

		// second dialog button clicked
		else if (view.equals(secondDialogButton)) {
			(new QuantityInputDialog(activity, this)).show();
		}

		// third dialog button clicked
		else if (view.equals(thirdDialogButton)) {
			(new VolumeInputDialog(activity, this)).show();
		}

		// buy button clicked
		else if (view.equals(buyButton)) {

			// valid quote?
			if (quantityAdapter.getCount() > 0 && 
					(priceAdapter.getCount() > 0 || "A".equals(OrderTypeMapper.toOrderCode(activity, orderTypeSpinner.getSelectedItem().toString()))) && 
					stockCode >0) {
				// Reached only with a loaded quantity ladder, a stock code above 0, and either a
				// price ladder or order code "A". For "A", onItemSelected disables price entry.
				showConfirmDialog(true);
			}
			// invalid quote
			else {
				DialogUtil.showMessage(activity, activity.getText(R.string.invalid_quote_message).toString());
			}
		}

		// sell button clicked
		else if (view.equals(sellButton)) {

			// valid quote?
			if (quantityAdapter.getCount() > 0 && 
					(priceAdapter.getCount() > 0 || "A".equals(OrderTypeMapper.toOrderCode(activity, orderTypeSpinner.getSelectedItem().toString()))) && 
					stockCode >0) {
				showConfirmDialog(false);
			}
			// invalid quote
			else {
				DialogUtil.showMessage(activity, activity.getText(R.string.invalid_quote_message).toString());
			}
		}

		// bid row clicked
		else if (view.equals(bidRow)) {
			resetOrderType();
			resetValidity();
			// Reuses the displayed bid as the ladder centre and resets quantity to one lot. If the
			// label is empty or not a plain float, the exception is swallowed and the ladders stay
			// as they were.
			String bidPrice = bidPriceView.getText().toString();
			try {
				buildPriceLadder(Float.valueOf(bidPrice), false);
				buildQuantityLadder(lotSize);
			} catch (Exception e) {
			}
		}

		// ask row clicked
		else if (view.equals(askRow)) {
			resetOrderType();
			resetValidity();
			// This is the same as the bid row, using the displayed ask.
			String askPrice = askPriceView.getText().toString();
			try {
				buildPriceLadder(Float.valueOf(askPrice), false);
				buildQuantityLadder(lotSize);
			} catch (Exception e) {
			}
		}

		// stock code input clicked
		else if (view.equals(stockCodeInput)) {
			stockCodeInput.setFocusable(true);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(stockCodeInput, InputMethodManager.SHOW_IMPLICIT);
			stockCodeInput.setText("");
		}
	}

	/**
	 * Fills the price spinner, or the depth spinner when forDepth is set, with up to 50 prices
	 * above and 50 below the given price, highest first. Needs tableId >= 0 and an entry for it in
	 * priceTables. Until onStockInfo or a copied price sets tableId, nothing is built.
	 */
	private void buildPriceLadder(float price, boolean forDepth) {

		if (tableId >= 0) {

			// clean adapter
			if (forDepth) {
				clearDepthAdapter();
			} else {
				clearPriceAdapter();
			}

			// calculate price ladder
			final int RANGE = 50;
			String[] ladderUpPrices = new String[RANGE];
			String[] ladderDownPrices = new String[RANGE];

			// add up prices
			float tempUpPrice = price;

			for (int i = 1; i <= RANGE; i++) {
				float priceStep = priceTables.get(tableId).getPriceStep(tempUpPrice, false);

				float tempUpPriceStep = 0.0f;
				// Upward steps stop once the next price would pass 9995. A step that is not taken
				// stores "0", which marks the slot empty so the fill loops skip it.
				if (priceStep > 0 && tempUpPrice + priceStep <= 9995) {
					// Rounded to the 0.001 prices are quoted in, so the float steps do not drift.
					tempUpPriceStep = Math.round((tempUpPrice + priceStep) * 1000) / 1000f;
					tempUpPrice = tempUpPriceStep;
					ladderUpPrices[i - 1] = ValueFormatter.getInstance().format(tempUpPriceStep);
				} else {
					ladderUpPrices[i - 1] = String.valueOf(0);
				}

			}

			// add down prices
			float tempDownPrice = price;

			for (int i = 1; i <= RANGE; i++) {
				float priceStep = priceTables.get(tableId).getPriceStep(tempDownPrice, true);

				float tempDownPriceStep = 0.0f;
				// mark as empty when the price would drop to zero or below
				if (priceStep > 0 && tempDownPrice - priceStep > 0) {
					tempDownPriceStep = Math.round((tempDownPrice - priceStep) * 1000) / 1000f;
					tempDownPrice = tempDownPriceStep;
					ladderDownPrices[i - 1] = ValueFormatter.getInstance().format(tempDownPriceStep);
				} else {
					ladderDownPrices[i - 1] = String.valueOf(0);
				}

			}

			// fill adapter
			int upPriceLen = ladderUpPrices.length;
			int downPriceLen = ladderDownPrices.length;

			// build depth ladder
			if (forDepth) {

				// fill up ladder
				int selectIndex = 0;
				// Up prices are stored nearest first, so they are read back in reverse to list the
				// highest first. selectIndex counts the entries kept, which is where the current
				// price lands. With a constant step of 0.02 around 10.00, the list runs 11.00 down
				// to 10.02, then 10.00 at index 50, then 9.98 downward.
				for (int i = 1; i <= upPriceLen; i++) {

					// skip empty price
					String upPriceValue = String.valueOf(0);
					if (!upPriceValue.equals(ladderUpPrices[upPriceLen - i])) {
						depthAdapter.add(ladderUpPrices[upPriceLen - i]);
						selectIndex++;
					} else {
						continue;
					}

				}

				// fill current price
				depthAdapter.add(ValueFormatter.getInstance().format(price));

				// fill down ladder
				for (int i = 0; i < downPriceLen; i++) {

					// skip empty price
					String downPriceValue = String.valueOf(0);
					if (!downPriceValue.equals(ladderDownPrices[i])) {
						depthAdapter.add(ladderDownPrices[i]);
					} else {
						continue;
					}

				}

				// set price selection
				depthAdapter.notifyDataSetChanged();
				depthSpinner.setSelection(selectIndex);

			}

			// build price ladder
			else {

				// fill up ladder
				int selectIndex = 0;
				// This is the same reverse fill as the depth ladder, so selectIndex ends on the
				// current price.
				for (int i = 1; i <= upPriceLen; i++) {

					// skip empty price
					String upPriceValue = String.valueOf(0);
					if (!upPriceValue.equals(ladderUpPrices[upPriceLen - i])) {
						priceAdapter.add(ladderUpPrices[upPriceLen - i]);
						selectIndex++;
					} else {
						continue;
					}

				}

				// fill current price
				priceAdapter.add(ValueFormatter.getInstance().format(price));

				// fill down ladder
				for (int i = 0; i < downPriceLen; i++) {

					// skip empty price
					String downPriceValue = String.valueOf(0);
					if (!downPriceValue.equals(ladderDownPrices[i])) {
						priceAdapter.add(ladderDownPrices[i]);
					} else {
						continue;
					}

				}

				// set price selection
				priceAdapter.notifyDataSetChanged();
				priceSpinner.setSelection(selectIndex);
			}

		}

	}

	/**
	 * Builds a quantity ladder in steps of lotSize around volume, highest first. Example: lot 100
	 * and volume 500 give 5500 down to 600, then 500 at index 50, then 400, 300, 200 and 100. The
	 * down side stops before reaching zero. lotSize comes from onStockInfo.
	 */
	private void buildQuantityLadder(int volume) {

		// clean quantity adapter
		clearQuantityAdapter();

		// calculate quantity ladder
		final int RANGE = 50;
		String[] ladderUpQuantity = new String[RANGE];
		String[] ladderDownQuantity = new String[RANGE];

		// add up quantity
		int tempUpQty = volume;

		for (int i = 1; i <= RANGE; i++) {
			int useQty = 0;

			if (tempUpQty + lotSize <= Integer.MAX_VALUE) {
				useQty = tempUpQty + lotSize;
				tempUpQty = useQty;
				ladderUpQuantity[i - 1] = ValueFormatter.getInstance().format(Integer.valueOf(useQty));
			} else {
				ladderUpQuantity[i - 1] = String.valueOf(0);
			}

		}

		// add down quantity
		int tempDownQty = volume;

		for (int i = 1; i <= RANGE; i++) {
			int useQty = 0;

			// mark as empty when the quantity would drop to zero or below
			if (tempDownQty - lotSize > 0) {
				useQty = tempDownQty - lotSize;
				tempDownQty = useQty;
				ladderDownQuantity[i - 1] = ValueFormatter.getInstance().format(Integer.valueOf(useQty));
			} else {
				ladderDownQuantity[i - 1] = String.valueOf(0);
			}

		}

		// fill adapter
		int upQtyLen = ladderUpQuantity.length;
		int downQtyLen = ladderDownQuantity.length;

		// fill up ladder
		int selectIndex = 0;
		for (int i = 1; i <= upQtyLen; i++) {

			// skip empty quantity
			String upQtyValue = String.valueOf(0);
			if (!upQtyValue.equals(ladderUpQuantity[upQtyLen - i])) {
				quantityAdapter.add(ladderUpQuantity[upQtyLen - i]);
				selectIndex++;
			} else {
				continue;
			}

		}

		// fill current quantity
		quantityAdapter.add(ValueFormatter.getInstance().format(Integer.valueOf(volume)));

		// fill down ladder
		for (int i = 0; i < downQtyLen; i++) {

			// skip empty quantity
			String downQtyValue = String.valueOf(0);
			if (!downQtyValue.equals(ladderDownQuantity[i])) {
				quantityAdapter.add(ladderDownQuantity[i]);
			} else {
				continue;
			}

		}

		// refresh quantity
		quantityAdapter.notifyDataSetChanged();

		// select current quantity
		quantitySpinner.setSelection(selectIndex);

	}

	public final void loadOrderTypes() {
		orderTypeAdapter.clear();
		orderTypeAdapter.notifyDataSetChanged();

		// Index 0 (code "E") is the entry resetOrderType selects.
		orderTypeAdapter.add(OrderTypeMapper.toOrderLabel(activity, "E"));
		orderTypeAdapter.add(OrderTypeMapper.toOrderLabel(activity, "L"));
		orderTypeAdapter.add(OrderTypeMapper.toOrderLabel(activity, "S"));
		orderTypeAdapter.add(OrderTypeMapper.toOrderLabel(activity, "A"));
	}

	public final void loadValidities() {
		validityAdapter.clear();
		validityAdapter.notifyDataSetChanged();

		// Index 0 is the default validity that resetValidity selects. getValidityCode maps it to
		// an empty code.
		validityAdapter.add(activity.getText(R.string.validity_default).toString());
		validityAdapter.add(activity.getText(R.string.validity_ut).toString());
		validityAdapter.add(activity.getText(R.string.validity_dt).toString());
	}

	private void clearDepthAdapter() {
		depthAdapter.clear();
		depthAdapter.notifyDataSetChanged();
	}

	public final void resetForm() {

		// purge last price reference
		lastTradePrice = -1;
		referencePrice = -1;

		// clear price
		clearPriceAdapter();

		// clear quantity
		clearQuantityAdapter();

		// clear depth
		clearDepthAdapter();

		// clear last price
		lastPriceView.setText("");

		// clear change
		changeView.setText("");

		// clear bid price
		bidPriceView.setText("");

		// clear ask price
		askPriceView.setText("");

		// clear stock name
		nameView.setText("");

		// clear stock code
		codeView.setText("");

		// reset validity
		resetValidity();

		// reset order type
		resetOrderType();

	}

	public final void clearCodeInput() {
		stockCodeInput.setText("");
	}

	private void clearPriceAdapter() {
		priceAdapter.clear();
		priceAdapter.notifyDataSetChanged();
	}

	private void clearQuantityAdapter() {
		quantityAdapter.clear();
		quantityAdapter.notifyDataSetChanged();
	}

	private void resetValidity() {
		// The null and count guards allow this to run before refreshLabels has filled the adapter,
		// as resetForm may.
		if ((validityAdapter != null) && validityAdapter.getCount() != 0 && validitySpinner != null) {
			validitySpinner.setSelection(0, true);
		}
	}

	private void resetOrderType() {
		if ((orderTypeAdapter != null) && orderTypeAdapter.getCount() != 0 && orderTypeSpinner != null) {
			orderTypeSpinner.setSelection(0);
		}
	}

	/**
	 * Needs both a last trade price and a previous close above 0, and resetForm sets both to -1.
	 * Example: last 10.5 and close 10 give 0.5 and 5%. In any other case, or when a formatted
	 * string is empty, the label is cleared and shown in the unchanged colour.
	 */
	private synchronized void updateChange() {
		boolean hasChange = false;

		// valid data
		if (lastTradePrice > 0 && referencePrice > 0) {
			final float changeValue = lastTradePrice - referencePrice;
			final float changePercent = changeValue / referencePrice * 100;

			// update change label
			final String changeString = ValueFormatter.getInstance().format(3, changeValue);
			final String percentageString = ValueFormatter.getInstance().format(4, changePercent);

			// change up
			if (changeString != null && percentageString != null 
					&& !"".equals(changeString) && !"".equals(percentageString)) {
				changeView.setText(changeString + "(" + percentageString + "%)");
				hasChange = true;
				if (changeValue > 0) {
					changeView.setTextColor(Color.parseColor(ColorScheme.upColor));
				}
				// change down
				else if (changeValue < 0) {
					changeView.setTextColor(Color.parseColor(ColorScheme.downColor));
				}
				// no change
				else {
					changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
				}
			}

		}

		if (!hasChange) {
			changeView.setText("");
			changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
		}
	}

	private synchronized void updateBidPrice(BidAskUpdate message) {
		// if flash
		if (message.isFlash()) {
			
			//check the price is changed before flashing
			boolean flagFlash = false;
			float tempPrice = -1;
			try {
				tempPrice = Float.valueOf(bidPriceView.getText().toString());
			} catch (Exception exception) {
			}
			// The label still holds the previous price here, because it is only overwritten at the
			// end of the method. A flash happens only when that previous value parsed above 0 and
			// differs from the new one.
			if (tempPrice > 0 && tempPrice != message.getPrice()) {
				flagFlash = true;
			}
			
			if (flagFlash) {
				FlashEffect.getInstance().flash(activity, bidPriceView, 0, false);
			}
		}
		// if not flash
		else {

			// stop monitoring quote copy
			if (copyPending) {
				// The first non-flash update after a copy ends the request but leaves the copied
				// ladder in place.
				listener.releaseAccount();
				copyPending = false;
			}

			// quote copy not pending
			else {
				// build price ladder
				buildPriceLadder(message.getPrice(), false);

				listener.releaseAccount();

			}
		}

		// Written last so the flash check above compares against the old value.
		bidPriceView.setText(ValueFormatter.getInstance().format(7, message.getPrice()));

	}

	private synchronized void updateAskPrice(BidAskUpdate message) {
		// if flash
		if (message.isFlash()) {
			
			//check the price is changed before flashing
			boolean flagFlash = false;
			float tempPrice = -1;
			try {
				tempPrice = Float.valueOf(askPriceView.getText().toString());
			} catch (Exception exception) {
			}
			if (tempPrice > 0 && tempPrice != message.getPrice()) {
				flagFlash = true;
			}
			
			if (flagFlash) {
				FlashEffect.getInstance().flash(activity, askPriceView, 0, false);
			}
		}
		// if not flash
		else {

			// stop monitoring quote copy
			if (copyPending) {
				listener.releaseAccount();
				copyPending = false;
			}

			// quote copy not pending
			else {
				// build price ladder
				buildPriceLadder(message.getPrice(), false);

				listener.releaseAccount();
			}
		}

		// Written last, as in updateBidPrice, so the flash check sees the old ask.
		askPriceView.setText(ValueFormatter.getInstance().format(7, message.getPrice()));

	}

	private synchronized void updateLastPrice(QuoteUpdate message) {

		// if flash
		if (message.isFlash()) {
			
			//check the price is changed before flashing
			boolean flagFlash = false;
			float tempPrice = -1;
			try {
				tempPrice = Float.valueOf(lastPriceView.getText().toString());
			} catch (Exception exception) {
			}
			if (tempPrice > 0 && tempPrice != message.getPrice()) {
				flagFlash = true;
			}
			
			if (flagFlash) {
				FlashEffect.getInstance().flash(activity, lastPriceView, 0, false);
			}
		}

		// Written last so the flash check above sees the old last price.
		lastPriceView.setText(ValueFormatter.getInstance().format(2, message.getPrice()));

	}

	private synchronized void updateStockInfo(String name) {

		// update stock code
		codeView.setText(ValueFormatter.getInstance().format(1, stockCode));

		// update stock name
		nameView.setText(name);
	}

	@Override
	public final void onPriceUpdate(QuoteUpdate message) {
		if (message.getStockCode() == stockCode) {
			updateLastPrice(message);

			// store last price and update daily change
			lastTradePrice = message.getPrice();
			updateChange();
		}
	}

	@Override
	public final void onBidAskUpdate(BidAskUpdate message) {
		// Updates for other stock codes on the same feed are ignored.
		if (message.getStockCode() == stockCode) {
			if (message.isBid()) {
				updateBidPrice(message);
			} else {
				updateAskPrice(message);
			}
		}
	}

	@Override
	public final void onQuoteName(QuoteNameSnapshot message) {
		
		// valid stock code
		if (message.getName(stockCode)!=null && !"".equals(message.getName(stockCode)) ) {
			updateStockInfo(message.getName(stockCode));

			// add into stock code control list
			if (stockCode>0) {
				ArrayList<Integer> stockList = new ArrayList<Integer>();
				stockList.add(stockCode);

				try {
					LoginService.getInstance().subscribeStocks(feedId, stockList, false, false);
				} catch (LoginException e) {
					e.printStackTrace();
				}
			}
		}
		// invalid stock code
		else {
			// reset last stock subscription
			cancelSubscriptions();

			// clean form
			resetForm();

			// notify listener that the request has finished
			listener.releaseAccount();

			DialogUtil.showMessage(activity, activity.getText(R.string.invalid_stock_code_message).toString());
		}
	}

	/**
	 * Sets tableId and lotSize before building the quantity ladder. Both stay -1 until this runs
	 * for the current code, and price ladders are skipped while tableId is negative.
	 */
	@Override
	public final void onStockInfo(StockInfo message) {

		// check match stock code
		if (message.getStockCode() == stockCode) {

			// get table id
			tableId = message.getSpreadTableId();

			// get lot size
			lotSize = message.getLotSize();

			// build quantity ladder
			buildQuantityLadder(lotSize);

			if (stockCode>0) {
				// stock quote, depth, trade subscription
				try {
					LoginService.getInstance().subscribeQuote(feedId, stockCode);
				} catch (LoginException e) {
					e.printStackTrace();
				}
				try {
					LoginService.getInstance().subscribeTrade(feedId, stockCode);
				} catch (LoginException e) {
					e.printStackTrace();
				}
				try {
					LoginService.getInstance().subscribeDepth(feedId, true, stockCode, (byte) 0);
				} catch (LoginException e) {
					e.printStackTrace();
				}
				try {
					LoginService.getInstance().subscribeDepth(feedId, false, stockCode, (byte) 0);
				} catch (LoginException e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public final void onPriceInput(float price) {

		// render up price ladder
		buildPriceLadder(price, false);
	}

	@Override
	public final void onQuantityInput(int volume) {

		// render quantity ladder
		buildQuantityLadder(volume);
	}

	@Override
	public final void onVolumeInput(float price) {
		// render depth ladder
		buildPriceLadder(price, true);

		// hide keyboard if available
		hideSoftInput(thirdDialogButton);
	}


	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consume = false;

		// enter pressed
		if (view.equals(stockCodeInput) && keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only ACTION_DOWN is handled, so one Enter press submits once instead of on both key
			// down and key up.
			consume = true;

			// hide keyboard
			hideSoftInput(view);

			// fire event
			submitButton.performClick();
		}

		return consume;
	}

	@Override
	public final void onConfirmDialogClosed(boolean isSuccess) {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
			confirmActivity = null;
		}

		if (!isSuccess) {
			resetForm();
		}

	}

	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// on order type selected
		if (parent.equals(orderTypeSpinner)) {
			// Order code "A" disables price entry. The buy and sell checks likewise accept an
			// empty price ladder for it.
			if (OrderTypeMapper.toOrderLabel(activity, "A").equals(orderTypeSpinner.getItemAtPosition(pos).toString())) {
				priceSpinner.setEnabled(false);
				firstDialogButton.setEnabled(false);
			} else {
				priceSpinner.setEnabled(true);
				firstDialogButton.setEnabled(true);
			}
		}

		// on validity selected
		else if (validitySpinner.equals(parent)) {
			try {
				// The default validity hides the option row and drops the depth ladder. Any other
				// validity shows the row and builds the depth ladder around the selected price. If
				// no price is selected, parsing fails and the exception is ignored.
				if (((String) validitySpinner.getItemAtPosition(pos)).equals(
						activity.getText(R.string.validity_default).toString())) {
					optionRow.setVisibility(View.GONE);
					clearDepthAdapter();
				} else {
					optionRow.setVisibility(View.VISIBLE);
					buildPriceLadder(parsePrice(), true);
				}
			} catch (Exception exception) {

			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public final void onPreviousClose(ClosePriceSnapshot closePriceSnapshot) {
		if (stockCode == closePriceSnapshot.getStockCode()) {
			// The previous close is the base of the change percentage.
			referencePrice = closePriceSnapshot.getClosePrice();
			updateChange();
		}
	}

	
	private void enableButtons() {
		if(firstDialogButton != null)
			firstDialogButton.setEnabled(!OrderTypeMapper.toOrderLabel(activity, "A").equals(String.valueOf(orderTypeSpinner.getSelectedItem())));
		
		if(secondDialogButton != null)
			secondDialogButton.setEnabled(true);
	}
	@Override
	public final void onKeyPressed(View currentActiveView, byte message) {
		if (currentActiveView.equals(stockCodeInput)) {
			switch (message) {
			// keyboard back event
			case 11:
				enableButtons();
				break;
			// keyboard enter button clicked
			case 15:
				enableButtons();
				submitButton.performClick();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		boolean consume = false;

		if (view.equals(stockCodeInput)) {

			// clear stock code input
			stockCodeInput.setText("");

			// suppress default touch event of stock code input
			final int InType = stockCodeInput.getInputType();
			// Clearing the input type lets the EditText take the touch without the system soft
			// keyboard opening. The original type is restored right after, and the custom keyboard
			// is shown instead.
			stockCodeInput.setInputType(InputType.TYPE_NULL);
			stockCodeInput.onTouchEvent(event);
			stockCodeInput.setInputType(InType);
			
			// The dialog buttons stay disabled while the custom keyboard is up. onKeyPressed
			// re-enables them on its back or enter events.
			if (firstDialogButton != null) {
				firstDialogButton.setEnabled(false);
			}
			
			if(secondDialogButton != null){
				secondDialogButton.setEnabled(false);
			}

			// display keyboard manager
			KeyboardManager.getInstance().showKeyboard(activity, this, stockCodeInput, (short) 2);

			// Consumed so the default touch handling does not run again after the manual
			// onTouchEvent call.
			consume = true;
		}

		return consume;
	}
}
