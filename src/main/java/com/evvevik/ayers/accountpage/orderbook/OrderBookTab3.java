/*
 * Builds and drives an Android tab that lists an account's orders as tappable cards, each showing
 * side, stock code and cached name, remark, quantities, price, order type, exchange, status and
 * time. A refresh clears the quote caches and sends an order query. onOrder then stores the
 * orders, collects the numeric stock codes and either requests quotes for them or asks
 * OrderSortManager for a sort at once. Each quote feed fills name, lot-size and spread caches
 * keyed by integer code and asks for the checked sort mode again, and sortAndRender sorts the
 * filtered list and rebuilds every row from scratch. Tapping a row publishes the order and its
 * cached stock data on the EventBus and opens an action dialog whose callbacks show an error or
 * switch tabs through the navigator.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.accountpage.comparator.OrderNameComparator;
import com.evvevik.ayers.accountpage.comparator.OrderPriceComparator;
import com.evvevik.ayers.accountpage.comparator.OrderQuantityComparator;
import com.evvevik.ayers.accountpage.dialog.ErrorDialog;
import com.evvevik.ayers.accountpage.dialog.OrderActionDialog;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.listener.OrderSortListener;
import com.evvevik.ayers.accountpage.listener.OrderFilterListener;
import com.evvevik.ayers.accountpage.listener.OrderActionListener;
import com.evvevik.ayers.accountpage.manager.OrderSortManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.OrderListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.ipo.ExchangeListResponse.Exchange;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.drawable.DrawableLoader;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.quote.util.LanguageConverter;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.ValueFormatter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The same instance is passed to OrderSortManager, MessageDispatcher and ResultDispatcher in
 * register, so sort, order, feed and result callbacks for this account all land on this object and
 * share its fields.
 */
