/*
 * Builds and drives an Android tab that lists orders from an order book as a scrollable table and
 * reacts to taps on its rows, buttons and radio buttons. An order list arrives through onOrder,
 * which copies it into a working list and collects the numeric stock codes. requestDetails then
 * asks LoginService for stock details in groups of five. onQuoteName caches names and subscribes
 * each named code, and onStockInfo caches lot size and spread type and asks OrderSortManager for a
 * sort in the mode picked by the radios, after which sortAndRender rebuilds every row and closes
 * the shared loading dialog. Tapping a row publishes that order and its cached details on EventBus
 * and opens an OrderActionDialog, whose callbacks navigate to other tabs; register must run before
 * any of this is delivered.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.listener.StockInfoListener;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.message.response.StockInfo;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.listener.OrderFilterListener;
import com.evvevik.ayers.accountpage.listener.OrderActionListener;
import com.evvevik.ayers.accountpage.listener.OrderSortListener;
import com.evvevik.ayers.accountpage.comparator.AllOrderComparator;
import com.evvevik.ayers.accountpage.comparator.BuyOrderComparator;
import com.evvevik.ayers.accountpage.comparator.SellOrderComparator;
import com.evvevik.ayers.accountpage.dialog.ErrorDialog;
import com.evvevik.ayers.accountpage.dialog.OrderActionDialog;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.accountpage.manager.OrderSortManager;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.listener.OrderListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.ipo.ExchangeListResponse.Exchange;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.drawable.DrawableLoader;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

/**
 * One object serves as the tab's content factory, its click handler and the listener for orders,
 * results, quote names, stock info, sorting, filtering and order actions, so every callback reads
 * and writes the same fields below.
 */
