/*
 * Drives an Android order entry tab: the user types a stock code, requests a quote, picks a price,
 * quantity, order type and optional trigger condition from spinners, and sends a buy or sell
 * through a confirmation dialog. Quote data reaches the page in two ways: through onFeedReceived
 * once subscribeQuotes has registered it with ResultDispatcher, or as a packed array read from
 * EventBus by loadCopiedPrice. Both paths store the spread table key and lot size, then rebuild
 * the price ladder and quantity list around the received prices. setPriceTable must supply the
 * spread tables before any ladder is built, and setSide fills the order type and condition lists
 * that buy, sell and showConfirmDialog read. Popup dialogs and the custom keyboard report back
 * through the callback methods, which rebuild lists or re-enable buttons.
 */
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

import com.evvevik.data.account.CredentialStore;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.callback.OrderDialogCallback;
import com.evvevik.ayers.tradepage.callback.OrderInputCallback;
import com.evvevik.ayers.tradepage.callback.PriceListener;
import com.evvevik.ayers.tradepage.callback.TradeStatusListener;
import com.evvevik.ayers.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.ayers.tradepage.dialog.PriceInputDialog;
import com.evvevik.ayers.tradepage.dialog.QuantityInputDialog;
import com.evvevik.ayers.tradepage.dialog.VolumeInputDialog;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.quote.util.LanguageConverter;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance is both the tab's content factory and the listener for its own views, input
 * dialogs, confirmation dialog, quote feed and custom keyboard, so every callback reads and writes
 * the same fields below.
 */
