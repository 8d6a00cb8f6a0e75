/*
 * Shows an account's orders as a tappable table and keeps it filled from several asynchronous
 * sources. An order list arriving in onQuote replaces orders and filteredOrders, collects the
 * distinct numeric stock codes into orderIds and requests their stock info in batches of five.
 * Quote name and stock info replies fill per-code caches, and each stock info reply asks
 * OrderSortManager, with which this view registers as the sort listener, for a sort using the
 * checked radio's type. The radios and the status filter dialog choose the comparator and the
 * subset drawn, while tapping a row posts that order and its cached data to the EventBus and opens
 * an action dialog whose callbacks switch tabs through AccountPageCallback. Network handlers are
 * attached in register and detached in unregister for the same account type, and status texts
 * exist only after setDisplayMode has filled them.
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
import com.evvevik.ayers.accountpage.comparator.AllOrderComparator;
import com.evvevik.ayers.accountpage.comparator.BuyOrderComparator;
import com.evvevik.ayers.accountpage.comparator.SellOrderComparator;
import com.evvevik.ayers.accountpage.dialog.ErrorDialog;
import com.evvevik.ayers.accountpage.dialog.OrderActionDialog;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.accountpage.dialog.OrderStatusFilterDialog;
import com.evvevik.ayers.accountpage.listener.OrderActionListener;
import com.evvevik.ayers.accountpage.listener.OrderSortListener;
import com.evvevik.ayers.accountpage.listener.OrderFilterListener;
import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.manager.OrderSortManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.ipo.ExchangeListResponse;
import com.evvevik.ayers.ipo.QuoteData;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.listener.QuoteListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.drawable.DrawableLoader;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.StockInfo;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.listener.StockInfoListener;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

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
 * Order Book View
 */
