/*
 * Edits one existing order from the order book and hands the edited price and quantity to an
 * OrderConfirmDialog. Calls must follow this order: setOrderType, then loadOrder to take the order
 * from the EventBus, then refreshFields to fill the form and lock the side, and subscribe to
 * follow its quote under feedId until unsubscribe. On the order button, price and quantity are
 * parsed from the inputs, and a remark holding UT or DT is split into a side text and a trail
 * value for the dialog. orderDialog stays set while a confirmation is open, until onResult clears
 * it. Touching an input opens KeyboardManager's keyboard instead of the system one.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.dialog.OrderConfirmDialog;
import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.listener.OrderRequestListener;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.gui.view.keyboard.manager.KeyboardManager;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.listener.PriceListener;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.ValueFormatter;

/**
 * Tab that shows one existing order taken from the EventBus, with editable price and quantity, and
 * opens a confirmation dialog for it. orderType picks the model: 1 reads OrderBookEntry, 2 reads
 * OrderBookEntryAlt. Any other value makes every orderType switch below do nothing. As the modify
 * page it also follows the order's quote (its last price) under its own feed id while it is open.
 */
public final class OrderEntryTab
	implements KeyboardListener, View.OnClickListener, View.OnKeyListener,
	           TabHost.TabContentFactory, OrderRequestListener, View.OnTouchListener, PriceListener {

	/**
	 * Receives onTabSelected("ORDER_HISTORY") from the history button and is handed to every
	 * OrderConfirmDialog.
	 */
	private AccountPageCallback pageListener = null;
	
	/**
	 * Stays -1 until setOrderType, so the form stays empty and the order button does nothing.
	 */
	private byte orderType = -1;
	/**
	 * Non-null while a confirmation is open; onClick ignores the order button until onResult sets
	 * it back to null, so a second dialog cannot stack on the first.
	 */
	private OrderConfirmDialog orderDialog = null;
	private EditText priceField = null;
	private EditText quantityField = null;
	private Button historyButton = null;
	private Button infoButton = null;
	private Button orderButton = null;
	private RadioButton buyRadio = null;
	/**
	 * loadOrder sets one of this pair and nulls the other, matching orderType.
	 */
	private OrderBookEntryAlt bookOrder = null;
    private OrderBookEntry listOrder = null;
	private View rootView = null;
	private byte initialMode = 2;
	/** The quote feed id of the modify page, and the stock it follows (-1 for none). */
	private byte feedId = -1;
	/**
	 * Set by subscribe, compared in onPriceUpdate, and reset to -1 by unsubscribe.
	 */
	private int quoteCode = -1;

	private Activity activity = null;
	private LayoutInflater inflater = null;

	/**
	 * With this constructor feedId stays -1. The option panel is hidden, and both inputs get a
	 * touch listener so onTouch can show the custom keyboard.
	 */
	public OrderEntryTab(Activity activity, AccountPageCallback pageListener) {
		this.pageListener = pageListener;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView = inflater.inflate(R.layout.order_entry_tab, null);
		
		((RelativeLayout)rootView.findViewById(R.id.optionPanel)).setVisibility(View.GONE);
		priceField = (EditText) rootView.findViewById(R.id.priceInput);
		priceField.setOnTouchListener(this);
		quantityField = (EditText) rootView.findViewById(R.id.quantityInput);
		quantityField.setOnTouchListener(this);
		historyButton = (Button) rootView.findViewById(R.id.historyButton);
		historyButton.setOnClickListener(this);
		infoButton = (Button) rootView.findViewById(R.id.infoButton);
		infoButton.setOnClickListener(this);
		orderButton = (Button) rootView.findViewById(R.id.orderButton);
		orderButton.setOnClickListener(this);
		buyRadio = (RadioButton) rootView.findViewById(R.id.buyRadio);
	}

	/**
	 * Gives the tab the feed id used by subscribe, unsubscribe and the price listener
	 * registration.
	 */
	public OrderEntryTab(Activity activity, AccountPageCallback pageListener, byte feedId) {
		this(activity, pageListener);
		this.feedId = feedId;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (	event.getAction() == KeyEvent.ACTION_DOWN &&
				keyCode ==KeyEvent.KEYCODE_ENTER) {
			// Key is Enter

			if (view.equals(priceField)) {
				((InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(priceField.getApplicationWindowToken(),
											 InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (view.equals(quantityField)) {
				((InputMethodManager)activity.getSystemService(
					Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(quantityField.getApplicationWindowToken(),
											 InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		return false;
	}

	/**
	 * Must be called before loadOrder, refreshFields and subscribe, which all branch on this
	 * value.
	 */
	public final void setOrderType(byte orderType) {
		this.orderType = orderType;
	}

	/**
	 * Both cases read the same EventBus key, so the object stored there must match orderType or
	 * the cast throws ClassCastException.
	 */
	public final void loadOrder() {

		switch (orderType) {
		case 1:
            listOrder = (OrderBookEntry)
                EventBus.getInstance().get(
                    "ORDER_BOOK_ORDER");
            bookOrder = null;
			break;
		case 2:
            listOrder = null;
			bookOrder = (OrderBookEntryAlt)
				EventBus.getInstance().get(
					"ORDER_BOOK_ORDER");
			break;
		}
	}

	/** The labels in the language the activity's resources now use. */
	public final void applyLanguage(short languageCode) {
		// Reapplies every label from the string resources, so the text follows the activity's
		// current locale.
		setLabels();
	}

	/** Follows the loaded order's quote; call after loadOrder. */
	public final void subscribe() {
		try {
			// A code such as "00700" becomes 700; a non-numeric code throws before the listener is
			// added or the quote subscribed, leaving quoteCode at -1.
			quoteCode = Integer.parseInt(orderType == 1 ? listOrder.getStockCode() : bookOrder.getStockCode());
			QuoteSubscriptionManager.getInstance().addListener(feedId, (PriceListener) this);
			LoginService.subscribeQuote(feedId, quoteCode);
		} catch (NumberFormatException e) {
			quoteCode = -1;
		} catch (LoginException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The listener is removed by feed id every time, but the quote is unsubscribed only for a
	 * positive code; a LoginException there is dropped, and quoteCode is always reset so a second
	 * call does nothing more.
	 */
	public final void unsubscribe() {
		QuoteSubscriptionManager.getInstance().removePriceListener(feedId);
		if (quoteCode > 0) {
			try {
				LoginService.unsubscribeQuote(feedId, quoteCode);
			} catch (LoginException e) {
			}
		}
		quoteCode = -1;
	}

	@Override
	public final void onPriceUpdate(QuoteUpdate update) {
		// Updates for any other stock code are ignored; a match writes the formatted price into
		// the last-price line.
		if (update.getStockCode() == quoteCode) {
			((TextView)rootView.findViewById(R.id.lastPriceText))
				.setText(activity.getString(R.string.lastPrice, ValueFormatter.format(update.getPrice())));
		}
	}

	/**
	 * Only the two inputs are emptied; the order, side lock and last price stay until resetState.
	 */
	public final void clearInputs() {
		priceField.setText("");
		quantityField.setText("");
	}

	/** Forgets the order: its last price, and the side refreshFields locked. */
	public final void resetState() {
		listOrder = null;
		bookOrder = null;
		((TextView)rootView.findViewById(R.id.lastPriceText)).setText("");
		// Both radios are re-enabled because refreshFields disables the side the order does not
		// have.
		buyRadio.setEnabled(true);
		rootView.findViewById(R.id.sellRadio).setEnabled(true);
	}

	public final void setLabels() {
		historyButton.setText(R.string.orderHistory);
		((TextView)rootView.findViewById(R.id.stockCodeLabel)).setText(R.string.stockCode);
		((TextView)rootView.findViewById(R.id.stockNameLabel)).setText(R.string.stockName);
		((TextView)rootView.findViewById(R.id.titleText)).setText(R.string.orderEntryTitle);

		// Radio Buttons
		((RadioButton)rootView.findViewById(R.id.buyRadio))
			.setText(R.string.buy);
		((RadioButton)rootView.findViewById(R.id.sellRadio))
			.setText(R.string.sell);

		// Labels
		((TextView)rootView.findViewById(R.id.sideLabel))
			.setText(R.string.side);
		((TextView)rootView.findViewById(R.id.orderTypeText))
			.setText(R.string.orderTypeDefault);
		((TextView)rootView.findViewById(R.id.priceLabel))
			.setText(R.string.price);
		((TextView)rootView.findViewById(R.id.quantityLabel))
			.setText(R.string.quantity);
		((TextView)rootView.findViewById(R.id.remarkLabel))
			.setText(R.string.remark);

		
		// Order Button
		orderButton.setText(R.string.submitOrder);
	}

	/**
	 * Needs loadOrder first, as each case dereferences its order without a null check. Side "B"
	 * checks buy and disables sell; any other side checks sell and disables buy, so the side
	 * cannot be changed.
	 */
	public final void refreshFields() {
		RadioButton sellRadio = (RadioButton) rootView.findViewById(R.id.sellRadio);

		switch (orderType) {
		case 1:
			if ("B".equals(listOrder.getSide())) {
				buyRadio.setChecked(true);
				sellRadio.setEnabled(false);
			} else {
				sellRadio.setChecked(true);
				buyRadio.setEnabled(false);
			}

			((TextView)rootView.findViewById(R.id.stockNameText))
				.setText(listOrder.getStockName());

			// Text such as "12.5" is parsed and reformatted by ValueFormatter; text that does not
			// parse leaves the field empty.
			try {
				priceField.setText(
					ValueFormatter.getInstance().format(
						Float.valueOf(listOrder.getPriceText()).floatValue()));
			} catch (Exception exception) { priceField.setText(""); }

			try {
				quantityField.setText(
					ValueFormatter.getInstance().format(
						Integer.valueOf(listOrder.getQuantityText())));
			} catch (Exception exception) { quantityField.setText(""); }

			((TextView)rootView.findViewById(R.id.orderTypeText))
				.setText(OrderTypeMapper.toOrderLabel(activity, listOrder.getOrderType()));

			// A null or empty remark shows the noRemark string instead.
			if (listOrder.getRemark() == null || "".equals(listOrder.getRemark())) {
				((TextView)rootView.findViewById(R.id.remarkText))
					.setText(R.string.noRemark);
			} else {
				((TextView)rootView.findViewById(R.id.remarkText))
					.setText(listOrder.getRemark());
			}
			break;
		// Same steps as case 1, using the bookOrder model.
		case 2:
			if ("B".equals(bookOrder.getSide())) {
				buyRadio.setChecked(true);
				sellRadio.setEnabled(false);
			} else {
				sellRadio.setChecked(true);
				buyRadio.setEnabled(false);
			}

			((TextView)rootView.findViewById(R.id.stockNameText))
				.setText(bookOrder.getStockName());

			try {
				priceField.setText(
					ValueFormatter.getInstance().format(
						Float.valueOf(bookOrder.getPriceText()).floatValue()));
			} catch (Exception exception) { priceField.setText(""); }

			try {
				quantityField.setText(
					ValueFormatter.getInstance().format(
						Integer.valueOf(bookOrder.getQuantityText())));
			} catch (Exception exception) { quantityField.setText(""); }

			((TextView)rootView.findViewById(R.id.orderTypeText))
				.setText(OrderTypeMapper.toOrderLabel(activity, bookOrder.getOrderType()));
			if (bookOrder.getRemark() == null || "".equals(bookOrder.getRemark())) {
				((TextView)rootView.findViewById(R.id.remarkText))
					.setText(R.string.noRemark);
			} else {
				((TextView)rootView.findViewById(R.id.remarkText))
					.setText(bookOrder.getRemark());
			}
			// The form background is an ARGB colour: opaque blue when buy is checked, opaque red
			// otherwise, and it is set even when orderType matched no case.
			break;
		}

		((ScrollView)rootView.findViewById(R.id.formScroll)).setBackgroundColor(
			(buyRadio.isChecked() ? 0xFF0000FF : 0xFFFF0000));
	}

	// Interface
	@Override
	public final View createTabContent(final String tag) { return rootView; }
	@Override
	public final void onClick(View view) {
		// Any click here first closes the custom keyboard, so it cannot stay open behind a dialog
		// or another tab.
		KeyboardManager.getInstance().hideKeyboard();

		if (view.equals(historyButton)) {
			// Both cases do the same thing: they store the progress dialog in the shared
			// loadingDialog field and switch to the history tab. Any other orderType does neither.
			switch (orderType) {
			case 1:
                AccountPageState.loadingDialog =
                    DialogUtil.showProgressDialog(
                        activity,
                        activity.getText(
                            R.string.refreshing).
                        
                        toString());
				
				pageListener
					.onTabSelected(
						"ORDER_HISTORY");
				break;
			case 2:
                AccountPageState.loadingDialog =
                    DialogUtil.showProgressDialog(
                        activity,
                        activity.getText(
                            R.string.refreshing).
                        
                        toString());
				
				pageListener
					.onTabSelected(
						"ORDER_HISTORY");
				break;
			}
		} else if (view.equals(infoButton)) {
			InfoDialog infoDialog = new InfoDialog(activity);
			infoDialog.show();
		} else if (view.equals(orderButton) && orderDialog == null) {
			// Both values are parsed before the check, so each invalid input shows its own
			// message; a value of zero or less, with no message, also stops here.
			float price = parsePrice();
			int quantity = parseQuantity();

			if (!(price > 0 && quantity > 0)) return;

			// The remark "UT>=10.5" splits into side "UT" and trail 10.5, and "DT<=9" splits into
			// "DT" and 9. UT is tested first, so a remark holding both takes the ">=" path.
			switch (orderType) {
			case 1:
				String remark =
                    listOrder.getRemark();

				if (remark != null && !"".equals(remark)) {

					if (remark.contains("UT")) {
						try {
							String side = remark.split(">=")[0];
							float trail = Float.valueOf(remark.split(">=")[1]);

							orderDialog =
								new OrderConfirmDialog(
									activity, this, pageListener,
                                    listOrder.getSide(),
                                    listOrder.getOrderNo(),
                                    listOrder.getAccountCode(),
                                    listOrder.getStockName(),
									listOrder.getOrderType(),
									price, quantity,
									side, trail);
						} catch (Exception exception) { break; }
					} else if (remark.contains("DT")) {
						try {
							String side = remark.split("<=")[0];
							float trail = Float.valueOf(remark.split("<=")[1]);

							orderDialog =
								new OrderConfirmDialog(
									activity, this, pageListener,
                                    listOrder.getSide(),
                                    listOrder.getOrderNo(),
                                    listOrder.getAccountCode(),
                                    listOrder.getStockName(),
									listOrder.getOrderType(),
									price, quantity,
									side, trail);
						} catch (Exception exception) { break; }
					} else {
						// A remark holding neither marker is passed as an empty side text with a
						// trail of -1.
						orderDialog =
							new OrderConfirmDialog(
								activity, this, pageListener,
                                listOrder.getSide(),
                                listOrder.getOrderNo(),
                                listOrder.getAccountCode(),
                                listOrder.getStockName(),
								listOrder.getOrderType(),
								price, quantity,
								"", -1.0F);
					}

				} else {
					orderDialog =
						new OrderConfirmDialog(
							activity, this, pageListener,
                            listOrder.getSide(), listOrder.getOrderNo(),
                            listOrder.getAccountCode(),
                            listOrder.getStockName(),
							listOrder.getOrderType(),
							price, quantity,
							"", -1.0F);
				}

				orderDialog.show();
				break;
			case 2:
				// remark is the variable declared in case 1; its scope covers the whole switch,
				// but it must be assigned again here.
				remark = bookOrder.getRemark();

				if (remark != null && !"".equals(remark)) {

					if (remark.contains("UT")) {
						try {
							String side = remark.split(">=")[0];
							float trail = Float.valueOf(remark.split(">=")[1]);

							orderDialog =
								new OrderConfirmDialog(
									activity, this, pageListener,
                                    bookOrder.getSide(),
                                    bookOrder.getOrderNo(),
                                    bookOrder.getAccountCode(),
                                    bookOrder.getStockName(),
									bookOrder.getOrderType(),
									price, quantity,
									side, trail);
						} catch (Exception exception) { break; }
					} else if (remark.contains("DT")) {
						try {
							String side = remark.split("<=")[0];
							float trail = Float.valueOf(remark.split("<=")[1]);

							orderDialog =
								new OrderConfirmDialog(
									activity, this, pageListener,
                                    bookOrder.getSide(),
                                    bookOrder.getOrderNo(),
                                    bookOrder.getAccountCode(),
                                    bookOrder.getStockName(),
									bookOrder.getOrderType(),
									price, quantity,
									side, trail);
						} catch (Exception exception) { break; }
					} else {
						orderDialog =
							new OrderConfirmDialog(
								activity, this, pageListener,
                                bookOrder.getSide(),
                                bookOrder.getOrderNo(),
                                bookOrder.getAccountCode(),
                                bookOrder.getStockName(),
								bookOrder.getOrderType(),
								price, quantity,
								"", -1.0F);
					}

				} else {
					orderDialog =
						new OrderConfirmDialog(
							activity, this, pageListener,
                            bookOrder.getSide(),
                            bookOrder.getOrderNo(),
                            bookOrder.getAccountCode(),
                            bookOrder.getStockName(),
							bookOrder.getOrderType(),
							price, quantity,
							"", -1.0F);
				}

				// Reached only when one of the branches above built a dialog; every failed remark
				// parse breaks out before this.
				orderDialog.show();
				break;
			}
		}
	}

	/**
	 * Removes thousands separators, so "1,234.5" becomes "1234.5" before parsing.
	 */
	private static String stripCommas(String string) {
		return string.replace(",", "");
	}

	/**
	 * Blank or non-numeric text makes Float.valueOf throw; the user sees invalidPrice, and -1 is
	 * returned so onClick stops.
	 */
	private float parsePrice() {
		float price = -1;

		try {
			price =  Float.valueOf(stripCommas(priceField.getText().toString()));
		} catch (Exception exception) {
			DialogUtil.showMessage(activity,
				activity.getText(R.string.invalidPrice).toString());
		}

		return price;
	}

	/**
	 * Integer.valueOf rejects decimals, so "10.5" shows invalidQuantity and returns -1.
	 */
	private int parseQuantity() {
		int quantity = -1;

		try {
			quantity = Integer.valueOf(stripCommas(quantityField.getText().toString()));
		} catch (Exception exception) {
			DialogUtil.showMessage(activity,
				activity.getText(R.string.invalidQuantity).toString());
		}

		return quantity;
	}

	@Override
	public final void onResult() {
		if (orderDialog != null) {
			orderDialog.dismiss();
			orderDialog = null;
		}
	}
	
	// KeyboardListener Interface Methods
	@Override
	public final void onKeyPressed(View source, byte keyCode) {
		
		// Only these two key codes close the keyboard; every other key does nothing here.
		if (keyCode == 15 || keyCode == 11) {
			KeyboardManager.getInstance().hideKeyboard();
		}
	}
	
	// OnTouchListener Methods
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		
		if (v.equals(priceField)) {
			
			int inputType = priceField.getInputType();
			priceField.setInputType(InputType.TYPE_NULL);
			priceField.onTouchEvent(event);
			priceField.setInputType(inputType);
			KeyboardManager
				.getInstance()
					.showKeyboard(
						activity,
						this,
						priceField,
						(short) 3);
			
			handled = true;
		} else if (v.equals(quantityField)) {
			
			int inputType = quantityField.getInputType();
			quantityField.setInputType(InputType.TYPE_NULL);
			quantityField.onTouchEvent(event);
			quantityField.setInputType(inputType);
			KeyboardManager
				.getInstance()
					.showKeyboard(
						activity,
						this,
						quantityField,
						(short) 2);
			handled = true;
		}
		
		return handled;
	}
}