public final class OrderEntryPage implements View.OnClickListener, View.OnKeyListener,
    View.OnTouchListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory,
    OrderInputCallback, OrderDialogCallback, FeedListener,
    KeyboardListener
{

	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View rootView = null;
	private Button queryButton = null;
	/**
	 * Holds the stock code text: parseStockCode reads it, loadCopiedPrice writes the formatted
	 * code into it, and onTouch clears it on every touch.
	 */
	private EditText quantityInput = null;
	/**
	 * setStockName writes the formatted stock code here, while the name string goes to remarkView.
	 */
	private TextView stockNameView = null;
	private TextView remarkView = null;
	private TextView bidPriceView = null;
	private TextView askPriceView = null;
	private TextView priceLabel = null;
	private TextView quantityLabel = null;
	private RelativeLayout bidRow = null;
	private RelativeLayout askRow = null;
	private TextView lastPriceView = null;
	private TextView changeView = null;
	private Button priceUpButton = null;
	private Button priceDownButton = null;
	private Button quantityButton = null;
	/**
	 * Row holding the trigger list; onItemSelected shows it when a condition is chosen and hides
	 * it for no condition.
	 */
	private TableRow ladderRow = null;
	private TextView highLabel = null;
	private TextView lowLabel = null;
	private TextView openLabel = null;
	private TextView volumeLabel = null;
	private TextView turnoverLabel = null;
	/**
	 * Adapters are paired with spinners by position in the layout, not by name: priceAdapter backs
	 * marketSpinner (the price ladder), marketAdapter backs orderTypeSpinner (order type labels),
	 * orderTypeAdapter backs priceSpinner (condition labels), ratioAdapter backs ratioSpinner
	 * (trigger prices) and quantityAdapter backs quantitySpinner.
	 */
	private ArrayAdapter<String> quantityAdapter = null;
	private ArrayAdapter<String> priceAdapter = null;
	private ArrayAdapter<String> marketAdapter = null;
	private ArrayAdapter<String> orderTypeAdapter = null;
	private ArrayAdapter<String> ratioAdapter = null;
	private Spinner priceSpinner = null;
	private Spinner quantitySpinner = null;
	private Spinner marketSpinner = null;
	private Spinner orderTypeSpinner = null;
	private Spinner ratioSpinner = null;
	private Button buyButton = null;
	private Button sellButton = null;
	/**
	 * Stays -1 until a query or copied price sets it; buy and sell require a value above zero, and
	 * onFeedReceived matches feed items against it.
	 */
	private int stockCode = -1;
	/**
	 * loadAccount is called when a query starts, and releaseAccount when quote data for the code
	 * arrives or its status is rejected.
	 */
	private TradeStatusListener statusListener = null;
	/**
	 * Receives the feed's real-time flag, total count and update time each time quote data is
	 * applied.
	 */
	private PriceListener priceListener = null;
	/**
	 * Static, so at most one confirmation dialog is open across all instances. It is set in
	 * showConfirmDialog, replaced there when the activity has changed, and cleared in
	 * onConfirmDialogClosed.
	 */
	private static OrderConfirmDialog confirmDialog = null;
	/**
	 * Activity that owns confirmDialog, so a page in a different activity can open its own dialog
	 * even while one is still recorded.
	 */
	private static Activity confirmActivity = null;
	/**
	 * Stored by setSide and passed to LanguageConverter.toQuoteLanguage when a quote request is
	 * sent.
	 */
	private byte side;
	/**
	 * Spread tables keyed by tableKey; populateLadder asks the selected entry for the price step
	 * above and below a price.
	 */
	private HashMap<Byte, TypeEntry> priceTable = null;
	/**
	 * -1 until quote data supplies a spread table key; while it is negative populateLadder leaves
	 * the price and trigger lists as they are.
	 */
	private byte tableKey = -1;
	/**
	 * Lot size from the last quote data, used by populateQuantities as the step between quantity
	 * entries.
	 */
	private int tickSize = -1;
	/**
	 * Fixed at 28 by the constructor and read only there, as the top padding passed through
	 * DialogUtil.dpToPx.
	 */
	private int maxDepth = 0;
	/**
	 * Key under which subscribeQuotes and unsubscribeQuotes register this page with
	 * ResultDispatcher.
	 */
	private byte subscriberId = -1;

	/**
	 * Inflates the page once and wires every button, row, input and spinner to this instance; all
	 * lists start empty and are filled later by setSide and by quote data.
	 */
	public OrderEntryPage(Activity paramActivity, byte paramByte1, TradeStatusListener paramTradeStatusListener, PriceListener paramPriceListener)
	{
		this.activity = paramActivity;
		this.subscriberId = paramByte1;
		this.maxDepth = 28;
		this.statusListener = paramTradeStatusListener;
		this.priceListener = paramPriceListener;
		this.inflater = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.rootView = this.inflater.inflate(R.layout.order_entry_page, null);
		((RelativeLayout) this.rootView.findViewById(R.id.root_layout)).setPadding(0, (maxDepth > 0) ? DialogUtil.dpToPx(this.activity, maxDepth) : 0, 0, 0);
		queryButton = ((Button)this.rootView.findViewById(R.id.query_button));
		queryButton.setOnClickListener(this);
		AlertDialog localAlertDialog = new AlertDialog.Builder(this.activity).create();
		quantityInput = ((EditText)this.rootView.findViewById(R.id.quantity_input));
		quantityInput.setOnKeyListener(this);
		quantityInput.setOnTouchListener(this);
		
		localAlertDialog.show();
		localAlertDialog.dismiss();
		stockNameView = ((TextView)this.rootView.findViewById(R.id.stock_name));
		remarkView = ((TextView)this.rootView.findViewById(R.id.remark));
		bidPriceView = ((TextView)this.rootView.findViewById(R.id.bid_price));
		bidRow = ((RelativeLayout)this.rootView.findViewById(R.id.bid_row));
		bidRow.setOnClickListener(this);
		askPriceView = ((TextView)this.rootView.findViewById(R.id.ask_price));
		askRow = ((RelativeLayout)this.rootView.findViewById(R.id.ask_row));
		askRow.setOnClickListener(this);
		priceLabel = ((TextView)this.rootView.findViewById(R.id.price_label));
		quantityLabel = ((TextView)this.rootView.findViewById(R.id.quantity_label));
		lastPriceView = ((TextView)this.rootView.findViewById(R.id.last_price));
		changeView = ((TextView)this.rootView.findViewById(R.id.change));
		priceUpButton = ((Button)this.rootView.findViewById(R.id.price_up_button));
		priceUpButton.setOnClickListener(this);
		priceDownButton = ((Button)this.rootView.findViewById(R.id.price_down_button));
		priceDownButton.setOnClickListener(this);
		quantityButton = ((Button)this.rootView.findViewById(R.id.quantity_button));
		quantityButton.setOnClickListener(this);
		ladderRow = ((TableRow)this.rootView.findViewById(R.id.ladder_row));
		openLabel = ((TextView)this.rootView.findViewById(R.id.open_label));
		volumeLabel = ((TextView)this.rootView.findViewById(R.id.volume_label));
		turnoverLabel = ((TextView)this.rootView.findViewById(R.id.turnover_label));
		quantitySpinner = ((Spinner)this.rootView.findViewById(R.id.quantity_spinner));
		this.quantityAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.quantityAdapter.clear();
		this.quantitySpinner.setAdapter(this.quantityAdapter);
		this.marketSpinner = ((Spinner)this.rootView.findViewById(R.id.market_spinner));
		this.priceAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.priceAdapter.clear();
		this.marketSpinner.setAdapter(this.priceAdapter);
		this.ratioSpinner = ((Spinner)this.rootView.findViewById(R.id.ratio_spinner));
		this.ratioAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.ratioAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.ratioAdapter.clear();
		this.ratioSpinner.setAdapter(this.ratioAdapter);
		this.orderTypeSpinner = ((Spinner)this.rootView.findViewById(R.id.order_type_spinner));
		this.marketAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.marketAdapter.clear();
		this.orderTypeSpinner.setAdapter(this.marketAdapter);
		// Only orderTypeSpinner and priceSpinner report to onItemSelected; the price, quantity and
		// trigger lists are read only when an order is confirmed.
		this.orderTypeSpinner.setOnItemSelectedListener(this);
		this.priceSpinner = ((Spinner)this.rootView.findViewById(R.id.price_spinner));
		this.orderTypeAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		this.orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.orderTypeAdapter.clear();
		this.priceSpinner.setAdapter(this.orderTypeAdapter);
		this.priceSpinner.setOnItemSelectedListener(this);
		buyButton = ((Button)this.rootView.findViewById(R.id.buy_button));
		buyButton.setOnClickListener(this);
		sellButton = ((Button)this.rootView.findViewById(R.id.sell_button));
		sellButton.setOnClickListener(this);
		highLabel = ((TextView)this.rootView.findViewById(R.id.high_label));
		lowLabel = ((TextView)this.rootView.findViewById(R.id.low_label));
	}

	/**
	 * Applies a quote handed over through EventBus, or clears the form when there is none. The
	 * array holds the stock code string, the name, a Boolean or null choosing the ladder centre,
	 * an IndexItem and a FeedData, in that order.
	 */
	public final void loadCopiedPrice()
	{
		Object copiedPrice = EventBus.getInstance().get("TRADE_COPY_PRICE_OBJ");
		Object[] copiedValues;
		if (copiedPrice != null)
		{
			copiedValues = (Object[])copiedPrice;
			// Removing the entry means each handed-over quote is applied only once; a later call
			// finds nothing and resets the form.
			EventBus.getInstance().remove("TRADE_COPY_PRICE_OBJ");
		}
		else
		{
			copiedValues = null;
		}
		// Position 0 of the condition list is no condition, so any earlier trigger choice is
		// dropped.
		this.priceSpinner.setSelection(0);
		if (copiedValues != null)
		{
			// stockCode must be set before setStockName, which formats this field rather than its
			// argument.
			this.stockCode = Integer.parseInt((String)copiedValues[0]);
			ValueFormatter.getInstance();
			quantityInput.setText(ValueFormatter.format(1, this.stockCode));
			setStockName((String)copiedValues[1]);
			IndexItem localIndexItem = (IndexItem)copiedValues[3];
			FeedData localFeedData = (FeedData)copiedValues[4];
			ValueFormatter.getInstance();
			bidPriceView.setText(ValueFormatter.format(7, localIndexItem.getBidPrice()));
			ValueFormatter.getInstance();
			askPriceView.setText(ValueFormatter.format(7, localIndexItem.getAskPrice()));
			ValueFormatter.getInstance();
			lastPriceView.setText(ValueFormatter.format(2, localIndexItem.getNominal()));
			ValueFormatter.getInstance();
			String changeText = ValueFormatter.format(3, localIndexItem.getChange());
			ValueFormatter.getInstance();
			String pctChangeText = ValueFormatter.format(4, localIndexItem.getPctChange());
			// Change and percent texts are shown only when both are non-empty, joined as
			// change(percent%), with the colour taken from the sign of the raw change.
			if ((changeText != null) && (pctChangeText != null) && (!"".equals(changeText)) && (!"".equals(pctChangeText)))
			{
				this.changeView.setText(new StringBuilder(String.valueOf(changeText)).append("(").append(pctChangeText).append("%)").toString());
				if (localIndexItem.getChange() > 0.0F) {
					this.changeView.setTextColor(Color.parseColor(ColorScheme.upColor));
				} else if (localIndexItem.getChange() < 0.0F) {
					this.changeView.setTextColor(Color.parseColor(ColorScheme.downColor));
				} else {
					this.changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
				}
			}
			else
			{
				this.changeView.setText("");
				this.changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
			}
			// Both values must be stored before populateLadder and populateQuantities run, because
			// those methods read them.
			this.tableKey = localIndexItem.getSpreadTableKey();
			this.tickSize = localIndexItem.getLotSize();
			// null centres the price ladder on the nominal price, true on the bid and false on the
			// ask.
			if (copiedValues[2] == null) {
				populateLadder(localIndexItem.getNominal(), false);
			} else if (((Boolean)copiedValues[2]).booleanValue()) {
				populateLadder(localIndexItem.getBidPrice(), false);
			} else {
				populateLadder(localIndexItem.getAskPrice(), false);
			}
			populateQuantities(this.tickSize);
			this.priceListener.showStatus(localFeedData.isRealTime(), localFeedData.getTotalCount(), localFeedData.getUpdateTime());
		}
		else
		{
			resetForm();
		}
	}

	/**
	 * Must be given a map holding every key quote data can supply, since populateLadder
	 * dereferences the lookup result directly.
	 */
	public final void setPriceTable(HashMap<Byte, TypeEntry> priceTable)
	{
		this.priceTable = priceTable;
	}

	/**
	 * Reloads every prompt and label from resources, then refills the order type and condition
	 * lists; buy, sell and showConfirmDialog read those selections, so this must run first.
	 */
	public final void setSide(byte paramByte)
	{
		this.side = paramByte;
		this.marketSpinner.setPromptId(R.string.market_prompt);
		this.quantitySpinner.setPromptId(R.string.quantity_prompt);
		this.orderTypeSpinner.setPromptId(R.string.order_type_prompt);
		this.priceSpinner.setPromptId(R.string.price_prompt);
		this.ratioSpinner.setPromptId(R.string.ratio_prompt);
		priceLabel.setText(activity.getText(R.string.price_label));
		quantityLabel.setText(activity.getText(R.string.quantity_label));
		openLabel.setText(activity.getText(R.string.open_label));
		volumeLabel.setText(activity.getText(R.string.volume_label));
		turnoverLabel.setText(activity.getText(R.string.turnover_label));
		priceUpButton.setText(activity.getText(R.string.price_up_button));
		priceDownButton.setText(activity.getText(R.string.price_down_button));
		quantityButton.setText(activity.getText(R.string.quantity_button));
		buyButton.setText(activity.getText(R.string.buy));
		sellButton.setText(activity.getText(R.string.sell));
		queryButton.setText(activity.getText(R.string.query));
		this.quantityInput.setHint(activity.getText(R.string.quantity_hint));
		this.lowLabel.setText(R.string.low_label);
		this.highLabel.setText(R.string.high_label);
		populateOrderTypes();
		populateMarkets();
	}

	/**
	 * After registering, ResultDispatcher can deliver feed data to onFeedReceived.
	 */
	public final void subscribeQuotes()
	{
		ResultDispatcher.getInstance().register(this.subscriberId, this);
	}

	public final void unsubscribeQuotes()
	{
		ResultDispatcher.getInstance().unregister(this.subscriberId);
	}

	/**
	 * Opens the confirmation dialog with the current selections and does nothing while one is
	 * already open for this activity. isBuy is true from the buy button and false from sell.
	 */
	private void showConfirmDialog(boolean isBuy)
	{
		// A dialog left recorded for another activity is replaced rather than blocking this one.
		if ((confirmDialog == null) || (confirmActivity != this.activity))
		{
			String stockCodeText = String.valueOf(this.stockCode);
			String orderTypeCode = OrderTypeMapper.toOrderCode(this.activity, this.orderTypeSpinner.getSelectedItem().toString());
			// An empty price list (order type "A") gives -1, the price that type sends.
			float price = this.marketSpinner.getSelectedItem() == null ? -1.0F : parseSelectedPrice();
			// Commas are removed first, so an entry shown as "2,000" is sent as 2000.
			int quantity = Integer.valueOf(stripCommas((String)this.quantitySpinner.getSelectedItem())).intValue();
			String conditionType = getSelectedConditionType();
			// With no condition chosen the trigger price is sent as -1; otherwise the selected
			// trigger entry is parsed the same way as the quantity.
			float triggerPrice = "".equals(getSelectedConditionType()) == true ? -1.0F : Float.valueOf(stripCommas((String)this.ratioSpinner.getSelectedItem())).floatValue();
			// The exchange is always sent as "HKEX", matching the ".HK" suffix onFeedReceived
			// expects.
			confirmDialog = new OrderConfirmDialog(this.activity, this, isBuy, "HKEX", stockCodeText, orderTypeCode, price, quantity, conditionType, triggerPrice);
			confirmActivity = this.activity;
			confirmDialog.show();
		}
	}

	/**
	 * "1,234.5" becomes "1234.5"; a null argument throws NullPointerException.
	 */
	private static String stripCommas(String paramString)
	{
		return paramString.replace(",", "");
	}

	/**
	 * Returns -1 and shows the invalid input message when the text is not an integer; an entered
	 * -1 also comes back as -1, so callers treat it as a failure with no message.
	 */
	private int parseStockCode()
	{
		int code = -1;
		try
		{
			code = Integer.valueOf(quantityInput.getText().toString()).intValue();
		}
		catch (Exception localException)
		{
			DialogUtil.showMessage(activity, activity.getText(R.string.invalid_input).toString());
		}
		return code;
	}

	/**
	 * Throws when the price list has no selection, because stripCommas is then called with null.
	 */
	private float parseSelectedPrice()
	{
		return Float.valueOf(stripCommas((String)this.marketSpinner.getSelectedItem())).floatValue();
	}

	/**
	 * Maps the selected condition label back to its code by comparing against the same resource
	 * strings populateOrderTypes used; any other label, including no condition, gives an empty
	 * string.
	 */
	private String getSelectedConditionType()
	{
		String conditionLabel = this.priceSpinner.getSelectedItem().toString();
		String conditionType = "";
		if (activity.getText(R.string.condition_up_trigger).equals(conditionLabel)) {
			conditionType = "UT";
		} else if (activity.getText(R.string.condition_down_trigger).equals(conditionLabel)) {
			conditionType = "DT";
		}
		return conditionType;
	}

	@Override
	public final View createTabContent(String paramString)
	{
		return this.rootView;
	}
	
	/**
	 * Any view in the window supplies the token, so callers pass whichever button or input is at
	 * hand.
	 */
	private void hideKeyboard(View view)
	{
		InputMethodManager imm = (InputMethodManager)(activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Hides both the system soft keyboard and the custom keyboard, since either may be showing
	 * over the code input.
	 */
	public final void dismissKeyboard()
	{
		hideKeyboard(quantityInput);
		KeyboardManager.getInstance().hideKeyboard();
	}
	
	@Override
	public final void onClick(View paramView)
	{
		if (paramView.equals(queryButton))
		{
			// parseStockCode runs twice. This first call only validates and shows the message on
			// failure; the second stores the code after the form has been reset.
			if (parseStockCode() != -1)
			{
				KeyboardManager.getInstance().hideKeyboard();
				this.statusListener.loadAccount(this.activity.getText(R.string.loading).toString());
				resetForm();
				this.stockCode = parseStockCode();
				// Always true inside this branch, because paramView already matched queryButton.
				boolean fromQueryButton = paramView.equals(this.queryButton);
				// Codes of zero or less pass validation but send no request.
				if (this.stockCode > 0)
				{
					// Quote fields requested for the entered stock code
					ArrayList<String> fields = new ArrayList<String>();
					ArrayList<String> codes = new ArrayList<String>();
					codes.add(Integer.toString(this.stockCode));
					fields.add("A1");
					fields.add("A8");
					fields.add("A3");
					fields.add("Q3");
					fields.add("Q4");
					fields.add("Q11");
					fields.add("Q12");
					ChartManager.getInstance();
					// The session identifiers come from CredentialStore and the language from
					// side; the result is expected back through the feed rather than from this
					// call.
					ChartManager.requestQuotes(CredentialStore.getInstance().getUserId(), CredentialStore.getInstance().getSessionId(), CredentialStore.getInstance().getAccountId(),
							LanguageConverter.toQuoteLanguage(this.side), fromQueryButton, codes, fields);
				}
			}
		}
		else if (paramView.equals(this.priceUpButton))
		{
			// Each of the three input dialogs is given this page as its callback, so its result
			// returns through onPriceInput, onQuantityInput or onVolumeInput.
			new PriceInputDialog(this.activity, this).show();
		}
		else if (paramView.equals(this.priceDownButton))
		{
			new QuantityInputDialog(this.activity, this).show();
		}
		else if (paramView.equals(this.quantityButton))
		{
			new VolumeInputDialog(this.activity, this).show();
		}
		else if (paramView.equals(this.buyButton))
		{
			// An order needs a quantity list, a stock code above zero, and either a price list or
			// the "A" order type, which may go without a price.
			if ((this.quantityAdapter.getCount() > 0) && ((this.priceAdapter.getCount() > 0) || ("A".equals(OrderTypeMapper.toOrderCode(this.activity, this.orderTypeSpinner.getSelectedItem().toString())))) && (this.stockCode > 0)) {
				showConfirmDialog(true);
			} else {
				DialogUtil.showMessage(this.activity, this.activity.getText(R.string.incomplete_order).toString());
			}
		}
		else if (paramView.equals(this.sellButton))
		{
			// Same checks as buy; only the side flag passed to showConfirmDialog differs.
			if ((this.quantityAdapter.getCount() > 0) && ((this.priceAdapter.getCount() > 0) || ("A".equals(OrderTypeMapper.toOrderCode(this.activity, this.orderTypeSpinner.getSelectedItem().toString())))) && (this.stockCode > 0)) {
				showConfirmDialog(false);
			} else {
				DialogUtil.showMessage(this.activity, this.activity.getText(R.string.incomplete_order).toString());
			}
		}
		else if (paramView.equals(this.bidRow))
		{
			// Resets the order type to position 0 and the condition to none before recentring the
			// price and quantity lists on the shown bid.
			resetOrderTypeSpinner();
			resetMarketSpinner();
			String bidText = this.bidPriceView.getText().toString();
			try
			{
				// Blank or comma-formatted text fails to parse, and the exception is swallowed, so
				// a click after resetForm changes nothing beyond the two resets.
				float bid = Float.valueOf(bidText).floatValue();
				populateLadder(bid, false);
				populateQuantities(this.tickSize);
			}
			catch (Exception localException2) {}
		}
		else if (paramView.equals(this.askRow))
		{
			resetOrderTypeSpinner();
			resetMarketSpinner();
			String askText = this.askPriceView.getText().toString();
			try
			{
				float ask = Float.valueOf(askText).floatValue();
				populateLadder(ask, false);
				populateQuantities(this.tickSize);
			}
			catch (Exception localException1) {}
		}
		else if (paramView.equals(quantityInput))
		{
			InputMethodManager imm = (InputMethodManager)(activity.getSystemService(Context.INPUT_METHOD_SERVICE));
			
			imm.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
			quantityInput.setText("");
		}
	}

	/**
	 * Rebuilds a price ladder around centrePrice, with up to 50 steps above and 50 below, using the
	 * spread of the table chosen by tableKey. forTrigger true fills the trigger list
	 * (ratioSpinner); false fills the price list (marketSpinner). Entries run from highest to
	 * lowest with centrePrice in the middle, and that middle entry is selected.
	 */
	private void populateLadder(float centrePrice, boolean forTrigger)
	{
		// Nothing happens until a spread table key is known, and the old list is then left
		// untouched.
		if (this.tableKey >= 0)
		{
			if (forTrigger) {
				clearRatioAdapter();
			} else {
				clearPriceAdapter();
			}
			String[] arrayOfString1 = new String[50];
			String[] arrayOfString2 = new String[50];
			float price = centrePrice;
			for (int i = 1; i <= 50; i++)
			{
				float spread = ((TypeEntry)this.priceTable.get(Byte.valueOf(this.tableKey))).getPriceStep(price, false);
				// A step up is taken only while the spread is positive and the result stays at or
				// below 9995; otherwise "0" is stored as a skip marker. Since price is not advanced,
				// the later steps repeat the same check.
				if ((spread > 0.0F) && (price + spread <= 9995.0F))
				{
					// Rounded to the 0.001 prices are quoted in, so the float steps do not drift.
					price = Math.round((price + spread) * 1000) / 1000f;
					ValueFormatter.getInstance();
					arrayOfString1[(i - 1)] = ValueFormatter.format(price);
				}
				else
				{
					arrayOfString1[(i - 1)] = String.valueOf(0);
				}
			}
			price = centrePrice;
			for (int i = 1; i <= 50; i++)
			{
				// The downward step uses the table's lower-side spread and is taken only while the
				// result stays above zero. For example, from 0.05 with a step of 0.01 the list
				// gets 0.04, 0.03, 0.02 and 0.01, then 0.01 - 0.01 is not above zero and the
				// remaining 46 slots hold the "0" marker.
				float spread = ((TypeEntry)this.priceTable.get(Byte.valueOf(this.tableKey))).getPriceStep(price, true);
				if ((spread > 0.0F) && (price - spread > 0.0F))
				{
					// Same rounding as the upward step, e.g. 10.05 - 0.05 computed slightly off
					// 10.00 still stores 10.0.
					price = Math.round((price - spread) * 1000) / 1000f;
					ValueFormatter.getInstance();
					arrayOfString2[(i - 1)] = ValueFormatter.format(price);
				}
				else
				{
					arrayOfString2[(i - 1)] = String.valueOf(0);
				}
			}
			// Both are always 50, the array sizes; skip markers are filtered while adding.
			int j = arrayOfString1.length;
			int k = arrayOfString2.length;
			if (forTrigger)
			{
				// i1 counts the entries above centrePrice, which is also the index of centrePrice in
				// the list. For example, price 10.00 with spread 0.05 and room for all 50 steps
				// lists 12.50 down to 10.05, so i1 = 50 and 10.00 sits at index 50.
				int i1 = 0;
				for (int i = 1; i <= j; i++) {
					if (!String.valueOf(0).equals(arrayOfString1[(j - i)]))
					{
						i1++;
						this.ratioAdapter.add(arrayOfString1[(j - i)]);
					}
				}
				ValueFormatter.getInstance();
				this.ratioAdapter.add(ValueFormatter.format(centrePrice));
				for (int i2 = 0; i2 < k; i2++) {
					if (!String.valueOf(0).equals(arrayOfString2[i2])) {
						this.ratioAdapter.add(arrayOfString2[i2]);
					}
				}
				this.ratioAdapter.notifyDataSetChanged();
				this.ratioSpinner.setSelection(i1);
			}
			else
			{
				// Same assembly as the trigger branch, writing to priceAdapter and selecting the
				// centre entry in marketSpinner.
				int i1 = 0;
				for (int i = 1; i <= j; i++) {
					if (!String.valueOf(0).equals(arrayOfString1[(j - i)]))
					{
						i1++;
						this.priceAdapter.add(arrayOfString1[(j - i)]);
					}
				}
				ValueFormatter.getInstance();
				this.priceAdapter.add(ValueFormatter.format(centrePrice));
				for (int i2 = 0; i2 < k; i2++) {
					if (!String.valueOf(0).equals(arrayOfString2[i2])) {
						this.priceAdapter.add(arrayOfString2[i2]);
					}
				}
				this.priceAdapter.notifyDataSetChanged();
				this.marketSpinner.setSelection(i1);
			}
		}
	}

	/**
	 * Rebuilds the quantity list with the given quantity in the middle and up to 50 lot-size steps
	 * on each side, highest first, selecting the middle entry. The argument sets only the centre;
	 * the step is always tickSize.
	 */
	private void populateQuantities(int paramInt)
	{
		clearQuantityAdapter();
		String[] arrayOfString1 = new String[50];
		String[] arrayOfString2 = new String[50];
		// Example: centre 1000 with tickSize 500 gives 1500 up to 25500 above it.
		int j = paramInt;
		for (int i = 1; i <= 50; i++) {
			if (this.tickSize + j <= Integer.MAX_VALUE)
			{
				j += this.tickSize;
				ValueFormatter.getInstance();
				arrayOfString1[(i - 1)] = ValueFormatter.format(Integer.valueOf(j));
			}
			else
			{
				arrayOfString1[(i - 1)] = String.valueOf(0);
			}
		}
		j = paramInt;
		for (int i = 1; i <= 50; i++) {
			// Steps down only while the result stays above zero, so with centre 1000 and tickSize
			// 500 only 500 is listed below, and the other 49 slots hold the "0" marker.
			if (j - this.tickSize > 0)
			{
				j -= this.tickSize;
				ValueFormatter.getInstance();
				arrayOfString2[(i - 1)] = ValueFormatter.format(Integer.valueOf(j));
			}
			else
			{
				arrayOfString2[(i - 1)] = String.valueOf(0);
			}
		}
		int k = arrayOfString1.length;
		int m = arrayOfString2.length;
		// Counts entries above the centre, which is the centre's index; in the 1000/500 example n
		// is 50.
		int n = 0;
		for (int i = 1; i <= k; i++) {
			if (!String.valueOf(0).equals(arrayOfString1[(k - i)]))
			{
				n++;
				this.quantityAdapter.add(arrayOfString1[(k - i)]);
			}
		}
		ValueFormatter.getInstance();
		this.quantityAdapter.add(ValueFormatter.format(Integer.valueOf(paramInt)));
		for (int i = 0; i < m; i++) {
			if (!String.valueOf(0).equals(arrayOfString2[i])) {
				this.quantityAdapter.add(arrayOfString2[i]);
			}
		}
		this.quantityAdapter.notifyDataSetChanged();
		this.quantitySpinner.setSelection(n);
	}

	/**
	 * Fills orderTypeSpinner through marketAdapter with the labels for codes E, L, S and A, in
	 * that order, so position 0, the one resetOrderTypeSpinner selects, is E.
	 */
	public final void populateMarkets()
	{
    	this.marketAdapter.clear();
    	this.marketAdapter.notifyDataSetChanged();
    	this.marketAdapter.add(OrderTypeMapper.toOrderLabel(this.activity, "E"));
		this.marketAdapter.add(OrderTypeMapper.toOrderLabel(this.activity, "L"));
		this.marketAdapter.add(OrderTypeMapper.toOrderLabel(this.activity, "S"));
		this.marketAdapter.add(OrderTypeMapper.toOrderLabel(this.activity, "A"));
	}

	/**
	 * Fills the condition list shown in priceSpinner. Position 0 is no condition, and
	 * getSelectedConditionType matches the other two labels.
	 */
	public final void populateOrderTypes()
	{
    	this.orderTypeAdapter.clear();
    	this.orderTypeAdapter.notifyDataSetChanged();
    	this.orderTypeAdapter.add(this.activity.getText(R.string.condition_none).toString());
		this.orderTypeAdapter.add(this.activity.getText(R.string.condition_up_trigger).toString());
		this.orderTypeAdapter.add(this.activity.getText(R.string.condition_down_trigger).toString());
	}

	private void clearRatioAdapter()
	{
    	this.ratioAdapter.clear();
    	this.ratioAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the price, quantity and trigger lists and the quote texts, then returns order type
	 * and condition to position 0. stockCode and the code input are kept.
	 */
	public final void resetForm()
	{
		clearPriceAdapter();
		clearQuantityAdapter();
		clearRatioAdapter();
		this.lastPriceView.setText("");
		this.bidPriceView.setText("");
		this.askPriceView.setText("");
		this.remarkView.setText("");
		this.stockNameView.setText("");
		this.changeView.setText("");
		PriceListener currentListener = this.priceListener;
		resetMarketSpinner();
		resetOrderTypeSpinner();
	}

	private void clearPriceAdapter()
	{
    	this.priceAdapter.clear();
    	this.priceAdapter.notifyDataSetChanged();
	}

	private void clearQuantityAdapter()
	{
    	this.quantityAdapter.clear();
    	this.quantityAdapter.notifyDataSetChanged();
	}

	private void resetOrderTypeSpinner()
	{
		// The checks skip the reset before setSide has filled the list.
		if ((this.marketAdapter != null) && (this.marketAdapter.getCount() != 0) && (this.orderTypeSpinner != null)) {
			this.orderTypeSpinner.setSelection(0);
		}
	}

	private void resetMarketSpinner()
	{
		// Position 0 of priceSpinner is no condition.
		if ((this.orderTypeAdapter != null) && (this.orderTypeAdapter.getCount() != 0) && (this.priceSpinner != null)) {
			this.priceSpinner.setSelection(0);
		}
	}

	/**
	 * synchronized on this page, like the other setters called from onFeedReceived.
	 */
	private synchronized void setLastPrice(float paramFloat)
	{
		ValueFormatter.getInstance();
		this.lastPriceView.setText(ValueFormatter.format(2, paramFloat));
	}

	/**
	 * Rebuilding the price ladder here means each quote recentres it; releaseAccount ends the
	 * loading state that the query click started.
	 */
	private synchronized void setBidPrice(float paramFloat)
	{
		populateLadder(paramFloat, false);
		this.statusListener.releaseAccount();
		ValueFormatter.getInstance();
		this.bidPriceView.setText(ValueFormatter.format(7, paramFloat));
	}

	private synchronized void setAskPrice(float paramFloat)
	{
		populateLadder(paramFloat, false);
		this.statusListener.releaseAccount();
		ValueFormatter.getInstance();
		this.askPriceView.setText(ValueFormatter.format(7, paramFloat));
	}

	/**
	 * Shows the formatted stockCode, not the argument, in stockNameView; the argument goes to
	 * remarkView.
	 */
	private synchronized void setStockName(String paramString)
	{
		ValueFormatter.getInstance();
		this.stockNameView.setText(ValueFormatter.format(1, this.stockCode));
		this.remarkView.setText(paramString);
	}

	@Override
	public final void onPriceInput(float paramFloat)
	{
		populateLadder(paramFloat, false);
		hideKeyboard(this.priceUpButton);
	}

	@Override
	public final void onQuantityInput(int paramInt)
	{
		populateQuantities(paramInt);
		hideKeyboard(this.priceDownButton);
	}

	@Override
	public final void onVolumeInput(float paramFloat)
	{
		populateLadder(paramFloat, true);
		hideKeyboard(this.quantityButton);
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event)
	{
		if ((view.equals(quantityInput)) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			hideKeyboard(view);
			return true;
		}
		return false;
	}

	public final void clearQuantityInput()
	{
		quantityInput.setText("");
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (parent.equals(this.orderTypeSpinner))
		{
			if (OrderTypeMapper.toOrderLabel(this.activity, "A").equals(this.orderTypeSpinner.getItemAtPosition(position).toString()))
			{
				this.marketSpinner.setEnabled(false);
				this.priceUpButton.setEnabled(false);
			}
			else
			{
				this.marketSpinner.setEnabled(true);
				this.priceUpButton.setEnabled(true);
			}
		}
		else if (parent.equals(this.priceSpinner)) {
			try
			{
				if (((String)this.priceSpinner.getItemAtPosition(position)).equals(this.activity.getText(R.string.condition_none).toString()))
				{
					// Choosing no condition hides the trigger row and empties its list.
					this.ladderRow.setVisibility(View.GONE);
					clearRatioAdapter();
				}
				else
				{
					this.ladderRow.setVisibility(View.VISIBLE);
					// The trigger ladder is centred on the selected price. With an empty price
					// list parseSelectedPrice throws, the catch swallows it, and the row stays
					// visible with its previous entries.
					populateLadder(parseSelectedPrice(), true);
				}
			}
			catch (Exception localException) {}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public final void onConfirmDialogClosed(boolean modify)
	{
		if (confirmDialog != null)
		{
			confirmDialog.dismiss();
			confirmDialog = null;
			confirmActivity = null;
		}
		if (!modify) {
			resetForm();
		}
	}

	@Override
	public final void onFeedReceived(FeedData paramFeedData)
	{
		for (IndexItem localIndexItem : paramFeedData.getItems())
		{
			// Feed codes carry an ".HK" suffix, so stockCode 700 matches "700.HK"; no leading
			// zeros are added.
			if (localIndexItem.getFullCode().equals(new StringBuilder(String.valueOf(Integer.toString(this.stockCode))).append(".HK").toString()))
			{
				if ((localIndexItem.getStatus() != null) && (localIndexItem.getStatus().length() > 0) && (DialogUtil.isValid(localIndexItem.getStatus())))
				{
					setStockName(localIndexItem.getName());
					// tableKey and tickSize are stored before the price and quantity lists are
					// rebuilt because those steps read them.
					this.tableKey = localIndexItem.getSpreadTableKey();
					this.tickSize = localIndexItem.getLotSize();
					setLastPrice(localIndexItem.getNominal());
					setBidPrice(localIndexItem.getBidPrice());
					// The bid and ask setters each rebuild the price ladder, so the list ends up
					// centred on the ask price.
					setAskPrice(localIndexItem.getAskPrice());
					ValueFormatter.getInstance();
					String changeText = ValueFormatter.format(3, localIndexItem.getChange());
					ValueFormatter.getInstance();
					String pctChangeText = ValueFormatter.format(4, localIndexItem.getPctChange());
					if ((changeText != null) && (pctChangeText != null) && (!"".equals(changeText)) && (!"".equals(pctChangeText)))
					{
						this.changeView.setText(new StringBuilder(String.valueOf(changeText)).append("(").append(pctChangeText).append("%)").toString());
						if (localIndexItem.getChange() > 0.0F) {
							this.changeView.setTextColor(Color.parseColor(ColorScheme.upColor));
						} else if (localIndexItem.getChange() < 0.0F) {
							this.changeView.setTextColor(Color.parseColor(ColorScheme.downColor));
						} else {
							this.changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
						}
					}
					else
					{
						this.changeView.setText("");
						this.changeView.setTextColor(Color.parseColor(ColorScheme.NEUTRAL_COLOR));
					}
					populateQuantities(this.tickSize);
					this.priceListener.showStatus(paramFeedData.isRealTime(), paramFeedData.getTotalCount(), paramFeedData.getUpdateTime());
				}
				else
				{
					// A missing or rejected status clears the form, ends the loading state and
					// shows the invalid input message.
					resetForm();
					this.statusListener.releaseAccount();
					DialogUtil.showMessage(this.activity, this.activity.getText(R.string.invalid_input).toString());
				}
			}
		}
	}

	/**
	 * Re-enables the two price buttons that onTouch disables while the custom keyboard is up;
	 * the price entry button stays disabled for the "A" order type.
	 */
	private void enableOrderButtons()
	{
		if (priceUpButton != null) priceUpButton.setEnabled(!OrderTypeMapper.toOrderLabel(activity, "A").equals(String.valueOf(orderTypeSpinner.getSelectedItem())));
		if (priceDownButton != null) priceDownButton.setEnabled(true);
	}

	@Override
	public final void onKeyPressed(View view, byte key)
	{
		if (view.equals(quantityInput))
		{
			switch (key)
			{
			case 11:
				enableOrderButtons();
				break;
			case 15:
				enableOrderButtons();
				queryButton.performClick();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		if (view.equals(quantityInput))
		{
			// Suppress the system keyboard while forwarding the touch, then show the custom keyboard
			quantityInput.setText("");
			int savedInputType =  quantityInput.getInputType();
			quantityInput.setInputType(InputType.TYPE_NULL);
			// With the input type temporarily set to none, the EditText still handles the touch
			// itself, while the system keyboard is not raised for it.
			quantityInput.onTouchEvent(event);
			quantityInput.setInputType(savedInputType);
			
			// These stay disabled until onKeyPressed re-enables them.
			if (priceUpButton != null) priceUpButton.setEnabled(false);
			if (priceDownButton != null) priceDownButton.setEnabled(false);
			KeyboardManager.getInstance().showKeyboard(activity, OrderEntryPage.this, quantityInput, (short) 2);
			return true;
		}
		return false;
	}

}