public final class OrderBookTab3 implements View.OnClickListener, TabHost.TabContentFactory,
		OrderActionListener, OrderSortListener,OrderFilterListener, ResultListener,
		OrderListener, FeedListener {
	
	/**
	 * Both formats use one pattern, so a time that parses is re-emitted in that same layout and
	 * one that fails to parse is shown raw. Both are static, so every instance of this tab shares
	 * them.
	 */
	private static final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private Activity activity = null;
	private View tabView = null;
	private LayoutInflater inflater = null;
	private AccountPageCallback navigator = null;
	private Drawable buyBackground = null;
	private Drawable sellBackground = null;
	/**
	 * Set by translate from the language. Value 2 selects the Big5 exchange name and value 3 the
	 * GB name, and both keep the status text at 15sp. Any other value selects the English name and
	 * 12sp status text. It is also converted for the quote request language. It stays 2 until
	 * translate runs.
	 */
	private byte nameType = 2;
	private TableLayout orderTable = null;
	private ScrollView scrollView = null;
	
	private Button helpButton = null;
	private Button infoButton = null;
	private ImageButton refreshButton = null;
	
	private RadioButton radioOne = null;
	private RadioButton radioTwo = null;
	private RadioButton radioThree = null;
	
	/**
	 * Maps a status code to text such as "NEW - " plus the localized label. It is empty until
	 * translate fills it, and sortAndRender reads it for every status cell, so translate has to
	 * run before rendering for labels to appear.
	 */
	private HashMap<String, String> statusLabels = null;
	/**
	 * The full list from the last onOrder. applyFilter reads from it and never changes it.
	 */
	private ArrayList<OrderBookEntryAlt> allOrders = null;
	/**
	 * The orders actually shown. onOrder creates it as a fresh copy of allOrders, applyFilter
	 * rebuilds it, and sortAndRender sorts it in place.
	 */
	private ArrayList<OrderBookEntryAlt> filteredOrders = null;
	/**
	 * Set when a row is tapped. onCancel and onClose read its exchange code, so they rely on a row
	 * tap having come first.
	 */
	private OrderBookEntryAlt selectedOrder = null;
	
	/**
	 * Distinct numeric stock codes from the orders, kept as the raw strings (for example "00005").
	 * They form the quote request and filter incoming feed items.
	 */
	private ArrayList<String> stockCodes = null;
	
	private byte accountId = -1;
	
	/**
	 * Maps a normalized stock key to its row position, rebuilt on every render. When several
	 * orders share a stock, the last row written wins.
	 */
	private ConcurrentHashMap<String, Integer> rowIndexByKey = null;
	/**
	 * The quote caches below are keyed by the stock code as an integer, so "00005" and "5" share
	 * entry 5. onFeedReceived fills names, lot sizes and spread types.
	 */
	private ConcurrentHashMap<Integer, String> stockNames = null;
	private ConcurrentHashMap<Integer, Integer> lotSizes = null;
	private ConcurrentHashMap<Integer, String> stockTexts = null;
	private ConcurrentHashMap<Integer, Byte> spreadTypes = null;
	
	/**
	 * Handed out as-is by getCheckedStates, so callers see and change this same map.
	 */
	private HashMap<Integer, Boolean> selectionMap = null;
	
	private int stockCount = 0;
	
	/**
	 * Only builds views and empty caches. Nothing is registered with a dispatcher or queried until
	 * register and query are called.
	 */
	public OrderBookTab3(Activity activity, byte accountId,
			AccountPageCallback navigator) {

		this.activity = activity;
		this.navigator = navigator;
		this.accountId = accountId;
		selectionMap = new HashMap<Integer, Boolean>();
		rowIndexByKey = new ConcurrentHashMap<String, Integer>();
		stockNames = new ConcurrentHashMap<Integer, String>();
		lotSizes = new ConcurrentHashMap<Integer, Integer>();
		stockTexts = new ConcurrentHashMap<Integer, String>();
		spreadTypes = new ConcurrentHashMap<Integer, Byte>();
		statusLabels = new HashMap<String, String>();
		stockCodes = new ArrayList<String>();
		// One drawable each for buy and sell is loaded once and reused as the background of every
		// side label.
		buyBackground = DrawableLoader.getInstance().getDrawable(activity, R.drawable.buy_label_background);
		sellBackground = DrawableLoader.getInstance().getDrawable(activity, R.drawable.sell_label_background);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent. The tab host attaches it through createTabContent, which
		// always returns this same view.
		tabView = inflater.inflate(R.layout.order_book_layout_id, null);
		
		if(this.scrollView == null) {
			this.scrollView = (ScrollView) tabView.findViewById(R.id.scrollViewId);
		}
		
		if(helpButton == null) {
			helpButton = (Button) tabView.findViewById(R.id.helpButtonId);
			helpButton.setOnClickListener(this);
		}
		
		if(infoButton == null) {
			infoButton = (Button) tabView.findViewById(R.id.infoButtonId);
			infoButton.setOnClickListener(this);
		}
	
		
		if(refreshButton == null) {
			refreshButton = (ImageButton) tabView.findViewById(R.id.refreshButtonId);
			refreshButton.setOnClickListener(this);
		}
		
        if(radioOne == null) {
        	radioOne = (RadioButton) tabView.findViewById(R.id.radioOneId);
        	radioOne.setOnClickListener(this);
        }
        
        if(radioTwo == null) {
        	radioTwo = (RadioButton) tabView.findViewById(R.id.radioTwoId);
        	radioTwo.setOnClickListener(this);
        }
        
        if(radioThree == null) {
        	radioThree = (RadioButton) tabView.findViewById(R.id.radioThreeId);
        	radioThree.setOnClickListener(this);
        }
        
        // Radio one starts checked. The checked state lives in each radio's tag (TAG_CHECKED or
        // TAG_UNCHECKED), which check compares against, and the drawable only mirrors it.
        radioOne.setTag(AccountPageState.TAG_CHECKED);
		radioOne.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
		
		radioTwo.setTag(AccountPageState.TAG_UNCHECKED);
		radioTwo.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
		
		radioThree.setTag(AccountPageState.TAG_UNCHECKED);
		radioThree.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
        
		orderTable = (TableLayout) tabView.findViewById(R.id.orderTableId);
	}
	
	/**
	 * Must be called before rendering. It sets nameType, which drives exchange names, status text
	 * size and the quote language, and fills the status labels.
	 */
	public void translate(short language) {
		
		// The code stored here is compared with 2 and 3 in getLocalizedName and in the status cell
		// layout.
		this.nameType = AccountUtil.toSizeCode(language);
		this.statusLabels.put("NEW", "NEW - " + activity.getText(R.string.newLabel).toString());
		this.statusLabels.put("WA", "WA - " + activity.getText(R.string.waLabel).toString());
		this.statusLabels.put("PRO", "PRO - " + activity.getText(R.string.proLabel).toString());
		this.statusLabels.put("Q", "Q - " + activity.getText(R.string.queuedLabel).toString());
		this.statusLabels.put("REJ", "REJ - " + activity.getText(R.string.rejLabel).toString());
		this.statusLabels.put("PEX", "PEX - " + activity.getText(R.string.pexLabel).toString());
		this.statusLabels.put("FEX", "FEX - " + activity.getText(R.string.fexLabel).toString());
		this.statusLabels.put("CAN", "CAN - " + activity.getText(R.string.canLabel).toString());
		
		((RadioButton) tabView.findViewById(R.id.radioOneId)).setText(activity.getText(R.string.radioOneText));
        ((RadioButton) tabView.findViewById(R.id.radioTwoId)).setText(activity.getText(R.string.radioTwoText));
        ((RadioButton) tabView.findViewById(R.id.radioThreeId)).setText(activity.getText(R.string.radioThreeText));
        
        ((TextView) tabView.findViewById(R.id.titleViewId)).setText(activity.getText(R.string.titleText));
		
	}

	/**
	 * Registers with the sort manager and with the index, news and result dispatchers under this
	 * account's id, so feeds and results for other accounts do not reach this tab.
	 */
	public void register() {

		OrderSortManager.getInstance().register(this);
		MessageDispatcher.getInstance().registerIndexHandler(this.accountId, this);
        MessageDispatcher.getInstance().registerNewsHandler(this.accountId, this);
        ResultDispatcher.getInstance().register(this.accountId, this);
	
	}

	/**
	 * Undoes register for this account id. The sort manager unregister takes no argument.
	 */
	public void unregister() {

		MessageDispatcher.getInstance().unregisterIndexHandler(this.accountId);
		MessageDispatcher.getInstance().unregisterNewsHandler(this.accountId);
		ResultDispatcher.getInstance().unregister(this.accountId);
		OrderSortManager.getInstance().unregister();
	
	}

	/**
	 * Clears the quote caches first, so names from a previous load are not shown against the new
	 * orders. The orders then arrive through onOrder.
	 */
	public void query() {

		this.resetData();
		RequestSender.getInstance().sendQuery("");
	
	}

	/**
	 * Removes every order row before a rebuild and scrolls back to the top, so a shorter new list
	 * is not shown at an old scroll offset.
	 */
	public void clearState() {

		ViewCleaner.clean(this.orderTable);
		System.gc();
		scrollView.scrollTo(0, 0);
	
	}

	/**
	 * Clears the name, text and lot-size caches, the stock-code list and its count. The
	 * spread-type map is not cleared here.
	 */
	public void resetData() {

		stockNames.clear();
		stockTexts.clear();
		lotSizes.clear();
		stockCodes.clear();
		stockCount = 0;
	
	}

	@Override
	public View createTabContent(String tag) {
		// The tag is ignored. The single inflated view is returned every time.
		return tabView;
	}

	@Override
	public void onClick(View v) {

		// Refresh resets the sort radios to mode 1, then reloads. query calls resetData again, so
		// the caches are empty whichever step runs first. The loading dialog is closed later by
		// the render or by onOrder.
		if(v.equals(this.refreshButton)) {
			this.check(radioOne);
			this.resetData();
			this.query();
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, 
					activity.getText(R.string.loadingText).toString());
		} 
		else if(v.equals(this.helpButton)) {
			(new InfoDialog(activity)).show();
		}
		else if(v.equals(infoButton)) {
			(new ActionDialog(activity)).show();
		}
		else if(v.equals(this.radioThree)) {
			// The dialog is stored in shared state before the sort is requested, so the render
			// that follows can dismiss it.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, 
					activity.getText(R.string.loadingText).toString());
			check(radioThree);
			OrderSortManager.requestSort(3);
		}
		else if(v.equals(this.radioTwo)) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, 
					activity.getText(R.string.loadingText).toString());
			check(radioTwo);
			OrderSortManager.requestSort(2);
		}
		else if(v.equals(this.radioOne)) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, 
					activity.getText(R.string.loadingText).toString());
			check(radioOne);
			OrderSortManager.requestSort(1);
		}
		else if(v.getParent().equals(this.orderTable)) {
			// Order rows are the only views added directly to orderTable, and each row carries its
			// order as its tag, so this branch catches a tap on a card.
			OrderBookEntryAlt order = (OrderBookEntryAlt) v.getTag();
			this.selectedOrder = order;
			
			EventBus.getInstance().put("ORDER_BOOK_ORDER", this.selectedOrder);
			
			// A non-numeric stock code makes Integer.valueOf throw, and the fallback is stored
			// instead. For the name that is an empty string, for the lot size -1, and for the
			// spread type byte -1. A numeric code with no cached entry passes on the map's null
			// result.
			try {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", 
						this.stockNames.get(Integer.valueOf(order.getStockCode())));
			} catch (Exception e) {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
			}
			
			try {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", 
						this.lotSizes.get(Integer.valueOf(order.getStockCode())));
			} catch (Exception e) {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
			}
			
			try {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", 
						this.spreadTypes.get(Integer.valueOf(order.getStockCode())));
			} catch(Exception e) {
				EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte)-1));
			}
			
			(new OrderActionDialog(activity, this)).show();
		}
	}
	
	/**
	 * Acts only when the target radio is currently unchecked. It then checks it and unchecks the
	 * other two, so exactly one tag stays TAG_CHECKED. Clicking the already-checked radio changes
	 * nothing.
	 */
	private void check(RadioButton view) {

		if(view.equals(radioThree)) {
			if(((Integer) radioThree.getTag()).equals(AccountPageState.TAG_UNCHECKED)) {
				radioThree.setTag(AccountPageState.TAG_CHECKED);
				radioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
				
				radioTwo.setTag(AccountPageState.TAG_UNCHECKED);
				radioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
				
				radioOne.setTag(AccountPageState.TAG_UNCHECKED);
				radioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		} 
		else if(view.equals(radioTwo)) {
			if(((Integer) radioTwo.getTag()).equals(AccountPageState.TAG_UNCHECKED)) {
				radioTwo.setTag(AccountPageState.TAG_CHECKED);
				radioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
				
				radioThree.setTag(AccountPageState.TAG_UNCHECKED);
				radioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
				
				radioOne.setTag(AccountPageState.TAG_UNCHECKED);
				radioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
		else if(view.equals(radioOne)) {
			if(((Integer) radioOne.getTag()).equals(AccountPageState.TAG_UNCHECKED)) {
				radioOne.setTag(AccountPageState.TAG_CHECKED);
				radioOne.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
				
				radioTwo.setTag(AccountPageState.TAG_UNCHECKED);
				radioTwo.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
				
				radioThree.setTag(AccountPageState.TAG_UNCHECKED);
				radioThree.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
	
	}
	
	/**
	 * Mode 1 sorts by name, 2 by price and 3 by quantity. Each sort is followed by a reverse, so
	 * rows appear in the opposite order of the comparator. Any other value keeps the current
	 * order. Old rows are cleared first, because every row is created anew below.
	 */
	@Override
	public void sortAndRender(int value) {

		this.clearState();
		this.rowIndexByKey.clear();
		
		if(this.filteredOrders != null) switch(value) {
		case 1:
			Collections.sort(this.filteredOrders, new OrderNameComparator());
			Collections.reverse(this.filteredOrders);
			break;
		case 2:
			Collections.sort(this.filteredOrders, new OrderPriceComparator());
			Collections.reverse(this.filteredOrders);
			break;
		case 3:
			Collections.sort(this.filteredOrders, new OrderQuantityComparator());
			Collections.reverse(this.filteredOrders);
			break;
		default:
			break;
		}
		
		if(this.filteredOrders != null) {
			int i = 0;
			
			Iterator<OrderBookEntryAlt> iterator = this.filteredOrders.iterator();
			// The screen width in pixels is read once and used as the width of every card cell.
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			while(iterator.hasNext()) {
		
				OrderBookEntryAlt order = iterator.next();
				
				/* MAIN TABLE ROW */
				RelativeLayout.LayoutParams mainTableRowParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Each card is one TableRow holding the order in its tag. onClick depends on this
				// row being a direct child of orderTable.
				TableRow orderTableRow = new TableRow(activity.getApplicationContext());
				orderTableRow.setOnClickListener(this);
				orderTableRow.setLayoutParams(mainTableRowParams);
				orderTableRow.setTag(order);
				orderTableRow.setPadding(DialogUtil.dpToPx(activity, 1), DialogUtil.dpToPx(activity, 1), 
						DialogUtil.dpToPx(activity, 1), DialogUtil.dpToPx(activity, 1));
				
				// Rows alternate between two background colours by position: even indexes (0, 2,
				// ...) get the first colour and odd indexes the second.
				if(i % 2 == 0) {
					orderTableRow.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					orderTableRow.setBackgroundColor(Color.parseColor("#161E2D"));
				}
				
				// Numeric codes are normalized through Integer, so "00005" is stored under key
				// "5". Non-numeric codes are kept as they are.
				String stockKey = (DialogUtil.isNumeric(order.getStockCode())) ? 
						String.valueOf(Integer.valueOf(order.getStockCode())) : 
						order.getStockCode();
				this.rowIndexByKey.put(stockKey, i);
				++i;
				
				/* TABLE LAYOUT CELL */
				TableRow.LayoutParams cellParams = new TableRow.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		        cellParams.gravity = Gravity.FILL;
		        RelativeLayout cell = new RelativeLayout(activity.getApplicationContext());
		        cell.setLayoutParams(cellParams);
		        
		        /* CELL HEADER (STOCK) */
		        RelativeLayout stockRow = new RelativeLayout(activity.getApplicationContext());
		        // These ids only need to be unique inside the cell's RelativeLayout. They must be
		        // set before getId is used in the BELOW rule, or the rule would point at no view.
		        stockRow.setId(1);
		        
		        /* CELL DETAILS */
		        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
		        // Places the detail table under the header line holding side, code, name and
		        // remark.
		        rParams.addRule(RelativeLayout.BELOW, stockRow.getId());
				
				TableLayout cellDetails = new TableLayout(activity.getApplicationContext());
				cellDetails.setLayoutParams(rParams);
				cellDetails.setStretchAllColumns(true);
				cellDetails.setId(2);
				
				RelativeLayout.LayoutParams rParams2 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.FILL_PARENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				rParams2.addRule(RelativeLayout.BELOW, cellDetails.getId());

				/* SIDE */
				RelativeLayout.LayoutParams rParams3 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				// An anchor of -1 is RelativeLayout.TRUE, which turns the alignment on.
				rParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				
				TextView side = new TextView(activity.getApplicationContext());
				side.setLayoutParams(rParams3);
				side.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				side.setTextColor(Color.parseColor("#FFFFFF"));
				side.setWidth(DialogUtil.dpToPx(activity, 50));
				side.setHeight(DialogUtil.dpToPx(activity, 30));
				side.setPadding(DialogUtil.dpToPx(activity, 2), DialogUtil.dpToPx(activity, 2), 
						DialogUtil.dpToPx(activity, 2), DialogUtil.dpToPx(activity, 2));
				side.setGravity(Gravity.CENTER);
				side.setTypeface(Typeface.DEFAULT_BOLD);
				side.setId(11);
				
				// Only "B" and "S" get a label and a coloured background. Any other side value
				// leaves the label blank with no background.
				if("B".equals(order.getSide())) {
					side.setText(activity.getText(R.string.buyText));
					side.setBackgroundDrawable(buyBackground);
				} else if("S".equals(order.getSide())) {
					side.setText(activity.getText(R.string.sellText));
					side.setBackgroundDrawable(sellBackground);
				}

				/* STOCK CODE */
				RelativeLayout.LayoutParams rParams4 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				// The header chains left to right: side, then code right of it, then name right of
				// the code.
				rParams4.addRule(RelativeLayout.RIGHT_OF, side.getId());
				
				TextView stockCode = new TextView(activity.getApplicationContext());
				stockCode.setLayoutParams(rParams4);
				stockCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				stockCode.setTextColor(Color.parseColor("#FFFFFF"));
				stockCode.setPadding(DialogUtil.dpToPx(activity, 20), 0, 0, 0);
				stockCode.setText(order.getStockCode());
				stockCode.setId(12);
				stockCode.setTypeface(Typeface.DEFAULT_BOLD);

				/* STOCK NAME */
				RelativeLayout.LayoutParams rParams5 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				rParams5.addRule(RelativeLayout.RIGHT_OF, stockCode.getId());
				TextView stockName = new TextView(activity.getApplicationContext());
				stockName.setLayoutParams(rParams5);
				stockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				stockName.setTextColor(Color.parseColor("#FFFFFF"));
				stockName.setPadding(0, 0, 0, 0);
				
				// A name is shown only for numeric codes, looked up in the quote cache. If the
				// cache has no entry yet, the name stays blank until a later feed and re-render
				// fill it.
				String sname = "";
				
				if(DialogUtil.isNumeric(order.getStockCode())) {
					sname = this.stockNames.get(Integer.valueOf(order.getStockCode()));
					sname = (sname != null) ? sname : "";
				}
				
				stockName.setText(sname);
				stockName.setWidth(DialogUtil.dpToPx(activity, 175));
				stockName.setId(13);
				stockName.setEllipsize(TextUtils.TruncateAt.END);
				stockName.setHorizontallyScrolling(true);
				stockName.setSingleLine(true);
				stockName.setGravity(Gravity.RIGHT);
				
				/* REMARK */
				RelativeLayout.LayoutParams rParams6 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.WRAP_CONTENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
		        
				// The remark is pinned to the right edge and also kept right of the name. The
				// name's fixed width of 175dp with an end ellipsis stops the two from overlapping.
				rParams6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				rParams6.addRule(RelativeLayout.RIGHT_OF, stockName.getId());
				
				TextView remark = new TextView(activity.getApplicationContext());
				remark.setLayoutParams(rParams6);
				remark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				remark.setTextColor(Color.parseColor("#FFFFFF"));
				remark.setId(14);
				remark.setTypeface(Typeface.DEFAULT_BOLD);
				remark.setText(order.getRemark());
				remark.setWidth(DialogUtil.dpToPx(activity, 50));
				remark.setGravity(Gravity.RIGHT);
				remark.setPadding(0, 0, DialogUtil.dpToPx(activity, 5), 0);
				
				stockRow.addView(side);
				stockRow.addView(stockCode);
				stockRow.addView(stockName);
				stockRow.addView(remark);
				
				/* SUB TABLE ROW (1) */
				RelativeLayout.LayoutParams rParams7 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.FILL_PARENT, 
		        		ViewGroup.LayoutParams.WRAP_CONTENT);
				
				TableRow row1 = new TableRow(activity.getApplicationContext());
				row1.setLayoutParams(rParams7);
				TableRow row2 = new TableRow(activity.getApplicationContext());
				TableRow row3 = new TableRow(activity.getApplicationContext());
				TableRow row4 = new TableRow(activity.getApplicationContext());
				
				row1.setTag("ORDER_BOOK_SUB_TABLE_ROW_1_TAG");
				row2.setTag("ORDER_BOOK_SUB_TABLE_ROW_2_TAG");
				row3.setTag("ORDER_BOOK_SUB_TABLE_ROW_3_TAG");
				row4.setTag("ORDER_BOOK_SUB_TABLE_ROW_4_TAG");
				
				// Row 1 : quantity, price
				TextView quantityLabel = new TextView(activity.getApplicationContext());
				quantityLabel.setTextColor(Color.parseColor("#FFFFFF"));
				quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				quantityLabel.setText(activity.getText(R.string.quantityText));
				
				TextView quantityValue = new TextView(activity.getApplicationContext());
				quantityValue.setWidth(DialogUtil.dpToPx(activity, 50));
				quantityValue.setTextColor(Color.parseColor("#FFFFFF"));
				quantityValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				// setScale(0) without a rounding mode only succeeds when the fraction is zero. For
				// example "1000.00" becomes 1000 and is then formatted. A value such as "1000.5"
				// would throw instead.
				BigDecimal quantity = new BigDecimal(order.getQuantity());
				quantityValue.setText(ValueFormatter.getInstance().format(
						Integer.valueOf(quantity.setScale(0).toPlainString())));
				quantityValue.setId(22);
				quantityValue.setGravity(Gravity.RIGHT);

				TextView priceLabel = new TextView(activity.getApplicationContext());
				priceLabel.setTextColor(Color.parseColor("#FFFFFF"));
				priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				priceLabel.setText(activity.getText(R.string.priceText));
				priceLabel.setPadding(DialogUtil.dpToPx(activity, 10), 0, 0, 0);

				TextView priceValue = new TextView(activity.getApplicationContext());
				priceValue.setTextColor(Color.parseColor("#FFFFFF"));
				priceValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				
				// The price is shown with three decimals only when positive. For example "12.5"
				// becomes 12.500 before formatting, and a zero or negative price shows blank.
				BigDecimal orderPrice = new BigDecimal(order.getPrice());
				
				try {
					if (orderPrice.floatValue() > 0) {
						priceValue.setText(ValueFormatter.getInstance().format(
								orderPrice.setScale(3)));
					}
					else {
						priceValue.setText("");
					}
				} catch (NumberFormatException e) {
					// Any other failure, including setScale(3) on a price with more than three
					// non-zero decimals, leaves the price blank.
					priceValue.setText(orderPrice.setScale(3).toPlainString());
				} catch (NullPointerException e) {
					priceValue.setText("");
				} catch (Exception e) {
					priceValue.setText("");
				}
				
				priceValue.setId(24);
				priceValue.setGravity(Gravity.RIGHT);
				priceValue.setWidth(DialogUtil.dpToPx(activity, 50));
				
				row1.addView(quantityLabel);
				row1.addView(quantityValue);
				row1.addView(priceLabel);
				row1.addView(priceValue);
				
				// Row 2 : filled, pending
				TextView filledLabel = new TextView(activity.getApplicationContext());
				filledLabel.setTextColor(Color.parseColor("#FFFFFF"));
				filledLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				filledLabel.setText(activity.getText(R.string.filledText));

				TextView filledValue = new TextView(activity.getApplicationContext());
				filledValue.setWidth(DialogUtil.dpToPx(activity, 50));
				filledValue.setTextColor(Color.parseColor("#FFFFFF"));
				filledValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				// Filled and pending quantities follow the same whole-number rule as the quantity
				// above.
				BigDecimal filledQuantity = new BigDecimal(order.getFilledQuantity());
				filledValue.setText(ValueFormatter.getInstance().format(
						Integer.valueOf(filledQuantity.setScale(0).toPlainString())));
				
				filledValue.setId(32);
				filledValue.setGravity(Gravity.RIGHT);

				TextView pendingLabel = new TextView(activity.getApplicationContext());
				pendingLabel.setTextColor(Color.parseColor("#FFFFFF"));
				pendingLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				pendingLabel.setText(activity.getText(R.string.pendingText));
				pendingLabel.setPadding(DialogUtil.dpToPx(activity, 10), 0, 0, 0);

				TextView pendingValue = new TextView(activity.getApplicationContext());
				pendingValue.setTextColor(Color.parseColor("#FFFFFF"));
				pendingValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				BigDecimal pendingQuantity = new BigDecimal(order.getPendingQuantity());
				pendingValue.setText(ValueFormatter.getInstance().format(
						Integer.valueOf(pendingQuantity.setScale(0).toPlainString())));
				
				pendingValue.setId(34);
				pendingValue.setGravity(Gravity.RIGHT);

				row2.addView(filledLabel);
				row2.addView(filledValue);
				row2.addView(pendingLabel);
				row2.addView(pendingValue);

				// Row 3 : order type, exchange
				TextView typeLabel = new TextView(activity.getApplicationContext());
				typeLabel.setTextColor(Color.parseColor("#FFFFFF"));
				typeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				typeLabel.setText(activity.getText(R.string.typeText));

				TextView typeValue = new TextView(activity.getApplicationContext());
				typeValue.setWidth(DialogUtil.dpToPx(activity, 50));
				typeValue.setTextColor(Color.parseColor("#FFFFFF"));
				typeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				typeValue.setText(order.getOrderType());
				typeValue.setId(42);
				typeValue.setGravity(Gravity.RIGHT);

				TextView exchangeLabel = new TextView(activity.getApplicationContext());
				exchangeLabel.setTextColor(Color.parseColor("#FFFFFF"));
				exchangeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				exchangeLabel.setText(activity.getText(R.string.exchangeText));
				exchangeLabel.setPadding(DialogUtil.dpToPx(activity, 10), 0, 0, 0);

				TextView exchangeValue = new TextView(activity.getApplicationContext());
				exchangeValue.setId(101);
				exchangeValue.setWidth(DialogUtil.dpToPx(activity, 70));
				// Shows the localized exchange name, falling back to the raw exchange code.
				exchangeValue.setText(getLocalizedName(order.getExchangeCode()));
				exchangeValue.setTextColor(Color.parseColor("#FFFFFF"));
				exchangeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				exchangeValue.setGravity(Gravity.RIGHT);

				row3.addView(typeLabel);
				row3.addView(typeValue);
				row3.addView(exchangeLabel);
				row3.addView(exchangeValue);

				// Row 4 : status, date
				TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The date spans two columns and is right-aligned, next to the status block, which
				// also spans two. Together they fill row 4.
				rowParams.span = 2;
				rowParams.gravity = Gravity.RIGHT;

				TextView dateValue = new TextView(activity.getApplicationContext());
				dateValue.setPadding(DialogUtil.dpToPx(activity, 10), 0, 0, 0);
				dateValue.setSingleLine(true);
				dateValue.setLayoutParams(rowParams);
				dateValue.setTextColor(Color.parseColor("#FFFFFF"));
				dateValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				Date date = null;
				
				// A time that does not parse leaves date null, and the raw string is shown as it
				// is.
				try {
					date = inputDateFormat.parse(order.getTime());
				} catch (ParseException e1) {
					/* Do Nothing */
				}
				
				if(date != null) {
					dateValue.setText(outputDateFormat.format(date));
				} else {
					dateValue.setText(order.getTime());
				}
				
				// Lets the status text fill its parent block, so the coloured background covers
				// the whole two-column span.
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.MATCH_PARENT);
				
				rowParams = new TableRow.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				rowParams.span = 2;
				rowParams.gravity = Gravity.FILL;
				
				RelativeLayout statusParent = new RelativeLayout(activity.getApplicationContext());
				statusParent.setLayoutParams(rowParams);
				statusParent.setGravity(Gravity.CENTER_VERTICAL);
				
				TextView statusValue = new TextView(activity.getApplicationContext());
				statusValue.setLayoutParams(rlParams);
				
				// For name types other than 2 and 3, the status text is shrunk to 12sp and pushed
				// down by 2dp.
				if(this.nameType != 3 && this.nameType != 2) {
					statusParent.setPadding(0, DialogUtil.dpToPx(activity, 2), 0, 0);
					statusValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				} else {
					statusValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				}
				
				statusValue.setTextColor(Color.parseColor("#000000"));
				statusValue.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);
				statusValue.setTypeface(Typeface.DEFAULT_BOLD);
				statusValue.setSingleLine(true);
				statusValue.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				// A marquee repeat limit of 0 means long status text is cut off rather than
				// scrolled.
				statusValue.setMarqueeRepeatLimit(0);
				statusValue.setId(51);
				statusValue.setPadding(0, 0, 0, 0);
				statusValue.setGravity(Gravity.CENTER);
				// The background colour is looked up by status code in
				// AccountPageState.statusColors, and the text in statusLabels from translate.
				statusValue.setBackgroundColor(Color.parseColor(
						AccountPageState.statusColors.get(order.getStatusCode())));
				statusValue.setText(this.statusLabels.get(order.getStatusCode()));
				statusParent.addView(statusValue);
				
				row4.addView(statusParent);
				row4.addView(dateValue);
				
				/* TABLE DETAIL */
				cellDetails.addView(row1);
				cellDetails.addView(row2);
				cellDetails.addView(row3);
				cellDetails.addView(row4);
				/* End Table Detail */
				
				/* CELL */
				cell.addView(stockRow);
				cell.addView(cellDetails);
				/* End CELL */
				
				orderTableRow.addView(cell);
				/* End of ORDER TABLE ROW */
				
				orderTable.addView(orderTableRow);
			
			}
			
			// Closes the dialog opened before the sort request, both when rows were built and when
			// there was no list to show.
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		
		} else {
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}
		
	}
	
	// Looks up the exchange's display name for the current name type, falling back to its code.
	private synchronized String getLocalizedName(String code) {

		// Starts from the code, so an unknown code or any failure below returns the code itself.
		String localizedName = code;
		
		try {
			Iterator<Exchange> iterator = AccountPageState.exchanges.iterator();
			Exchange exchange = null;
			
			while(iterator.hasNext()) {
				exchange = iterator.next();
				
				// The first exchange whose code matches decides the name, and the loop stops
				// there. Within it, an empty or null localized name falls back to the code.
				if(exchange.getExchangeCode().equals(code)) {
					switch(this.nameType) {
					case 2:
						localizedName = (exchange.getBig5Name() != null && !"".equals(exchange.getBig5Name())) ? 
								exchange.getBig5Name(): exchange.getExchangeCode();
						break;
					case 3:
						localizedName = (exchange.getGbName() != null && !"".equals(exchange.getGbName())) ? 
								exchange.getGbName(): exchange.getExchangeCode();
						break;
					default:
						localizedName = (exchange.getEngName() != null && !"".equals(exchange.getEngName())) ? 
								exchange.getEngName(): exchange.getExchangeCode();
						break;
					}
					break;
				}
			}
		
		} catch(Exception e) {
		}
		
		return localizedName;
		
	}

	@Override
	public void applyFilter(HashMap<String, Boolean> map) {

		// Expects onOrder to have filled both lists. The filtered list is emptied and rebuilt in
		// allOrders order.
		this.filteredOrders.clear();
		
		Iterator<OrderBookEntryAlt> iterator = this.allOrders.iterator();
		OrderBookEntryAlt order = null;
		
		while(iterator.hasNext()) {
			order = iterator.next();
			
			// The map value is unboxed, so the map needs an entry for every status code in the
			// list. An order is kept only when its status maps to true.
			if(map.get(order.getStatusCode())) {
				this.filteredOrders.add(order);
			}
		}
		
		// Goes through onClick for radio one. That shows the loading dialog, checks radio one and
		// requests mode 1, so filtering always resets the sort to mode 1.
		this.radioOne.performClick();
	
	}

	@Override
	public HashMap<Integer, Boolean> getCheckedStates() {
		// Returns the field itself rather than a copy.
		return selectionMap;
	}

	@Override
	public void onAmend(String message) {
		(new ErrorDialog(activity, message)).show();
	}

	@Override
	public void onCancel(String orderId) {
		// Shows the loading dialog, publishes a stock name for HKEX orders, and switches to the
		// single-order detail tab. The name is looked up with orderId parsed as an integer key.
		AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, 
				activity.getText(R.string.loadingText).toString());
		
		if("HKEX".equals(selectedOrder.getExchangeCode())) {
			String name = stockNames.get(Integer.valueOf(orderId));
			EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", name);
		}
		
		navigator.onTabSelected("SINGLE_ORDER_DETAIL");
	
	}

	@Override
	public void onClose() {
		// Routes by the selected order's exchange: HKEX orders open MODIFY_ORDER, and every other
		// exchange opens MODIFY_GLOBAL_ORDER.
		if("HKEX".equals(selectedOrder.getExchangeCode())) {
			navigator.onTabSelected("MODIFY_ORDER");
		} else {
			navigator.onTabSelected("MODIFY_GLOBAL_ORDER");
		}
	}

	@Override
	public void onResult(ResultData data) {

		// Closes any pending loading dialog before showing the result, so the two dialogs are not
		// stacked.
		if(AccountPageState.loadingDialog != null) {
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}
		
		(new ResultDialog(activity, data, navigator)).show();
		
	}

	@Override
	public void onOrder(OrderData data) {
		
		// The filtered list is replaced by a full copy on every load, so any earlier filter is
		// dropped.
		allOrders = data.getOrders();
		filteredOrders = new ArrayList<OrderBookEntryAlt>();
		filteredOrders.addAll(allOrders);
		
		// Only numeric codes are collected, deduplicated by their exact string. For example "5"
		// and "00005" would both be kept and requested.
		for (OrderBookEntryAlt order : allOrders) {
			
			if (DialogUtil.isNumeric(order.getStockCode()) && 
					!stockCodes.contains(order.getStockCode())) {
				stockCodes.add(order.getStockCode());
			}
		}
		
		stockCount = stockCodes.size();
		
		// With no numeric codes no quote subscription is made, so the rows are rebuilt and the
		// loading dialog is closed here.
		if (stockCodes.size() > 0) {
			// The three topic codes are passed unchanged to the quote request, together with the
			// stored user, broker and session credentials.
			ArrayList<String> topics = new ArrayList<String>();
			topics.add("A1");
			topics.add("A8");
			topics.add("A3");
			
			// The rows are not rebuilt here. Rendering and closing the dialog wait for
			// onFeedReceived.
			ChartManager.getInstance().requestQuotes(
					CredentialStore.getInstance().getUserId(),
					CredentialStore.getInstance().getBrokerCode(),
					CredentialStore.getInstance().getSessionKey(),
					LanguageConverter.toQuoteLanguage(this.nameType), false, 
					stockCodes, topics);
		} else {
			// Renders with whichever mode is checked, rather than forcing mode 1.
			OrderSortManager.requestSort(currentSort());
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}
		
	}

	/**
	 * The sort mode is derived by OrderSortManager from the third and second radios.
	 */
	private int currentSort() {
		return OrderSortManager.checkedMode(radioThree, radioTwo);
	}

	@Override
	public void onFeedReceived(FeedData feed) {

		boolean update = false;
		
		for(IndexItem item : feed.getItems()) {
			
			// The ".HK" suffix is removed before matching, so "00005.HK" matches the order code
			// "00005" only when the order used that same string.
			String code = item.getFullCode().replace(".HK", "");

			if (stockCodes.contains(code)) {
				// The cache key comes from the item id, not from the code. It must be numeric, and
				// "00005" and "5" both give key 5, the same key used for rendering and row taps.
				if(item.getId() != null && item.getId().length() > 0) {
					if (DialogUtil.isNumeric(item.getId())) {
						Integer id = Integer.parseInt(item.getId());
						stockNames.put(id, item.getName());
						lotSizes.put(id, item.getLotSize());
						spreadTypes.put(id, item.getSpreadTableKey());
						update = true;
					}
				}
			}
		}
		
		// The total is refreshed only when at least one item was cached. The request for the
		// checked tab is sent after every feed, even one with no matches.
		if (update) {
			// The total label shows the feed's total count appended to the localized label text.
			TextView total = (TextView) tabView.findViewById(R.id.totalViewId);
			total.setText(this.activity.getText(R.string.totalLabel).toString() + feed.getTotalCount());
		}
		
		OrderSortManager.requestSort(currentSort());
	}

}