public final class OrderListTab
 implements View.OnClickListener, TabHost.TabContentFactory, OrderActionListener, OrderSortListener,
 OrderFilterListener, ResultListener, OrderListener, QuoteNameListener, StockInfoListener
{
	// //////////////////
	// C L A S S //
	// //////////////////
		// / Static Data - / /
	private static final SimpleDateFormat parsedDateFormat;
	/**
	 * Uses the same pattern as parsedDateFormat, so a parsed order date is written back in the
	 * same layout; both formatters are static and shared by every instance.
	 */
	private static final SimpleDateFormat displayDateFormat;

	// / Member Data- / /
	private AccountPageCallback navigator = null;

	// Drawables
	private Drawable buyBackground = null;
	/**
	 * Both label backgrounds are loaded once in the constructor, and the same Drawable object is
	 * set on every buy or sell label the render creates.
	 */
	private Drawable sellBackground = null;

	// Page State
	private byte displayMode = 2;
	/**
	 * Stays 2 until setLocale replaces it; 2 and 3 pick the Big5 and GB exchange names and 15sp
	 * status text, and any other value picks English names and 12sp status text with extra top
	 * padding.
	 */
	private TableLayout orderTable = null;

	// Activity
	private View tabView = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Key for every registration in register and unregister, and the account passed with every
	 * LoginService request; the constructor always overwrites the -1.
	 */
	private byte accountType = -1;

	// Request Handling
	// requests will be sent in batches of 5
	// -- keeps track of gui table row indices
	private ConcurrentHashMap<String, Integer> rowIndexByKey = null;
	// -- stores stock code and name
	private ConcurrentHashMap<Integer, String> stockNameByCode = null;
	/**
	 * Filled by onStockInfo and read only when a row is tapped; a numeric code with no entry yet
	 * yields null rather than the -1 fallback.
	 */
	private ConcurrentHashMap<Integer, Integer> lotSizeByCode = null;
	private ConcurrentHashMap<Integer, String> orderNameById = null;
	/**
	 * Unlike the other stock caches, clearCaches leaves this map alone, so entries survive a
	 * reload until the next onStockInfo for the same code overwrites them.
	 */
	private ConcurrentHashMap<Integer, Byte> spreadTypeByCode = null;
	// -- stores status labels
	private HashMap<String, String> statusLabels = null;
	// -- stores the stock ids to request details for in batches of 5
	private ArrayList<Integer> selectedIds = null;
	// -- number of selected stocks
	private int selectedCount = 0;
	
	// GUI Buttons
	private Button infoButton = null;
	private Button helpButton = null;
	private ImageButton refreshButton = null;

	// Radio Buttons
	private RadioButton allRadio = null;
	private RadioButton sellRadio = null;
	/**
	 * Each radio's tag holds AccountPageState.selectedTag or unselectedTag, and selectRadio and
	 * the sort mode read this state rather than the RadioButton's checked flag.
	 */
	private RadioButton buyRadio = null;
	
	// Order Data
	private ArrayList<OrderBookEntryAlt> allOrders = null;
	/**
	 * Null until the first onOrder; sortAndRender sorts it in place, and applyFilter rebuilds it
	 * from allOrders.
	 */
	private ArrayList<OrderBookEntryAlt> filteredOrders = null;
	/**
	 * Set only by a row tap, and dereferenced by onCancel and onClose, so those two assume a row
	 * has been tapped first.
	 */
	private OrderBookEntryAlt selectedOrder = null;
	/**
	 * Handed out live by getCheckedStates; nothing in this class writes to it.
	 */
	private HashMap<Integer, Boolean> selectionMap = null;
	
	// GUI Elements
	private ScrollView scrollView = null;
	
    static
    {
        // Pattern for the raw order date text coming from the order data.
        parsedDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

	// ///////////////////////////////////////////
	// C O N S T R U C T O R S //
	// ///////////////////////////////////////////
	public OrderListTab(Activity activity,byte accountType,
						AccountPageCallback navigator)
	{
		// Attributes
		this.activity = activity;
		// The navigator receives the tab names chosen in onCancel, onClose and by the result
		// dialog.
		this.navigator = navigator;
		this.accountType = accountType;
			
		// All caches are created here, before any listener can be registered, so callbacks never
		// see a null map or list.
		this.selectionMap = new HashMap<Integer, Boolean>();
		this.rowIndexByKey = new ConcurrentHashMap<String, Integer>();
		this.stockNameByCode = new ConcurrentHashMap<Integer, String>();
		this.lotSizeByCode = new ConcurrentHashMap<Integer, Integer>();
		this.orderNameById = new ConcurrentHashMap<Integer, String>();
		this.spreadTypeByCode = new ConcurrentHashMap<Integer, Byte>();
		this.statusLabels = new HashMap<String, String>();
		this.selectedIds = new ArrayList<Integer>();
		
		// Loaded once and reused for every row, instead of being fetched again on each render.
		this.buyBackground = DrawableLoader.getInstance().getDrawable(activity,
				R.drawable.buy_label_background);
		this.sellBackground = DrawableLoader.getInstance().getDrawable(activity,
				R.drawable.sell_label_background);

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once; createTabContent hands back this same view for every tag.
		tabView = inflater.inflate(R.layout.order_list_tab, null);

		// Scroll View
		if (scrollView == null)
			scrollView = (ScrollView) tabView.findViewById(R.id.order_scroll_view);
		
		// GUI components
		if (infoButton == null)
		{
			// The fields are still null here, so each lookup runs once, and every button and radio
			// sends its clicks to onClick.
			infoButton = (Button) tabView.findViewById(R.id.info_button);
			infoButton.setOnClickListener(this);
		}

		if (helpButton == null)
		{
			helpButton = (Button) tabView.findViewById(R.id.help_button);
			helpButton.setOnClickListener(this);
		}

		if (refreshButton == null)
		{
			refreshButton = (ImageButton) tabView
					.findViewById(R.id.refresh_button);
			refreshButton.setOnClickListener(this);
		}

		// Radio Buttons
		if (allRadio == null)
		{
			allRadio = (RadioButton) tabView
					.findViewById(R.id.all_radio);
			allRadio.setOnClickListener(this);
		}

		if (sellRadio == null)
		{
			sellRadio = (RadioButton) tabView
					.findViewById(R.id.sell_radio);
			sellRadio.setOnClickListener(this);
		}

		if (buyRadio == null)
		{
			buyRadio = (RadioButton) tabView
					.findViewById(R.id.buy_radio);
			buyRadio.setOnClickListener(this);
		}

		// Starts with All checked and the other two unchecked, which matches sort mode 1 that
		// onClick requests for the All radio.
		this.allRadio.setTag(AccountPageState.selectedTag);
		this.allRadio.setButtonDrawable(activity.getResources().getDrawable(
				R.drawable.radio_checked));
		this.sellRadio.setTag(AccountPageState.unselectedTag);
		this.sellRadio.setButtonDrawable(activity.getResources().getDrawable(
				R.drawable.radio_unchecked));
		this.buyRadio.setTag(AccountPageState.unselectedTag);
		this.buyRadio.setButtonDrawable(activity.getResources().getDrawable(
				R.drawable.radio_unchecked));

		// initialize the order table
		this.orderTable = (TableLayout) tabView
				.findViewById(R.id.order_table);
	}

	// ////////////////////////////
	// M E T H O D S //
	// ////////////////////////////
	// / Miscellaneous - / /
	public void setLocale(short locale)
	{
		// resolve the display mode for the locale
		this.displayMode = AccountUtil.toSizeCode(locale);

		// Keys are the status codes returned by an order's getStatus; each label is the code plus
		// localized text, for example "REJ - " followed by the status_rej string. A status with no
		// key makes the render's lookup return null, so its status cell shows no label.
		statusLabels.put("NEW","NEW - "
		+ activity.getText(R.string.status_new).toString());
		statusLabels.put("WA","WA - "
		+ activity.getText(R.string.status_wa).toString());
		statusLabels.put("PRO","PRO - "
		+ activity.getText(R.string.status_pro).toString());
		statusLabels.put("Q","Q - "
		+ activity.getText(R.string.status_q).toString());
		statusLabels.put("REJ","REJ - "
		+ activity.getText(R.string.status_rej).toString());
		statusLabels.put("PEX","PEX - "
		+ activity.getText(R.string.status_pex).toString());
		statusLabels.put("FEX","FEX - "
		+ activity.getText(R.string.status_fex).toString());
		statusLabels.put("CAN","CAN - "
		+ activity.getText(R.string.status_can).toString());

		// set the radio button text
		((RadioButton) tabView.findViewById(R.id.all_radio))
				.setText(activity.getText(R.string.all_radio_label));
		((RadioButton) tabView.findViewById(R.id.sell_radio))
				.setText(activity.getText(R.string.sell_radio_label));
		((RadioButton) tabView.findViewById(R.id.buy_radio))
				.setText(activity.getText(R.string.buy_radio_label));
		
		((TextView) tabView.findViewById(R.id.order_list_title))
				.setText(activity.getText(R.string.order_list_title));
	}

	/**
	 * Subscribes this single object under accountType to the index and news handlers and to both
	 * quote listeners, and enrolls it with OrderSortManager so that requestSort calls reach
	 * sortAndRender.
	 */
	public void register()
	{
		OrderSortManager.getInstance().register(this);
		MessageDispatcher.getInstance().registerIndexHandler(accountType, (OrderListener) this);
		MessageDispatcher.getInstance().registerNewsHandler(accountType, (ResultListener) this);

		QuoteSubscriptionManager.getInstance().addListener(accountType, (StockInfoListener) this);
		QuoteSubscriptionManager.getInstance().addListener(accountType, (QuoteNameListener) this);
	}

	public void unregister()
	{
		// Removal passes only accountType and never this instance, and undoes each of the five
		// registrations made in register.
		MessageDispatcher.getInstance().unregisterIndexHandler(accountType);
		MessageDispatcher.getInstance().unregisterNewsHandler(accountType);

		QuoteSubscriptionManager.getInstance().removeStockInfoListener(accountType);
		QuoteSubscriptionManager.getInstance().removeQuoteNameListener(accountType);

		OrderSortManager.getInstance().unregister();
	}

	/**
	 * Called by onOrder with the selectedIds field itself, so any later change to that list also
	 * changes what was passed here.
	 */
	private void requestDetails(ArrayList<Integer> selectedIds)
	{
		int totalCount = selectedIds.size();
		
		// With no ids there is no name request to wait for, so the table is rendered here, which
		// also closes the loading dialog.
		if (totalCount <= 0)
		{
			OrderSortManager.requestSort(currentSort());
			return;
		}
		
		// The division and remainder below use a literal 5 rather than this variable, so changing
		// the batch size means changing all three places.
		int boundary = 5;
		
		/**************************************************
		 * To split the requests in batches of 5 		  *
		 **************************************************/
		if (totalCount > boundary)
		{
			// Ceiling of totalCount over 5; for 12 ids, 12 / 5 = 2 and 12 % 5 = 2 > 0 adds one,
			// giving 3 batches holding ids 0–4, 5–9 and 10–11.
			int noBatch = (int) (totalCount / 5)
					+ (totalCount % 5 > 0 ? 1 : 0);
			
			ArrayList<Integer> idList = null;
			
			for (int b = 0; b < noBatch; b++)
			{
				idList = new ArrayList<Integer>();
				
				for (int l = 0; l < boundary; l++)
				{
					// Guards the last, partial batch; for 12 ids the third batch tries offsets 10
					// through 14 and keeps only 10 and 11.
					if (((int) (b * boundary) + l) < totalCount)
						// add the id to the list
						idList.add(selectedIds.get((int) (b * boundary) + l));
				}
				
				// A failed batch renders the table with whatever is cached, which also closes the
				// loading dialog, but the loop still sends the remaining batches.
				try
				{
					// The instance returned is discarded; requestStockInfo and subscribeStocks are
					// called through the class.
					LoginService.getInstance();
					LoginService.requestStockInfo(accountType, idList, displayMode);
				}
				catch (LoginException e)
				{
					OrderSortManager.requestSort(currentSort());
				}
				
				// clear the list ready for the next batch
				idList = null;
			}
		}
		else
		{
			// Between one and five ids fit in a single request, so the whole list is sent unsplit.
			try
			{
				LoginService.getInstance();
				LoginService.requestStockInfo(accountType, selectedIds, displayMode);
			}
			catch (LoginException e)
			{
				OrderSortManager.requestSort(currentSort());
			}
		}
	}

	/**
	 * Clearing first matters because onOrder only adds codes not yet in selectedIds, so stale
	 * codes from an earlier list would otherwise stay.
	 */
	public void reload()
	{
		// clear any existing cache
		clearCaches();
		// request the orders
		RequestSender.getInstance().sendQuery("");
	}

	/**
	 * Re-requests details for every collected id in one unbatched call and then subscribes all of
	 * them; a LoginException from either call is ignored and leaves the table as it is.
	 */
	public void requestUpdates()
	{
		try
		{
			LoginService.getInstance();
			LoginService.requestStockInfo(accountType, selectedIds, displayMode);
		}
		catch (LoginException e)
		{
		}

		try
		{
			LoginService.getInstance();
			LoginService.subscribeStocks(accountType, selectedIds, false, false);
		}
		catch (LoginException e)
		{
		}
	}

	/**
	 * Runs at the start of every render, and because onStockInfo triggers a render, each incoming
	 * stock update returns the list to the top.
	 */
	public void resetTable()
	{
		// clear the existing data
		ViewCleaner.clean(orderTable);
		// Only a hint to the VM after the old rows are cleared; nothing below depends on it.
		System.gc();
		// reset scroll position
		scrollView.scrollTo(0, 0);
	}

	/**
	 * Leaves spreadTypeByCode, statusLabels, rowIndexByKey and both order lists untouched, and
	 * resets the count together with the id list so they agree.
	 */
	public void clearCaches()
	{
		// clear caches
		stockNameByCode.clear();
		orderNameById.clear();
		lotSizeByCode.clear();
		selectedIds.clear();
		this.selectedCount = 0;
	}
	
	/**
	 * Searches AccountPageState.exchanges in order and stops at the first entry whose code
	 * matches. Mode 2 prefers the Big5 name, mode 3 the GB name and any other mode the English
	 * name, falling back to the code when the chosen name is null or empty. An unmatched code, or
	 * any exception during the search, returns the argument unchanged, because the reassignment
	 * happens only after a match.
	 */
	private synchronized String getDisplayName(String exchangeCode)
	{
		try
		{
			for (Exchange exch : AccountPageState.exchanges)
			{
				if (exch.getExchangeCode().equals(exchangeCode))
				{
					switch (this.displayMode)
					{
						case 2:
							if (exch.getBig5Name() != null && !"".equals(exch.getBig5Name()))
								exchangeCode = exch.getBig5Name();
							else
								exchangeCode = exch.getExchangeCode();
							break;
						case 3:
							if (exch.getGbName() != null && !"".equals(exch.getGbName()))
								exchangeCode = exch.getGbName();
							else
								exchangeCode = exch.getExchangeCode();
							break;
						default:
							if (exch.getEngName() != null && !"".equals(exch.getEngName()))
								exchangeCode = exch.getEngName();
							else
								exchangeCode = exch.getExchangeCode();
							break;
					}
					break;
				}
			}

			return (exchangeCode);
		}
		catch (Exception e)
		{
			return (exchangeCode);
		}
	}

	// ///////////////////////////////
	// I N T E R F A C E S //
	// ///////////////////////////////
	// / TabContentFactory - / /
	@Override
	public View createTabContent(String tag)
	{
		// The tag is ignored; every call returns the single view inflated in the constructor.
		return tabView;
	}

	// / OnClickListener - / /
	@Override
	public void onClick(View v)
	{
		// Refresh forces All, empties the caches and sends a new query, then shows the loading
		// dialog that sortAndRender or onResult later closes.
		if (v.equals(refreshButton))
		{
			selectRadio(allRadio);
			clearCaches();
			reload();
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
		}
		else if (v.equals(helpButton))
		{
			new InfoDialog(activity).show();
		}
		else if (v.equals(infoButton))
		{
			new ActionDialog(activity).show();
		}
		else if (v.equals(buyRadio))
		{
			// The loading dialog is shown before the sort request, so the dismissal at the end of
			// sortAndRender finds it; codes 3, 2 and 1 match the cases in sortAndRender.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
			selectRadio(buyRadio);
			OrderSortManager.requestSort(3);
		}
		else if (v.equals(sellRadio))
		{
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
			selectRadio(sellRadio);
			OrderSortManager.requestSort(2);
		}
		else if (v.equals(allRadio))
		{
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
			selectRadio(allRadio);
			OrderSortManager.requestSort(1);
		}
		else if (v.getParent().equals(orderTable))
		{
			// set the selected data
			selectedOrder = (OrderBookEntryAlt) v.getTag();
			
			// Only the rows built in sortAndRender are direct children of orderTable, and each
			// carries its order as its tag.
			EventBus.getInstance().put("ORDER_BOOK_ORDER", selectedOrder);
			// find the stock name and set
			try{
				// Integer.valueOf throws for a non-numeric code, so such orders publish an empty
				// name; a numeric code with no cached name publishes the null that get returns.
				EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNameByCode.get(Integer.valueOf(selectedOrder.getStockCode())));
			} catch (Exception e){
				EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
			}
			
			// find the lot size and set
			try{
				// The fallback -1 is reached only for a non-numeric or null stock code; a numeric
				// code not yet cached publishes null.
				EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", lotSizeByCode.get(Integer.valueOf(selectedOrder.getStockCode())));
			} catch (Exception e){
				EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
			}
			
			// find the spread type and set
			try{
				// Same lookup rule as the lot size: -1 as a byte for a non-numeric code, null for
				// a numeric code with no cached spread type yet.
				EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", spreadTypeByCode.get(Integer.valueOf(selectedOrder.getStockCode())));
			} catch (Exception e){
				EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
			}
			
			// This tab is passed as the dialog's listener, which links the dialog to onAmend,
			// onCancel and onClose.
			new OrderActionDialog(activity, this).show();
		}
	}

	/**
	 * The tags must be Integers, since each branch casts them; a radio whose tag is already
	 * selectedTag is left alone, and otherwise it becomes checked and the other two are reset to
	 * unchecked.
	 */
	private void selectRadio(RadioButton rb)
	{
		if (rb.equals(buyRadio))
		{
			if (((Integer) buyRadio.getTag()).equals(AccountPageState.unselectedTag))
			{
				buyRadio.setTag(AccountPageState.selectedTag);
				buyRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_checked));
				sellRadio.setTag(AccountPageState.unselectedTag);
				sellRadio.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_unchecked));
				allRadio.setTag(AccountPageState.unselectedTag);
				allRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_unchecked));
			}
		}
		else if (rb.equals(sellRadio))
		{
			if (((Integer) sellRadio.getTag()).equals(AccountPageState.unselectedTag))
			{
				sellRadio.setTag(AccountPageState.selectedTag);
				sellRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_checked));
				buyRadio.setTag(AccountPageState.unselectedTag);
				buyRadio.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_unchecked));
				allRadio.setTag(AccountPageState.unselectedTag);
				allRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_unchecked));
			}
		}
		else if (rb.equals(allRadio))
		{
			if (((Integer) allRadio.getTag()).equals(AccountPageState.unselectedTag))
			{
				allRadio.setTag(AccountPageState.selectedTag);
				allRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_checked));
				sellRadio.setTag(AccountPageState.unselectedTag);
				sellRadio.setButtonDrawable(activity.getResources()
						.getDrawable(R.drawable.radio_unchecked));
				buyRadio.setTag(AccountPageState.unselectedTag);
				buyRadio.setButtonDrawable(activity.getResources().getDrawable(
						R.drawable.radio_unchecked));
			}
		}
	}

	// / QuoteNameListener - / /
	@Override
	public void onQuoteName(QuoteNameSnapshot q)
	{
		processStockNames(q);
	}

	/**
	 * Synchronized, so it cannot run together with getDisplayName on this instance. For a snapshot
	 * mapping 5 to a name and 7 to "", code 5 is cached and subscribed alone, while 7 is dropped
	 * from selectedIds and never subscribed.
	 */
	private synchronized void processStockNames(QuoteNameSnapshot q)
	{
		if (q != null && q.getNames().size() > 0)
		{
			for (Integer key : q.getNames().keySet())
			{
				// The removal below boxes the key, so it uses List.remove(Object) and drops the
				// matching id; an int argument would remove by position instead.
				if (q.getName(key.intValue()) != null
						&& !"".equals(q.getName(key.intValue())))
					stockNameByCode.put(key, q.getName(key.intValue()));
				else
				{
					// no name available, drop the id
					selectedIds.remove(Integer.valueOf(key.intValue()));
					// Keeps the count in step with the list after each dropped id.
					selectedCount = selectedIds.size();
					continue;
				}

				// A fresh single-element list for each named code, so each name received leads to
				// its own subscribeStocks call.
				ArrayList<Integer> quoteIds = new ArrayList<Integer>();
				quoteIds.add(key);

				try
				{
					LoginService.getInstance();
					LoginService.subscribeStocks(accountType, quoteIds, false, false);
				}
				catch (LoginException e1)
				{
				}
			}
		}
	}

	// / StockInfoListener - / /
	@Override
	public void onStockInfo(StockInfo qs)
	{
		// Every quote response rebuilds the whole table in the currently selected order. The lot
		// size and spread type stored here are read when a row is tapped.
		this.lotSizeByCode.put(qs.getStockCode(), qs.getLotSize());
		// Both maps use the stock code from the response as their key, matching the Integer keys
		// built from numeric order codes.
		this.spreadTypeByCode.put(qs.getStockCode(), qs.getSpreadTableId());
		
		OrderSortManager.requestSort(currentSort());
	}
	
	/**
	 * Derives the mode from the radio tags, so a render caused by data arriving keeps the buy,
	 * sell or all view the user picked.
	 */
	private int currentSort()
	{
		return OrderSortManager.checkedMode(buyRadio, sellRadio);
	}

	// / sorting - / /
	@Override
	public void sortAndRender(int sortElement)
	{
		// reset the table
		resetTable();
		// clear the caches
		this.rowIndexByKey.clear();
		// sort the ArrayList in descending order
		if (filteredOrders != null)
		switch (sortElement)
		{
			// Every case sorts ascending with its comparator and then reverses the list to get
			// descending order; any other sortElement leaves the order unchanged but still
			// rebuilds the rows.
			case 1:
				Collections.sort(filteredOrders,
						new AllOrderComparator());
				Collections.reverse(filteredOrders);
				break;
			case 2:
				Collections.sort(filteredOrders,
						new SellOrderComparator());
				Collections.reverse(filteredOrders);
				break;
			case 3:
				Collections.sort(filteredOrders,
						new BuyOrderComparator());
				Collections.reverse(filteredOrders);
				break;
		}

		if (filteredOrders != null)
		{
			Iterator<OrderBookEntryAlt> listIterator = filteredOrders
					.iterator();
	
			// Counts the rendered rows; it sets the alternating background and the stored row
			// index, and it is incremented only in the put below.
			int displayCounter = 0;
			DisplayMetrics outMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
	
			while (listIterator.hasNext())
			{
				OrderBookEntryAlt obEntry = listIterator.next();
	
					// parent row
				RelativeLayout.LayoutParams parentRowLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
				TableRow tableRow = new TableRow(activity.getApplicationContext());
				tableRow.setOnClickListener(this);
				tableRow.setLayoutParams(parentRowLayoutParams);
				tableRow.setTag(obEntry);
		
				tableRow.setPadding(DialogUtil.dpToPx(activity, 1.0F), DialogUtil.dpToPx(
						activity, 1.0F), DialogUtil.dpToPx(activity, 1.0F), DialogUtil
						.dpToPx(activity, 1.0F));
		
				// Row 0 gets #334053, row 1 #161E2D, row 2 #334053 again, and so on.
				if (displayCounter % 2 == 0)
					tableRow.setBackgroundColor(Color.parseColor("#334053"));
				else
					tableRow.setBackgroundColor(Color.parseColor("#161E2D"));
		
					// A numeric code is normalized through Integer, so "00005" is stored as "5" to
					// match the Integer keys of the stock caches, while a non-numeric code is kept
					// as is. A second order with the same code overwrites the first one's index.
					rowIndexByKey.put(DialogUtil.isNumeric(obEntry.getStockCode()) ? 
								String.valueOf(Integer.valueOf(obEntry.getStockCode())) : 
								obEntry.getStockCode(), displayCounter++);
	
				// parent view
				TableRow.LayoutParams parentLayoutParams = new TableRow.LayoutParams(
						outMetrics.widthPixels, LayoutParams.WRAP_CONTENT);
				parentLayoutParams.gravity = Gravity.FILL;
		
				RelativeLayout parentRelativeLayout = new RelativeLayout(activity
						.getApplicationContext());
				parentRelativeLayout.setLayoutParams(parentLayoutParams);
		
				RelativeLayout topRelativeLayout = new RelativeLayout(activity
						.getApplicationContext());
				// Ids 1 and 2 are reused in every row; RelativeLayout resolves BELOW only among
				// siblings in the same parent, so the repeats don't clash.
				topRelativeLayout.setId(1);
		
				RelativeLayout.LayoutParams subTableLayoutParams =
					new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
				subTableLayoutParams.addRule(RelativeLayout.BELOW,
											 topRelativeLayout.getId()
				);

				TableLayout subTable = new TableLayout(activity.getApplicationContext());
				subTable.setLayoutParams(subTableLayoutParams);
				subTable.setStretchAllColumns(true);
				subTable.setId(2);
		
				RelativeLayout.LayoutParams subTopLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
				subTopLayoutParams.addRule(RelativeLayout.BELOW, subTable.getId());
	
				// top relative layout items
				RelativeLayout.LayoutParams buyOrSellTextViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
				// -1 is RelativeLayout.TRUE, the subject value for rules such as ALIGN_PARENT_LEFT
				// that take no anchor id.
				buyOrSellTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
													  -1
				);

				final TextView buyOrSellTextView = new TextView(activity.getApplicationContext());
				buyOrSellTextView.setLayoutParams(buyOrSellTextViewLayoutParams);
				buyOrSellTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
											  15
				);

				buyOrSellTextView.setTextColor(Color.parseColor("#FFFFFF"));
				buyOrSellTextView.setWidth(DialogUtil.dpToPx(activity, 50.0F));
				buyOrSellTextView.setHeight(DialogUtil.dpToPx(activity, 30.0F));
				buyOrSellTextView.setPadding(DialogUtil.dpToPx(activity, 2.0F), DialogUtil
						.dpToPx(activity, 2.0F), DialogUtil.dpToPx(activity, 2.0F), DialogUtil
						.dpToPx(activity, 2.0F));
				buyOrSellTextView.setGravity(Gravity.CENTER);
				buyOrSellTextView.setTypeface(Typeface.DEFAULT_BOLD);
				buyOrSellTextView.setId(11);
	
				// "B" and "S" are the only sides recognized; any other value leaves the label with
				// no text and no background.
				if ("B".equals(obEntry.getSide()))
				{
					buyOrSellTextView.setText(activity
							.getText(R.string.buy));
					buyOrSellTextView.setBackgroundDrawable(buyBackground);
				}
				else if ("S".equals(obEntry.getSide()))
				{
					buyOrSellTextView.setText(activity
							.getText(R.string.sell));
					buyOrSellTextView.setBackgroundDrawable(sellBackground);
				}
		
				RelativeLayout.LayoutParams stockCodeTextViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Ids 11 to 14 form a chain across the top line: code right of the side label,
				// name right of the code, and time pinned to the right edge.
				stockCodeTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
						buyOrSellTextView.getId());
		
				final TextView stockCodeTextView = new TextView(activity
						.getApplicationContext());
				stockCodeTextView.setLayoutParams(stockCodeTextViewLayoutParams);
				stockCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				stockCodeTextView.setTextColor(Color.parseColor("#FFFFFF"));
				stockCodeTextView.setPadding(DialogUtil.dpToPx(activity, 20.0F), 0, 0, 0);
				stockCodeTextView.setText(obEntry.getStockCode());
				stockCodeTextView.setId(12);
				stockCodeTextView.setTypeface(Typeface.DEFAULT_BOLD);
	
				RelativeLayout.LayoutParams stockNameTextViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				stockNameTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
						stockCodeTextView.getId());
		
				final TextView stockNameTextView = new TextView(activity
						.getApplicationContext());
				stockNameTextView.setLayoutParams(stockNameTextViewLayoutParams);
				stockNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				stockNameTextView.setTextColor(Color.parseColor("#FFFFFF"));
				stockNameTextView.setPadding(0, 0, 0, 0);
		
				String stockName = "";
				// Names are looked up only for numeric codes, through the same Integer key, so a
				// row rendered before its onQuoteName arrives shows an empty name until the next
				// render.
				if (DialogUtil.isNumeric(obEntry.getStockCode()))
				{
					stockName = stockNameByCode.get(Integer.valueOf(obEntry.getStockCode()));
					if (stockName == null)
						stockName = "";
				}
		
				stockNameTextView.setText(stockName);
				stockNameTextView.setWidth(DialogUtil.dpToPx(activity, 175.0F));
				stockNameTextView.setId(13);
				stockNameTextView.setEllipsize(TruncateAt.END);
				stockNameTextView.setHorizontallyScrolling(true);
				stockNameTextView.setSingleLine(true);
				stockNameTextView.setGravity(Gravity.RIGHT);
	
				RelativeLayout.LayoutParams topTimeTextViewLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				topTimeTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				topTimeTextViewLayoutParams.addRule(RelativeLayout.RIGHT_OF,
						stockNameTextView.getId());
		
				final TextView topTimeTextView = new TextView(activity
						.getApplicationContext());
				topTimeTextView.setLayoutParams(topTimeTextViewLayoutParams);
				topTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				topTimeTextView.setTextColor(Color.parseColor("#FFFFFF"));
				topTimeTextView.setId(14);
				topTimeTextView.setTypeface(Typeface.DEFAULT_BOLD);
				topTimeTextView.setText(obEntry.getTime());
				topTimeTextView.setGravity(Gravity.RIGHT);
				topTimeTextView.setPadding(0, 0, DialogUtil.dpToPx(activity, 5.0F), 0);
	
				// sub table contents

				// row 1
				RelativeLayout.LayoutParams row1LayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				final TableRow row1 = new TableRow(activity
						.getApplicationContext());
				row1.setLayoutParams(row1LayoutParams);
		
				// row 2
				final TableRow row2 = new TableRow(activity
						.getApplicationContext());
	
				// row 3
				final TableRow row3 = new TableRow(activity
						.getApplicationContext());
	
				// row 4
				final TableRow row4 = new TableRow(activity
						.getApplicationContext());

				row1.setTag("ORDER_BOOK_SUB_TABLE_ROW_1_TAG");
				row2.setTag("ORDER_BOOK_SUB_TABLE_ROW_2_TAG");
				row3.setTag("ORDER_BOOK_SUB_TABLE_ROW_3_TAG");
				row4.setTag("ORDER_BOOK_SUB_TABLE_ROW_4_TAG");

				final TextView lotsPrefixTextView = new TextView(activity.getApplicationContext());
				lotsPrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				lotsPrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				lotsPrefixTextView.setText(activity.getText(R.string.lots_label));

				final TextView lotsTextView = new TextView(activity.getApplicationContext());
				lotsTextView.setWidth(DialogUtil.dpToPx(activity, 50.0F));
				lotsTextView.setTextColor(Color.parseColor("#FFFFFF"));
				lotsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	
				String lots = null;
				
				// setScale(0) with no rounding mode throws ArithmeticException when the quantity
				// has a non-zero fraction, so quantities must be whole; "1000.00" becomes "1000"
				// and then the formatter's text. Integer.valueOf further limits them to int range.
				BigDecimal lotsBigDecimal = new BigDecimal(obEntry.getQuantity());
				
				lots = lotsBigDecimal.setScale(0).toPlainString();
				lots = ValueFormatter.getInstance().format(Integer.valueOf(lots));
				
				lotsTextView.setText(lots);
				lotsTextView.setId(22);
				lotsTextView.setGravity(Gravity.RIGHT);

				final TextView priceLevelPrefixTextView = new TextView(activity.getApplicationContext());
				priceLevelPrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				priceLevelPrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				priceLevelPrefixTextView.setText(activity.getText(R.string.price_label));
				priceLevelPrefixTextView.setPadding(DialogUtil.dpToPx(activity, 10.0F), 0, 0, 0);

				final TextView priceLevelTextView = new TextView(activity.getApplicationContext());
				priceLevelTextView.setTextColor(Color.parseColor("#FFFFFF"));
				priceLevelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	
				String priceLevel = "";

				BigDecimal priceBigDecimal = new BigDecimal(obEntry.getPrice());
				
				try
				{
					// Only a positive price is shown, formatted at three decimals, so "12.5" is
					// passed on as 12.500; zero or a negative price leaves the cell empty.
					if(priceBigDecimal.floatValue() > 0)
					{
						priceLevelTextView.setText(ValueFormatter.getInstance().format(priceBigDecimal.setScale(3)));
					} else
						priceLevelTextView.setText(priceLevel);
				}
				catch (NumberFormatException ne)
				{
					// Reached when the formatter rejects the value; the price is then shown
					// unformatted, still at three decimals.
					priceLevelTextView.setText(priceBigDecimal.setScale(3).toPlainString());
				}
				catch (NullPointerException npe)
				{
					priceLevelTextView.setText("");
				}
				catch (Exception ex)
				{
					// Also catches the ArithmeticException that setScale(3) throws when the price
					// has more than three decimals, so such a price shows as empty.
					priceLevelTextView.setText("");
				}
	
				priceLevelTextView.setId(24);
				priceLevelTextView.setGravity(Gravity.RIGHT);
				priceLevelTextView.setWidth(DialogUtil.dpToPx(activity, 50.0F));

				row1.addView(lotsPrefixTextView);
				row1.addView(lotsTextView);
				row1.addView(priceLevelPrefixTextView);
				row1.addView(priceLevelTextView);

				final TextView matchedLotsPrefixTextView = new TextView(activity.getApplicationContext());
				matchedLotsPrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				matchedLotsPrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				matchedLotsPrefixTextView.setText(activity.getText(R.string.matched_lots_label));

				// matched lots
				TextView matchedLotsTextView = new TextView(activity.getApplicationContext());
				matchedLotsTextView.setWidth(DialogUtil.dpToPx(activity, 50.0F));
				matchedLotsTextView.setTextColor(Color.parseColor("#FFFFFF"));
				matchedLotsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	
				BigDecimal matchedLotsBigDecimal = new BigDecimal(obEntry.getMatchedQuantity());
				
				String matchedLots = matchedLotsBigDecimal.setScale(0).toPlainString();
				matchedLots = ValueFormatter.getInstance().format(Integer.valueOf(matchedLots));
				
				matchedLotsTextView.setText(matchedLots);
				matchedLotsTextView.setId(32);
				matchedLotsTextView.setGravity(Gravity.RIGHT);

				// remaining lots
				final TextView remainingLotsPrefixTextView = new TextView(activity.getApplicationContext());
				remainingLotsPrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				remainingLotsPrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				remainingLotsPrefixTextView.setText(activity.getText(R.string.remaining_lots_label));
				remainingLotsPrefixTextView.setPadding(DialogUtil.dpToPx(activity, 10.0F), 0, 0, 0);

				final TextView remainingLotsTextView = new TextView(activity.getApplicationContext());
				remainingLotsTextView.setTextColor(Color.parseColor("#FFFFFF"));
				remainingLotsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	
				BigDecimal remainingLotsBigDecimal = new BigDecimal(obEntry.getRemainingQuantity());
				
				String remainingLots = remainingLotsBigDecimal.setScale(0).toPlainString();
				remainingLots = ValueFormatter.getInstance().format(Integer.valueOf(remainingLots));
				
				remainingLotsTextView.setText(remainingLots);
				remainingLotsTextView.setId(34);
				remainingLotsTextView.setGravity(Gravity.RIGHT);

				row2.addView(matchedLotsPrefixTextView);
				row2.addView(matchedLotsTextView);
				row2.addView(remainingLotsPrefixTextView);
				row2.addView(remainingLotsTextView);

				final TextView lotTypePrefixTextView = new TextView(activity.getApplicationContext());
				lotTypePrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				lotTypePrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				lotTypePrefixTextView.setText(activity.getText(R.string.lot_type_label));

				final TextView lotTypeTextView = new TextView(activity.getApplicationContext());
				lotTypeTextView.setWidth(DialogUtil.dpToPx(activity, 50.0F));
				lotTypeTextView.setTextColor(Color.parseColor("#FFFFFF"));
				lotTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				lotTypeTextView.setText(obEntry.getLotType());
				lotTypeTextView.setId(42);
				lotTypeTextView.setGravity(Gravity.RIGHT);
	
				final TextView exchangePrefixTextView = new TextView(activity.getApplicationContext());
				exchangePrefixTextView.setTextColor(Color.parseColor("#FFFFFF"));
				exchangePrefixTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				exchangePrefixTextView.setText(activity
						.getText(R.string.exchange_label));
				exchangePrefixTextView.setPadding(DialogUtil.dpToPx(activity, 10.0F), 0, 0, 0);

				final TextView exchangeTextView = new TextView(activity.getApplicationContext());
				exchangeTextView.setId(101);
				exchangeTextView.setWidth(DialogUtil.dpToPx(activity, 70.0F));
				// The exchange cell shows the localized name chosen by getDisplayName for the
				// current display mode.
				exchangeTextView.setText(getDisplayName(obEntry.getExchange()));
				exchangeTextView.setTextColor(Color.parseColor("#FFFFFF"));
				exchangeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				exchangeTextView.setGravity(Gravity.RIGHT);
	
				row3.addView(lotTypePrefixTextView);
				row3.addView(lotTypeTextView);
				row3.addView(exchangePrefixTextView);
				row3.addView(exchangeTextView);

				TableRow.LayoutParams orderReferenceTableRowLayoutParams = 
					new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

				// Row 4 holds only two cells, so each spans two columns to line up with the
				// four-column rows above it.
				orderReferenceTableRowLayoutParams.span = 2;
				orderReferenceTableRowLayoutParams.gravity = Gravity.RIGHT;

				final TextView orderReferenceTextView = new TextView(activity
						.getApplicationContext());
				orderReferenceTextView.setPadding(DialogUtil.dpToPx(activity, 10.0F), 0, 0, 0);
				orderReferenceTextView.setSingleLine(true);
		
				orderReferenceTextView
						.setLayoutParams(orderReferenceTableRowLayoutParams);
				orderReferenceTextView.setTextColor(Color.parseColor("#FFFFFF"));
				orderReferenceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				
				Date parsedDate = null;
				
				try
				{
					// DateFormat.parse reads from the start of the text and may ignore trailing
					// characters, so a date with extra text after the seconds is shown without
					// that extra text.
					parsedDate = parsedDateFormat.parse(obEntry.getOrderDate());
				}
				catch (ParseException pe)
				{
					parsedDate = null;
				}
					
				// An unparseable date is shown exactly as received, not dropped.
				if(parsedDate != null)
					orderReferenceTextView.setText(displayDateFormat
						.format(parsedDate));
				else
					orderReferenceTextView.setText(obEntry.getOrderDate());

				TableRow.LayoutParams orderStatusTableRowLayoutParams = new TableRow.LayoutParams(
						 LayoutParams.FILL_PARENT,
						 LayoutParams.WRAP_CONTENT);
				
				orderStatusTableRowLayoutParams.span = 2;
				orderStatusTableRowLayoutParams.gravity = Gravity.FILL;

				RelativeLayout.LayoutParams orderStatusTextViewLayoutParams =
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
		
					RelativeLayout orderStatusRelativeLayout = new RelativeLayout(activity.getApplicationContext());
					orderStatusRelativeLayout.setLayoutParams(orderStatusTableRowLayoutParams);
					orderStatusRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		
					TextView orderStatusTextView = new TextView(activity.getApplicationContext());
					orderStatusTextView.setLayoutParams(orderStatusTextViewLayoutParams);
	
				// Modes 2 and 3 use 15sp; the smaller 12sp text in other modes gets 2dp of top
				// padding on its container.
				if (displayMode == 3 || displayMode == 2)
					orderStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				else
				{
					orderStatusRelativeLayout.setPadding(0, DialogUtil
							.dpToPx(activity, 2.0F), 0, 0);
					orderStatusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				}
	
				orderStatusTextView.setTextColor(Color.parseColor("#000000"));
				orderStatusTextView.setHeight(LayoutParams.FILL_PARENT);
				orderStatusTextView.setTypeface(Typeface.DEFAULT_BOLD);
				orderStatusTextView.setSingleLine(true);
				orderStatusTextView.setEllipsize(TruncateAt.MARQUEE);
				orderStatusTextView.setMarqueeRepeatLimit(0);
				orderStatusTextView.setId(51);
				orderStatusTextView.setPadding(0, 0, 0, 0);
				orderStatusTextView.setGravity(Gravity.CENTER);
				// Every status in the data needs an entry in AccountPageState.statusColors, since
				// Color.parseColor throws on a missing or malformed color string.
				orderStatusTextView.setBackgroundColor(Color.parseColor(
						AccountPageState.statusColors.get(obEntry.getStatus())));
				orderStatusTextView.setText(statusLabels.get(obEntry.getStatus()));
	
				orderStatusRelativeLayout.addView(orderStatusTextView);
	
				row4.addView(orderStatusRelativeLayout);
				row4.addView(orderReferenceTextView);

				topRelativeLayout.addView(buyOrSellTextView);
				topRelativeLayout.addView(stockCodeTextView);
				topRelativeLayout.addView(stockNameTextView);
				topRelativeLayout.addView(topTimeTextView);
	
				subTable.addView(row1);
				subTable.addView(row2);
				subTable.addView(row3);
				subTable.addView(row4);
		
				parentRelativeLayout.addView(topRelativeLayout);
				parentRelativeLayout.addView(subTable);
	
				tableRow.addView(parentRelativeLayout);
	
				orderTable.addView(tableRow);
			}
	
			// Closes the loading dialog whether or not any rows were built, which ends the wait
			// started by a radio, refresh or filter.
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}
		else
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		
		return;
	}

	// / filtering - / /
	@Override
	public void applyFilter(HashMap<String, Boolean> selectedStatusFilter)
	{
		// Assumes onOrder has run, since filteredOrders is null before that; the list is rebuilt
		// from allOrders, so filters don't stack.
		filteredOrders.clear();
		
		for (OrderBookEntryAlt obea : allOrders)
		{
			// The filter map must hold a Boolean for every status in the orders, because a missing
			// key unboxes null and throws.
			if (selectedStatusFilter.get(obea.getStatus()))
				filteredOrders.add(obea);
		}
		
		// performClick runs onClick for the All radio, which shows the loading dialog, selects All
		// and requests sort mode 1 over the new filtered list.
		allRadio.performClick();
	}

	// / selection - / /
	@Override
	public HashMap<Integer, Boolean> getCheckedStates(){ return (this.selectionMap); }
	
	// / error dialog - / /
	@Override
	public void onAmend(String message)
	{
		// Shows the given message in an ErrorDialog; nothing else in this tab changes.
		new ErrorDialog(activity, message).show();
	}
	
	// / detail dialog - / /
	@Override
	public void onCancel(String stockCode)
	{
		// The dialog shown here is closed later by a render or by onResult. For HKEX orders the
		// name is looked up again from stockCode, which must be numeric for Integer.valueOf; then
		// the single order detail tab is opened.
		AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
		
		if ("HKEX".equals(selectedOrder.getExchange()))
		{
			String stockName = stockNameByCode.get(Integer.valueOf(stockCode));
			
			EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", stockName);
		}
		
		navigator.onTabSelected("SINGLE_ORDER_DETAIL");
	}
	
	@Override
	public void onClose()
	{
		// Picks the modify tab by the tapped order's exchange: HKEX orders go to MODIFY_ORDER and
		// all others to MODIFY_GLOBAL_ORDER.
		if ("HKEX".equals(selectedOrder.getExchange()))
			navigator.onTabSelected("MODIFY_ORDER");
		else
			navigator.onTabSelected("MODIFY_GLOBAL_ORDER");
	}

	// Listeners
	@Override
	public void onResult(ResultData rd)
	{
		// Closes any loading dialog still showing before the result dialog appears, which gets the
		// navigator so it can switch tabs.
		if(AccountPageState.loadingDialog != null)
			DialogUtil.dismiss(AccountPageState.loadingDialog);
			
		new ResultDialog(activity, rd, navigator).show();
	}

	/**
	 * allOrders keeps the list from the OrderData, while filteredOrders is a separate copy, so
	 * sorting and filtering never reorder or shrink allOrders.
	 */
	@Override
	public void onOrder(OrderData od)
	{
		// store all the orders
		this.allOrders = od.getOrders();
		
		this.filteredOrders = new ArrayList<OrderBookEntryAlt>();
		this.filteredOrders.addAll(allOrders);
		
		for (OrderBookEntryAlt obea : allOrders)
		{	
			// Only numeric codes are collected, and duplicates collapse, so "5" and "0005" add 5
			// once while "ABC" adds nothing and gets no name, lot size or spread type.
			if (DialogUtil.isNumeric(obea.getStockCode()) && 
				!selectedIds.contains(Integer.valueOf(obea.getStockCode())))
				selectedIds.add(Integer.valueOf(obea.getStockCode()));
		}
		
		this.selectedCount = selectedIds.size();
	     
		// Passes the field itself; with no numeric codes this renders at once, otherwise rendering
		// waits for the stock info responses or a failed request.
		requestDetails(selectedIds);
	}
}