public final class OrderBookView
        implements
        View.OnClickListener,
        TabHost.TabContentFactory,
        OrderSortListener,
        OrderFilterListener,
        OrderActionListener,
        ResultListener,
        QuoteListener,
        QuoteNameListener,
        StockInfoListener {

    /**
     * Receives the tab switches from onCancel and onClose and is handed to every ResultDialog
     * opened in onResult.
     */
    private AccountPageCallback listener; // Listener

    /**
     * Both formats are static, so every instance shares them. Parsing with this pattern and
     * printing with the identical output pattern only re-prints a parseable time in canonical
     * form; text that fails to parse is shown as it arrived.
     */
    private static final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Loaded once in the constructor and set on the side label of every row whose side is "B";
     * sellBackground plays the same part for "S".
     */
    private Drawable buyBackground = null;

    private Drawable sellBackground = null;

    /**
     * Language and size selector: localizeStatus picks Big5 names for 2, GB names for 3 and
     * English names otherwise, and 2 or 3 also give the status box 15sp text instead of 12sp. It
     * stays 2 until setDisplayMode stores AccountUtil.toSizeCode's result, and it is passed
     * unchanged to every requestStockInfo call.
     */
    private byte displayMode = 2;
    /**
     * Its direct children are the order rows, and onClick recognises a row tap by checking that
     * the tapped view's parent is this table.
     */
    private TableLayout orderTable = null;
    private View rootView = null;
    private Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Key under which every handler is registered and removed and which is sent with each
     * LoginService request; it is -1 only until the constructor assigns it.
     */
    private byte accountType = -1;

    // Order Table
    private ConcurrentHashMap<String, Integer> rowIndexByKey = null;
    /**
     * Names by numeric stock code, written by updateStockNames and read when rows are drawn, when
     * a row is tapped and in onCancel; clearCaches empties it.
     */
    private ConcurrentHashMap<Integer, String> stockNames = null;
    // Order Table Caches
    private ConcurrentHashMap<Integer, Integer> lotSizes = null;
    private ConcurrentHashMap<Integer, String> displayNames = null;

    /**
     * Spread table id per stock code from onStockInfo. clearCaches leaves this map alone, so an
     * old value stays until a new stock info for that code overwrites it.
     */
    private ConcurrentHashMap<Integer, Byte> spreadTypes = null;
    /**
     * Display text per raw status code, for example "REJ" maps to "REJ - " followed by the
     * localized rejected text. Only setDisplayMode fills it, and each row looks up its entry's
     * status here.
     */
    private HashMap<String, String> statusLabels = null;
    /**
     * Distinct numeric stock codes seen in order lists. onQuote adds only codes not yet present
     * and never clears the list, so codes from earlier lists remain until clearCaches runs;
     * updateStockNames drops codes whose name arrives empty.
     */
    private ArrayList<Integer> orderIds = null;
    /**
     * Kept equal to orderIds.size() after each change to orderIds, and reset to 0 by clearCaches.
     */
    private int orderCount = 0;
    private Button helpButton = null;

    private Button settingsButton = null;
    private ImageButton refreshButton = null;
    private ImageButton filterButton = null;
    private RadioButton radioAll = null;
    private RadioButton radioBuy = null;
    private RadioButton radioSell = null;
    /**
     * Full list from the latest onQuote. applyFilter rebuilds filteredOrders from it, which is
     * what lets a filter be widened again after it has narrowed the view.
     */
    private ArrayList<QuoteData.OrderBookEntry> orders = null;

    /**
     * The rows actually drawn, sorted in place by sortAndRender. It starts as a copy of orders and
     * is narrowed by applyFilter; while it is null nothing is sorted or drawn, and applyFilter
     * returns early.
     */
    private ArrayList<QuoteData.OrderBookEntry> filteredOrders = null;
    /**
     * Order behind the last tapped row. onCancel and onClose read its exchange, so they rely on a
     * row tap having set it first.
     */
    private QuoteData.OrderBookEntry selectedOrder = null;
    /**
     * getCheckedStates hands out this same instance, so changes a caller makes to it are visible
     * here.
     */
    private HashMap<Integer, Boolean> selectedMap = null;
    /**
     * Created on the first filter tap and reused afterwards, so the same dialog object serves
     * every opening.
     */
    private OrderStatusFilterDialog filterDialog = null;

    private ScrollView scrollView = null;

    /**
     * Creates every cache empty, loads both side-label backgrounds and inflates the order book
     * layout, so the view that createTabContent returns exists as soon as the object does. Every
     * button routes its clicks to this object's onClick. No network handler is attached here; that
     * happens in register.
     */
    public OrderBookView(Activity activity, byte accountType, AccountPageCallback listener) {
        // Initialize
        this.activity = activity;
        this.listener = listener;
        this.accountType = accountType;
        selectedMap = new HashMap<Integer, Boolean>();
        rowIndexByKey = new ConcurrentHashMap<String, Integer>();
        stockNames = new ConcurrentHashMap<Integer, String>();
        lotSizes = new ConcurrentHashMap<Integer, Integer>();
        displayNames = new ConcurrentHashMap<Integer, String>();
        spreadTypes = new ConcurrentHashMap<Integer, Byte>();
        statusLabels = new HashMap<String, String>();
        orderIds = new ArrayList<Integer>();
        buyBackground = DrawableLoader.getInstance().getDrawable(activity, R.drawable.buy_label_background);
        sellBackground = DrawableLoader.getInstance().getDrawable(activity, R.drawable.sell_label_background);
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.order_book, null);

        if (scrollView == null) {
            scrollView = (ScrollView) rootView
                    .findViewById(R.id.orderBookScrollView);
        }

        if (helpButton == null) {
            helpButton = (Button) rootView
                    .findViewById(R.id.helpButton);
            helpButton.setOnClickListener(this);
        }
        if (settingsButton == null) {
            settingsButton = (Button) rootView
                    .findViewById(R.id.settingsButton);
            settingsButton.setOnClickListener(this);
        }
        if (refreshButton == null) {
            refreshButton = (ImageButton) rootView
                    .findViewById(R.id.refreshButton);
            refreshButton.setOnClickListener(this);
        }
        if (filterButton == null) {
            filterButton = (ImageButton) rootView
                    .findViewById(R.id.filterButton);
            filterButton.setOnClickListener(this);
        }
        if (radioAll == null) {
            radioAll = (RadioButton) rootView
                    .findViewById(R.id.radioAll);
            radioAll.setOnClickListener(this);
        }
        if (radioBuy == null) {
            radioBuy = (RadioButton) rootView
                    .findViewById(R.id.radioBuy);
            radioBuy.setOnClickListener(this);
        }
        if (radioSell == null) {
            radioSell = (RadioButton) rootView
                    .findViewById(R.id.radioSell);
            radioSell.setOnClickListener(this);
        }

        // Each radio's checked state lives in its tag as well as in its drawable. All starts
        // checked and Buy and Sell unchecked, and selectRadio reads these tags, casting them to
        // Integer, to decide whether anything must change.
        radioAll.setTag(AccountPageState.checkedTag);
        radioAll.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

        radioBuy.setTag(AccountPageState.uncheckedTag);
        radioBuy.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

        radioSell.setTag(AccountPageState.uncheckedTag);
        radioSell.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

        // Rows are added to this table later, in sortAndRender, never in the constructor.
        orderTable = (TableLayout) rootView
                .findViewById(R.id.orderTable);
    }

    /**
     * Stores the converted mode and then fills the status texts and the radio and title labels
     * from the activity's string resources. Calling it again overwrites the same eight status keys
     * with texts for the current resources.
     */
    public void setDisplayMode(short mode) {
        // Initialize
        displayMode = AccountUtil.toSizeCode(mode);

        statusLabels.put(
                "NEW",
                "NEW - "
                        + activity.getText(R.string.statusNew).toString());
        statusLabels.put("WA",
                "WA - "
                        + activity.getText(R.string.statusWa)
                        .toString());
        statusLabels
                .put("PRO",
                        "PRO - "
                                + activity.getText(R.string.statusPro)
                                .toString());
        statusLabels
                .put("Q",
                        "Q - "
                                + activity.getText(R.string.statusQ)
                                .toString());
        statusLabels
                .put("REJ",
                        "REJ - "
                                + activity.getText(R.string.statusRej)
                                .toString());
        statusLabels.put("PEX",
                "PEX - "
                        + activity.getText(R.string.statusPex).toString());
        statusLabels
                .put("FEX",
                        "FEX - "
                                + activity.getText(R.string.statusFex).toString());
        statusLabels
                .put("CAN", "CAN - "
                        + activity.getText(R.string.statusCan).toString());

        ((RadioButton) rootView.findViewById(R.id.radioAll))
                .setText(activity.getText(R.string.radioAll));
        ((RadioButton) rootView.findViewById(R.id.radioBuy))
                .setText(activity.getText(R.string.radioBuy));
        ((RadioButton) rootView.findViewById(R.id.radioSell))
                .setText(activity.getText(R.string.radioSell));

        ((TextView) rootView.findViewById(R.id.orderBookTitle))
                .setText(activity.getText(R.string.orderBookTitle));
    }

    /**
     * Attaches this view as the sort listener and, for accountType, as the handler for order
     * lists, results, stock info and quote names; casts pick the interface each registration
     * expects.
     */
    public void register() {
        OrderSortManager.getInstance().register(this);

        MessageDispatcher.getInstance().registerLogHandler(accountType,
                (QuoteListener) this);
        MessageDispatcher.getInstance().registerNewsHandler(accountType,
                (ResultListener) this);
        QuoteSubscriptionManager.getInstance().addListener(accountType,
                (StockInfoListener) this);
        QuoteSubscriptionManager.getInstance().addListener(accountType,
                (QuoteNameListener) this);
    }

    /**
     * Detaches, keyed by accountType, the same handlers register attached, and releases the sort
     * listener, whose unregister call takes no argument.
     */
    public void unregister() {
        MessageDispatcher.getInstance().unregisterLogHandler(accountType);
        MessageDispatcher.getInstance().unregisterNewsHandler(accountType);
        QuoteSubscriptionManager.getInstance().removeStockInfoListener(accountType);
        QuoteSubscriptionManager.getInstance().removeQuoteNameListener(accountType);

        OrderSortManager.getInstance().unregister();
    }

    /**
     * Requests stock names at most five codes per request. An empty list only renders the table,
     * which dismisses the loading dialog, and five or fewer codes go out in a single request.
     */
    private void subscribeInBatches(ArrayList<Integer> stockCodes) {
        // The caller's list is read by index below, so it must not change while the batches are
        // built.
        int totalStockCodes = stockCodes.size();
        // With no codes, no name responses will arrive, so the table is rendered here instead.
        if (totalStockCodes <= 0) {
            OrderSortManager.requestSort(currentSort());
        } else if (totalStockCodes > 5) {
            // Batch count rounds up: for 12 codes, 12 / 5 gives 2 and the remainder 2 adds one
            // more loop, so three requests go out with 5, 5 and 2 codes.
            int totalLoops = ((totalStockCodes / 5) + ((totalStockCodes % 5) > 0 ? 1
                    : 0));

            for (int i = 0; i < totalLoops; i++) {
                ArrayList<Integer> stockCodesBatch = new ArrayList<Integer>();
                for (int j = 0; j < 5; j++) {
                    // On the last, shorter batch this check ends the inner loop early, so no index
                    // past the end is read.
                    if ((i * 5) + j < totalStockCodes) {
                        stockCodesBatch.add(stockCodes.get((i * 5) + j));
                    } else {
                        break;
                    }
                }
                // Each batch is sent on its own. A LoginException for one batch renders the table
                // from what is cached and the loop moves on to the next batch, so several failures
                // can render several times.
                try {
                    LoginService.getInstance().requestStockInfo(accountType,
                            stockCodesBatch, displayMode);
                } catch (LoginException ex) {
                    OrderSortManager.requestSort(currentSort());
                }
            }
        } else {
            // Five or fewer codes go out as one request holding the caller's list itself.
            try {
                LoginService.getInstance().requestStockInfo(accountType,
                        stockCodes, displayMode);
            } catch (LoginException ex) {
                OrderSortManager.requestSort(currentSort());
            }
        }
    }

    /**
     * Refresh All
     */
    public void refreshAll() {
        // Empties the name, lot size and code caches and sends a keep-alive; the table is not
        // redrawn here.
        clearCaches();

        RequestSender.getInstance().sendKeepAlive();
    }

    /**
     * Sends requests for the cached stock codes
     */
    public void requestOrders() {
        // Unlike subscribeInBatches, sends every cached code in a single stock info request and
        // then subscribes them. Each LoginException is ignored separately, so a failed info
        // request still lets the subscription be tried.
        try {
            LoginService.getInstance().requestStockInfo(accountType,
                    orderIds, displayMode);
        } catch (LoginException ex) {
        }
        try {
            LoginService.getInstance().subscribeStocks(accountType, orderIds, false, false);
        } catch (LoginException ex) {
        }
    }

    /**
     * Clear Table
     */
    public void clearTable() {
        // Removes the drawn rows through ViewCleaner, asks the VM to collect the discarded views,
        // and scrolls back to the top so a new render starts at its first row.
        ViewCleaner.clean(orderTable);
        System.gc();
        scrollView.scrollTo(0, 0);
    }

    /**
     * Clear Caches
     */
    public void clearCaches() {
        // spreadTypes, statusLabels, rowIndexByKey and both order lists survive this call.
        stockNames.clear();
        displayNames.clear();
        lotSizes.clear();
        orderIds.clear();
        orderCount = 0;
    }

    /**
     * Looks up the exchange name for the current display mode
     *
     * @param statusCode Exchange Code
     */
    synchronized private String localizeStatus(String statusCode) {
        // A null exchanges list, or an exchange with a null code, throws inside this try; the
        // exception is swallowed and the input is returned unchanged.
        try {
            for (ExchangeListResponse.Exchange exchange : AccountPageState.exchanges) {
                if (exchange.getExchangeCode().equals(statusCode)) {
                    // The parameter holds an exchange code and is overwritten with the name for
                    // displayMode. With mode 3 and an exchange whose GB name is empty, the
                    // exchange code itself comes back.
                    switch (displayMode) {
                        case 2:
                            statusCode = (exchange.getBig5Name() == null || "".equals(exchange
                                    .getBig5Name()) ? exchange.getExchangeCode() : exchange
                                    .getBig5Name());
                            break;
                        case 3:
                            statusCode = (exchange.getGbName() == null || "".equals(exchange
                                    .getGbName()) ? exchange.getExchangeCode() : exchange
                                    .getGbName());
                            break;
                        default:
                            statusCode = (exchange.getEngName() == null || "".equals(exchange
                                    .getEngName()) ? exchange.getExchangeCode() : exchange
                                    .getEngName());
                            break;
                    }
                    // Only the first exchange with a matching code is used; later entries with the
                    // same code are never read.
                    break;
                }
            }
        } catch (Exception ex) {
        }
        return statusCode;
    }

    /**
     * Returns the one layout built in the constructor, whatever tag is asked for.
     */
    @Override
    public View createTabContent(String arg0) {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the stored buttons first, so only a view that
        // matches none of them reaches the row branch, which checks its parent.
        if (view.equals(refreshButton)) {
            // Refresh resets the radio to All before dropping caches; clearCaches runs here and
            // again inside refreshAll.
            selectRadio(radioAll);

            clearCaches();
            refreshAll();

            // The dialog is stored in AccountPageState so that a later sortAndRender or onResult
            // can dismiss it.
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity
                    .getText(R.string.loading).toString());
        } else if (view.equals(filterButton)) {
            if (filterDialog == null) {
                filterDialog = new OrderStatusFilterDialog(activity, this);
            }
            filterDialog.show();
        } else if (view.equals(helpButton)) {
            new InfoDialog(activity).show();
        } else if (view.equals(settingsButton)) {
            new ActionDialog(activity).show();
        } else if (view.equals(radioSell)) {
            // Each radio shows the loading dialog, marks itself checked and requests its sort
            // type: 3 for Sell, 2 for Buy, 1 for All, matching the comparator cases in
            // sortAndRender.
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity
                    .getText(R.string.loading).toString());
            selectRadio(radioSell);

            OrderSortManager.requestSort(3);
        } else if (view.equals(radioBuy)) {
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity
                    .getText(R.string.loading).toString());
            selectRadio(radioBuy);

            OrderSortManager.requestSort(2);
        } else if (view.equals(radioAll)) {
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity
                    .getText(R.string.loading).toString());
            selectRadio(radioAll);

            OrderSortManager.requestSort(1);
        } else if ((view.getParent()).equals(orderTable)) {
            // sortAndRender stores each row's order entry as its tag, so the tap recovers the
            // entry directly.
            QuoteData.OrderBookEntry order = (QuoteData.OrderBookEntry) view.getTag();
            selectedOrder = order;

            // Post Order Value
            EventBus.getInstance().put("ORDER_BOOK_ORDER", selectedOrder);

            // A numeric code not yet cached makes get return null without throwing, so null is
            // posted; only a code that Integer.valueOf cannot parse reaches the empty-string
            // fallback.
            try {
                // Post Stock Name To EventBus
                EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME",
                        stockNames.get(Integer.valueOf(order.getStockCode())));
            } catch (Exception ex) {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
            }
            // Post Stock Lot Size
            try {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE",
                        lotSizes.get(Integer.valueOf(order.getStockCode())));
            } catch (Exception ex) {
                // A non-numeric code posts -1 in place of a lot size.
                EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", -1);
            }

            // Post Stock Spread Type
            try {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE",
                        spreadTypes.get(Integer.valueOf(order.getStockCode())));
            } catch (Exception ex) {
                ex.printStackTrace();
                // Same fallback for the spread type, posted as a byte to match the Byte values
                // stored in spreadTypes.
                EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", (byte) -1);
            }

            // The dialog receives this view as its OrderActionListener; the callbacks below read
            // selectedOrder, which was set just above.
            new OrderActionDialog(activity, this).show();
        }
    }

    /**
     * Select Radio
     *
     * @param radio Radio
     */

    private void selectRadio(RadioButton radio) {
        // Each branch acts only when the target is currently unchecked, so choosing the already
        // checked radio changes nothing. Otherwise the target gets the checked tag and drawable
        // and the other two the unchecked ones, which keeps exactly one radio checked.
        if (radio.equals(radioSell)) {
            if (((Integer) radioSell.getTag()).equals(AccountPageState.uncheckedTag)) {
                radioSell.setTag(AccountPageState.checkedTag);
                radioSell.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                radioBuy.setTag(AccountPageState.uncheckedTag);
                radioBuy.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                radioAll.setTag(AccountPageState.uncheckedTag);
                radioAll.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        } else if (radio.equals(radioBuy)) {
            if (((Integer) radioBuy.getTag()).equals(AccountPageState.uncheckedTag)) {
                radioBuy.setTag(AccountPageState.checkedTag);
                radioBuy.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                radioSell.setTag(AccountPageState.uncheckedTag);
                radioSell.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                radioAll.setTag(AccountPageState.uncheckedTag);
                radioAll.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        } else if (radio.equals(radioAll)) {
            if (((Integer) radioAll.getTag()).equals(AccountPageState.uncheckedTag)) {
                radioAll.setTag(AccountPageState.checkedTag);
                radioAll.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                radioBuy.setTag(AccountPageState.uncheckedTag);
                radioBuy.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                radioSell.setTag(AccountPageState.uncheckedTag);
                radioSell.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
    }

    @Override
    public void onQuote(QuoteData log) {
        // Each order list replaces both lists, so a status filter applied earlier no longer holds
        // until applyFilter runs again.
        orders = log.getOrders();
        filteredOrders = new ArrayList<QuoteData.OrderBookEntry>();
        filteredOrders.addAll(orders);

        // Non-numeric codes are still drawn but are never requested or cached. Numeric codes are
        // normalised through Integer, so "00005" and "5" both add the single code 5.
        for (QuoteData.OrderBookEntry entry : orders) {
            if (DialogUtil.isNumeric(entry.getStockCode())) {
                if (!orderIds.contains(Integer.valueOf(entry.getStockCode()))) {
                    orderIds.add(Integer.valueOf(entry.getStockCode()));
                }
            }
        }
        orderCount = orderIds.size();
        // With no codes subscribeInBatches renders at once; otherwise rendering waits for stock
        // info replies or a request failure.
        subscribeInBatches(orderIds);
    }

    @Override
    public void onQuoteName(QuoteNameSnapshot snapshot) {
        updateStockNames(snapshot);
    }

    /**
     * Update Stock Names
     *
     * @param snapshot Quote Name
     */
    synchronized private void updateStockNames(QuoteNameSnapshot snapshot) {
        // Only a non-null snapshot with at least one entry is processed.
        if (snapshot != null && snapshot.getNames().size() > 0) {
            for (Integer code : snapshot.getNames().keySet()) {
                if (snapshot.getName(code) != null
                        && !"".equals(snapshot.getName(code))) {
                    // A usable name is cached and that code alone is subscribed, one request per
                    // code, ignoring a LoginException.
                    stockNames.put(code, snapshot.getName(code));
                    ArrayList<Integer> stkCds = new ArrayList<Integer>();
                    stkCds.add(code);
                    try {
                        LoginService.getInstance().subscribeStocks(accountType,
                                stkCds, false, false);
                    } catch (LoginException ex) {
                    }
                } else {
                    // code is an Integer, so remove(Object) runs and the value itself is removed
                    // rather than the element at that index; orderCount follows the new size.
                    orderIds.remove(code);
                    orderCount = orderIds.size();
                }
            }
        }
    }

    /**
     * Caches the lot size and spread type per stock code. Every update then re-renders the whole
     * table with the sort type of the checked radio.
     */
    @Override
    public void onStockInfo(StockInfo log) {
        // The maps are keyed by the reply's stock code, the same Integer keys that row taps look
        // up.
        lotSizes.put(log.getStockCode(), log.getLotSize());
        spreadTypes.put(log.getStockCode(), log.getSpreadTableId());

        OrderSortManager.requestSort(currentSort());
    }

    /**
     * Derives the sort type from the radios through OrderSortManager.checkedMode, so re-renders
     * caused by arriving data keep the type the user picked.
     */
    private int currentSort() {
        return OrderSortManager.checkedMode(radioSell, radioBuy);
    }

    /**
     * Rebuilds the whole table from filteredOrders on each call instead of updating rows in place.
     * Types 1, 2 and 3 sort with the all, buy or sell comparator and then reverse the list, so
     * rows appear in the comparator's descending order; any other type keeps the current order.
     */
    @SuppressWarnings({"deprecation", "deprecation"})
    @Override
    public void sortAndRender(int type) {
        clearTable();
        // rowIndexByKey is rebuilt together with the rows, so its indexes always describe the
        // current render.
        rowIndexByKey.clear();

        // Order Book List
        if (filteredOrders != null) {
            switch (type) {
                case 1:
                    Collections.sort(filteredOrders, new AllOrderComparator());
                    Collections.reverse(filteredOrders);
                    break;
                case 2:
                    Collections.sort(filteredOrders, new BuyOrderComparator());
                    Collections.reverse(filteredOrders);
                    break;
                case 3:
                    Collections.sort(filteredOrders, new SellOrderComparator());
                    Collections.reverse(filteredOrders);
                    break;
                default:
                    break;
            }
        }

        if (filteredOrders != null) {
            Iterator<QuoteData.OrderBookEntry> i = filteredOrders.iterator();
            // The screen width in pixels becomes the width of each row's inner layout.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);

            // idx counts drawn rows from 0 and drives both the striping and the indexes stored in
            // rowIndexByKey.
            for (int idx = 0; i.hasNext(); idx++) {
                // Get
                QuoteData.OrderBookEntry entry = i.next();

                // Layout Params
                RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TableRow tableRow = new TableRow(activity
                        .getApplicationContext());
                // Every row clicks into onClick, which recognises it because its parent is
                // orderTable.
                tableRow.setOnClickListener(this);
                tableRow.setLayoutParams(mainLayoutParams);
                tableRow.setTag(entry);
                // Set Padding
                tableRow.setPadding(DialogUtil.dpToPx(activity,
                                1.0f),
                        DialogUtil.dpToPx(activity, 1.0f),
                        DialogUtil.dpToPx(activity, 1.0f),
                        DialogUtil.dpToPx(activity, 1.0f));
                // Set Background Color
                if (idx % 2 == 0) {
                    // Even idx rows get the first color and odd ones the second, giving
                    // alternating stripes.
                    tableRow.setBackgroundColor(Color
                            .parseColor("#334053"));
                } else {
                    tableRow.setBackgroundColor(Color
                            .parseColor("#161E2D"));
                }

                // Numeric codes are stored normalised, so "00700" is kept under "700". A code that
                // appears in several orders keeps the index of its last row.
                rowIndexByKey
                        .put(DialogUtil.isNumeric(entry.getStockCode()) ? String
                                        .valueOf(Integer.valueOf(entry.getStockCode()))
                                        : entry.getStockCode(), idx);

                // Initialize
                TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(
                        displaymetrics.widthPixels,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rowLayoutParams.gravity = Gravity.FILL;
                RelativeLayout rowLayout = new RelativeLayout(activity
                        .getApplicationContext());
                rowLayout.setLayoutParams(rowLayoutParams);

                RelativeLayout subRow1Layout = new RelativeLayout(activity
                        .getApplicationContext());
                // Ids 1 and 2 only need to be unique inside this row's RelativeLayout, where the
                // BELOW rule uses them to stack the sub table under the header line; every row
                // reuses the same ids.
                subRow1Layout.setId(1);

                RelativeLayout.LayoutParams subRow2Layout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                subRow2Layout.addRule(RelativeLayout.BELOW,
                        subRow1Layout.getId());
                TableLayout subTable = new TableLayout(activity
                        .getApplicationContext());
                subTable.setLayoutParams(subRow2Layout);
                subTable.setStretchAllColumns(true);
                subTable.setId(2);

                RelativeLayout.LayoutParams subRow2Layout1 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                subRow2Layout1.addRule(RelativeLayout.BELOW,
                        subTable.getId());

                // Initialize Sub Row I Components
                RelativeLayout.LayoutParams sideLabelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Header line layout: the side label sits at the left, code and name follow
                // through RIGHT_OF rules that refer to the id of the previous label, and the
                // quantity is pinned to the right.
                sideLabelLayoutParams
                        .addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                RelativeLayout.TRUE);
                TextView sideLabel = new TextView(activity
                        .getApplicationContext());
                sideLabel.setLayoutParams(sideLabelLayoutParams);
                sideLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                sideLabel
                        .setTextColor(Color.parseColor("#FFFFFF"));
                sideLabel.setWidth(DialogUtil.dpToPx(activity,
                        50.0f));
                sideLabel.setHeight(DialogUtil.dpToPx(activity,
                        30.0f));
                sideLabel.setPadding(DialogUtil.dpToPx(activity,
                                2.0f),
                        DialogUtil.dpToPx(activity, 2.0f),
                        DialogUtil.dpToPx(activity, 2.0f),
                        DialogUtil.dpToPx(activity, 2.0f));
                sideLabel.setGravity(Gravity.CENTER);
                sideLabel.setTypeface(Typeface.DEFAULT_BOLD);
                sideLabel.setId(11);

                // Only sides "B" and "S" get a text and a background; any other side leaves the
                // label blank.
                if ("B".equals(entry.getSide())) {
                    sideLabel.setText(activity
                            .getText(R.string.buy));
                    sideLabel.setBackgroundDrawable(buyBackground);
                } else if ("S".equals(entry.getSide())) {
                    sideLabel.setText(activity
                            .getText(R.string.sell));
                    sideLabel.setBackgroundDrawable(sellBackground);
                }

                RelativeLayout.LayoutParams codeLabelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                codeLabelLayoutParams.addRule(
                        RelativeLayout.RIGHT_OF, sideLabel.getId());
                TextView codeLabel = new TextView(activity
                        .getApplicationContext());
                codeLabel.setLayoutParams(codeLabelLayoutParams);
                codeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                codeLabel
                        .setTextColor(Color.parseColor("#FFFFFF"));
                codeLabel.setPadding(DialogUtil.dpToPx(activity,
                        20.0f), 0, 0, 0);
                codeLabel.setText(entry.getStockCode());
                codeLabel.setId(12);
                codeLabel.setTypeface(Typeface.DEFAULT_BOLD);

                RelativeLayout.LayoutParams nameLabelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                nameLabelLayoutParams.addRule(
                        RelativeLayout.RIGHT_OF, codeLabel.getId());
                TextView nameLabel = new TextView(activity
                        .getApplicationContext());
                nameLabel.setLayoutParams(nameLabelLayoutParams);
                nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                nameLabel
                        .setTextColor(Color.parseColor("#FFFFFF"));
                nameLabel.setPadding(0, 0, 0, 0);

                // The name is looked up only for numeric codes and stays empty until a name reply
                // has been cached; a later render shows it.
                String stockName = "";
                if (DialogUtil.isNumeric(entry.getStockCode())) {
                    stockName = stockNames
                            .get(Integer.valueOf(entry.getStockCode()));
                    stockName = stockName != null ? stockName : "";
                }
                nameLabel.setText(stockName);
                // A fixed 175dp width with single-line end ellipsis keeps a long name from pushing
                // the quantity off the row.
                nameLabel.setWidth(DialogUtil.dpToPx(activity,
                        175.0f));
                nameLabel.setId(13);
                nameLabel.setEllipsize(TextUtils.TruncateAt.END);
                nameLabel.setHorizontallyScrolling(true);
                nameLabel.setSingleLine(true);
                nameLabel.setGravity(android.view.Gravity.RIGHT);

                RelativeLayout.LayoutParams quantityLabelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is the value of RelativeLayout.TRUE, so this rule has the same effect as the
                // ALIGN_PARENT_LEFT rule above.
                quantityLabelLayoutParams.addRule(
                        RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                quantityLabelLayoutParams.addRule(
                        RelativeLayout.RIGHT_OF, nameLabel.getId());

                TextView quantityLabel = new TextView(activity
                        .getApplicationContext());
                quantityLabel
                        .setLayoutParams(quantityLabelLayoutParams);
                quantityLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                quantityLabel
                        .setTextColor(Color.parseColor("#FFFFFF"));
                quantityLabel.setId(14);
                quantityLabel.setTypeface(Typeface.DEFAULT_BOLD);
                quantityLabel.setText(entry.getDisplayQuantity());
                quantityLabel.setGravity(android.view.Gravity.RIGHT);
                quantityLabel.setPadding(0, 0, DialogUtil.dpToPx(activity, 5f), 0);

                subRow1Layout.addView(sideLabel);
                subRow1Layout.addView(codeLabel);
                subRow1Layout.addView(nameLabel);
                subRow1Layout.addView(quantityLabel);

                RelativeLayout.LayoutParams subRowLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                TableRow subRow1 = new TableRow(activity
                        .getApplicationContext());
                subRow1.setLayoutParams(subRowLayoutParams);
                TableRow subRow2 = new TableRow(activity
                        .getApplicationContext());
                TableRow subRow3 = new TableRow(activity
                        .getApplicationContext());
                TableRow subRow4 = new TableRow(activity
                        .getApplicationContext());
                // Fixed tags mark the four sub rows by position; every order row uses the same
                // four tags.
                subRow1.setTag("ORDER_BOOK_SUB_TABLE_ROW_1_TAG");
                subRow2.setTag("ORDER_BOOK_SUB_TABLE_ROW_2_TAG");
                subRow3.setTag("ORDER_BOOK_SUB_TABLE_ROW_3_TAG");
                subRow4.setTag("ORDER_BOOK_SUB_TABLE_ROW_4_TAG");

                // Component Initialization
                TextView orderQuantity1Label = new TextView(activity
                        .getApplicationContext());
                orderQuantity1Label.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderQuantity1Label.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                orderQuantity1Label.setText(activity
                        .getText(R.string.orderQuantity));
                TextView orderQuantity1Value = new TextView(activity
                        .getApplicationContext());
                orderQuantity1Value.setWidth(DialogUtil.dpToPx(activity,
                        50.0f));
                orderQuantity1Value.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderQuantity1Value.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                // Quantities must be whole numbers: setScale(0) without a rounding mode throws
                // ArithmeticException when nonzero decimals exist, and Integer.valueOf throws
                // NumberFormatException outside the int range. For "1500.00", setScale(0) gives
                // 1500, which reaches the formatter as an Integer.
                BigDecimal quantity1Value = new BigDecimal(entry.getOrderQuantity());
                orderQuantity1Value.setText(ValueFormatter.getInstance().format(
                        Integer.valueOf(quantity1Value
                                .setScale(0).toPlainString())));
                orderQuantity1Value.setId(22);
                orderQuantity1Value.setGravity(android.view.Gravity.RIGHT);

                TextView orderPrice1Label = new TextView(activity
                        .getApplicationContext());
                orderPrice1Label.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderPrice1Label.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                orderPrice1Label.setText(activity
                        .getText(R.string.orderPrice));
                orderPrice1Label.setPadding(DialogUtil.dpToPx(activity,
                                10.0f), 0, 0, 0);
                TextView orderPrice1Value = new TextView(activity
                        .getApplicationContext());
                orderPrice1Value.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderPrice1Value.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                BigDecimal price1Value = new BigDecimal(entry.getPrice());

                // Only positive prices are shown; for "2.5", setScale(3) gives 2.500 before
                // formatting, while 0 or a negative price leaves the cell empty. More than three
                // decimals makes setScale(3) throw ArithmeticException, which the generic catch
                // turns into an empty cell.
                try {
                    if (price1Value.floatValue() > 0.0f) {
                        orderPrice1Value
                                .setText(ValueFormatter
                                        .getInstance()
                                        .format(price1Value
                                                .setScale(3)));
                    } else {
                        orderPrice1Value.setText("");
                    }
                } catch (NumberFormatException ex) {
                    // Inside the try only the formatter can raise NumberFormatException, so here
                    // the price is shown unformatted with three decimals.
                    orderPrice1Value.setText(price1Value.setScale(3).toPlainString());
                } catch (NullPointerException ex) {
                    orderPrice1Value.setText("");
                } catch (Exception ex) {
                    orderPrice1Value.setText("");
                }

                orderPrice1Value.setId(24);
                orderPrice1Value.setGravity(android.view.Gravity.RIGHT);
                orderPrice1Value.setWidth(DialogUtil.dpToPx(activity,
                        50.0f));

                subRow1.addView(orderQuantity1Label);
                subRow1.addView(orderQuantity1Value);
                subRow1.addView(orderPrice1Label);
                subRow1.addView(orderPrice1Value);

                TextView orderQuantity2Label = new TextView(activity
                        .getApplicationContext());
                orderQuantity2Label.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderQuantity2Label.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                orderQuantity2Label.setText(activity
                        .getText(R.string.filledQuantity));
                TextView orderQuantity2Value = new TextView(activity
                        .getApplicationContext());
                orderQuantity2Value.setWidth(DialogUtil.dpToPx(activity,
                        50.0f));
                orderQuantity2Value.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderQuantity2Value.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                // Filled quantity follows the same whole-number rule as the order quantity.
                BigDecimal quantity2Value = new BigDecimal(entry.getFilledQuantity());
                orderQuantity2Value.setText(ValueFormatter.getInstance().format(
                        Integer.valueOf(quantity2Value
                                .setScale(0).toPlainString())));
                orderQuantity2Value.setId(32);
                orderQuantity2Value.setGravity(Gravity.RIGHT);

                TextView orderPrice2Label = new TextView(activity
                        .getApplicationContext());
                orderPrice2Label.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderPrice2Label.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                // This second pair shows the outstanding quantity label and its value, formatted
                // under the same whole-number rule.
                orderPrice2Label.setText(activity
                        .getText(R.string.outstandingQuantity));
                orderPrice2Label.setPadding(DialogUtil.dpToPx(activity,
                                10.0f), 0, 0, 0);
                TextView orderPrice2Value = new TextView(activity
                        .getApplicationContext());
                orderPrice2Value.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderPrice2Value.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                BigDecimal price2Value = new BigDecimal(entry.getOutstandingQuantity());
                orderPrice2Value.setText(ValueFormatter.getInstance().format(
                        Integer.valueOf(price2Value
                                .setScale(0).toPlainString())));
                orderPrice2Value.setId(34);
                orderPrice2Value.setGravity(Gravity.RIGHT);

                subRow2.addView(orderQuantity2Label);
                subRow2.addView(orderQuantity2Value);
                subRow2.addView(orderPrice2Label);
                subRow2.addView(orderPrice2Value);

                TextView orderTypeLabel = new TextView(activity
                        .getApplicationContext());
                orderTypeLabel.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderTypeLabel
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                15.0f);
                orderTypeLabel.setText(activity
                        .getText(R.string.orderType));
                TextView orderTypeValue = new TextView(activity
                        .getApplicationContext());
                orderTypeValue.setWidth(DialogUtil.dpToPx(
                        activity, 50.0f));
                orderTypeValue.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderTypeValue.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);
                orderTypeValue.setText(entry.getOrderType());
                orderTypeValue.setId(42);
                orderTypeValue.setGravity(android.view.Gravity.RIGHT);

                TextView orderStatusLabel = new TextView(activity
                        .getApplicationContext());
                orderStatusLabel.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderStatusLabel
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                15.0f);
                // This status-named pair shows the exchange: the label uses the exchange string
                // and the value is the localized name from localizeStatus.
                orderStatusLabel.setText(activity
                        .getText(R.string.exchange));
                orderStatusLabel.setPadding(10, 0, 0, 0);
                TextView orderStatusValue = new TextView(activity
                        .getApplicationContext());
                orderStatusValue.setId(101);
                orderStatusValue.setWidth(DialogUtil.dpToPx(activity,
                        70.0f));
                orderStatusValue.setText(localizeStatus(entry
                        .getExchange()));
                orderStatusValue.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderStatusValue
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                15.0f);
                orderStatusValue.setGravity(android.view.Gravity.RIGHT);

                subRow3.addView(orderTypeLabel);
                subRow3.addView(orderTypeValue);
                subRow3.addView(orderStatusLabel);
                subRow3.addView(orderStatusValue);

                TableRow.LayoutParams orderTimeLayoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The time and the status box each span two columns, together covering the four
                // columns that sub rows 1 to 3 define.
                orderTimeLayoutParams.span = 2;
                orderTimeLayoutParams.gravity = Gravity.RIGHT;

                TextView orderTimeLabel = new TextView(activity);
                orderTimeLabel.setPadding(DialogUtil.dpToPx(
                        activity, 10.0f), 0, 0, 0);
                orderTimeLabel.setSingleLine(true);
                orderTimeLabel
                        .setLayoutParams(orderTimeLayoutParams);
                orderTimeLabel.setTextColor(Color
                        .parseColor("#FFFFFF"));
                orderTimeLabel.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        15.0f);

                Date convertedDate = null;
                try {
                    convertedDate = inputDateFormat.parse(entry.getOrderTime());
                } catch (ParseException ex) {
                }
                if (convertedDate != null) {
                    orderTimeLabel.setText(outputDateFormat.format(convertedDate));
                } else {
                    orderTimeLabel.setText(entry.getOrderTime());
                }

                TableRow.LayoutParams orderStatusLayoutParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                orderStatusLayoutParams.span = 2;
                orderStatusLayoutParams.gravity = Gravity.FILL;

                RelativeLayout.LayoutParams orderStatusLabelLayoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout orderStatusLabelLayout = new RelativeLayout(activity
                        .getApplicationContext());
                // The container sits in a TableRow, so it takes TableRow params, while the label
                // inside it takes RelativeLayout params.
                orderStatusLabelLayout.setLayoutParams(orderStatusLayoutParams);
                orderStatusLabelLayout.setGravity(Gravity.CENTER_VERTICAL);

                TextView statusLabel = new TextView(activity
                        .getApplicationContext());
                statusLabel.setLayoutParams(orderStatusLabelLayoutParams);

                // Display modes 2 and 3 use the larger status text
                if (displayMode == 2 || displayMode == 3) {
                    statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            15.0f);
                } else {
                    // In the smaller 12sp case the container also gets 2dp top padding.
                    orderStatusLabelLayout.setPadding(0, DialogUtil.dpToPx(
                            activity, 2.0f), 0, 0);
                    statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            12.0f);
                }

                statusLabel.setTextColor(Color
                        .parseColor("#000000"));
                statusLabel.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
                // Text and background color are both keyed by the raw status code. Each drawn
                // status needs an entry in AccountPageState.statusColors, because Color.parseColor
                // throws on a missing or malformed color string.
                statusLabel.setText(statusLabels
                        .get(entry.getStatus()));
                statusLabel.setGravity(Gravity.CENTER);
                statusLabel.setTypeface(Typeface.DEFAULT_BOLD);
                statusLabel
                        .setBackgroundColor(Color
                                .parseColor(AccountPageState.statusColors.get(entry.getStatus())));

                statusLabel.setSingleLine(true);
                statusLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                statusLabel.setMarqueeRepeatLimit(0);
                statusLabel.setId(51);
                statusLabel.setPadding(0, 0, 0, 0);
                statusLabel.setGravity(Gravity.CENTER);

                orderStatusLabelLayout.addView(statusLabel);

                subRow4.addView(orderStatusLabelLayout);
                subRow4.addView(orderTimeLabel);

                subTable.addView(subRow1);
                subTable.addView(subRow2);
                subTable.addView(subRow3);
                subTable.addView(subRow4);

                // Add Row Components
                rowLayout.addView(subRow1Layout);
                rowLayout.addView(subTable);
                tableRow.addView(rowLayout);

                // Rows are added in filteredOrders order, so each row's child index equals the idx
                // stored for it in rowIndexByKey.
                orderTable.addView(tableRow);
            }

            // Dismiss the loading indicator
            DialogUtil.dismiss(AccountPageState.loadingDialog);
        }
    }

    /**
     * Keeps each order from the full list whose status maps to true. filters needs an entry for
     * every status present, because a missing key would unbox null and throw.
     */
    @Override
    public void applyFilter(HashMap<String, Boolean> filters) {
        if (orders == null || filteredOrders == null) {
            return;
        }
        filteredOrders.clear();
        for (QuoteData.OrderBookEntry log : orders) {
            if (filters.get(log.getStatus())) {
                filteredOrders.add(log);
            }
        }

        // performClick runs the All branch of onClick, so every filter change shows the loading
        // dialog and sorts with type 1, replacing any Buy or Sell choice.
        radioAll.performClick();
    }

    /**
     * Hands out the shared map itself, not a copy.
     */
    @Override
    public HashMap<Integer, Boolean> getCheckedStates() {
        return selectedMap;
    }

    /**
     * Shows the given message in an ErrorDialog and changes no state here.
     */
    @Override
    public void onAmend(String message) {
        new ErrorDialog(activity, message).show();
    }

    /**
     * Shows the loading dialog and then switches to "SINGLE_ORDER_DETAIL". For HKEX orders it
     * first posts the cached name for stockCode, which Integer.valueOf must be able to parse;
     * other exchanges keep the name posted at the row tap. It needs selectedOrder from an earlier
     * row tap.
     */
    @Override
    public void onCancel(String stockCode) {
        AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
                activity.getText(R.string.loading).toString());
        if ("HKEX".equals(selectedOrder.getExchange())) {
            String stockName = (String) stockNames.get(Integer
                    .valueOf(stockCode));
            EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", stockName);
            listener.onTabSelected("SINGLE_ORDER_DETAIL");
        } else {
            listener.onTabSelected("SINGLE_ORDER_DETAIL");
        }
    }

    /**
     * Picks the modify tab by the tapped order's exchange: "MODIFY_ORDER" for HKEX and
     * "MODIFY_GLOBAL_ORDER" for any other, so a row must have been tapped first.
     */
    @Override
    public void onClose() {
        if ("HKEX".equals(selectedOrder.getExchange())) {
            listener.onTabSelected("MODIFY_ORDER");
        } else {
            listener.onTabSelected("MODIFY_GLOBAL_ORDER");
        }
    }

    /**
     * Any pending loading dialog is dismissed before the result dialog opens. The ResultDialog
     * gets the page callback, so its own actions can reach the page.
     */
    @Override
    public void onResult(ResultData log) {
        // Displays Message
        if (AccountPageState.loadingDialog != null) {
            DialogUtil.dismiss(AccountPageState.loadingDialog);
        }
        new ResultDialog(activity, log, listener).show();
    }

}
