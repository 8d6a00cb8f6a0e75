/*
 * Shows a list of orders as a scrolling table of tappable cards and keeps it in step with incoming
 * order lists, stock details, sort choices, status filters and order results. onQuote stores the
 * orders and collects numeric stock codes. onFeedReceived fills name, lot size and spread maps
 * keyed by the integer stock code, and sortAndRender rebuilds every row from filteredOrders using
 * those maps and a mode taken from the radios. Tapping a row publishes the order and its cached
 * details on the EventBus before opening the action dialog, whose callbacks switch tabs through
 * the AccountPageCallback. applyLabels supplies the status labels and name mode that rendering
 * reads.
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
import com.evvevik.ayers.accountpage.comparator.OrderStatusComparator;
import com.evvevik.ayers.accountpage.comparator.OrderStockComparator;
import com.evvevik.ayers.accountpage.comparator.OrderTimeComparator;
import com.evvevik.ayers.accountpage.dialog.ErrorDialog;
import com.evvevik.ayers.accountpage.dialog.OrderActionDialog;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.accountpage.dialog.OrderStatusFilterDialog;
import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.listener.OrderActionListener;
import com.evvevik.ayers.accountpage.listener.OrderFilterListener;
import com.evvevik.ayers.accountpage.listener.OrderSortListener;
import com.evvevik.ayers.accountpage.manager.OrderSortManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.QuoteListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.ipo.ExchangeListResponse;
import com.evvevik.ayers.ipo.QuoteData;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.drawable.DrawableLoader;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.quote.util.LanguageConverter;
import com.evvevik.data.account.CredentialStore;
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
 * One tab object builds the order book view and receives quotes, feed updates, order results, sort
 * and filter events. The data flow is onQuote, then a quote request, then onFeedReceived, then
 * requestSort, then sortAndRender.
 */
public final class OrderBookTab2 implements View.OnClickListener, TabHost.TabContentFactory, OrderActionListener, OrderSortListener, OrderFilterListener, ResultListener, QuoteListener, FeedListener
{
    /**
     * Parses each order's time string; displayFormat uses the same pattern, so a parsed time is
     * shown again in that same shape.
     */
    private static final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Receives the tab switch requests made by onCancel and onClose, and is handed to each
     * ResultDialog.
     */
    private AccountPageCallback listener = null;

    /**
     * Badge backgrounds for the buy and sell sides, loaded once and shared by every rendered row.
     */
    private Drawable buyBackground = null, sellBackground = null;

    /**
     * Selects which exchange name displayName shows: 2 picks the Big5 name, 3 the GB name,
     * anything else the English name. It also sets the status cell's text size. It stays 2 until
     * applyLabels replaces it.
     */
    private byte nameMode = 2;

    private TableLayout orderTable = null;

    private View tabView = null;

    private Activity activity = null;

    private LayoutInflater inflater = null;

    /**
     * Key under which this tab registers with, and unregisters from, the message and result
     * dispatchers.
     */
    private byte accountType = -1;

    // Tab State
    private ConcurrentHashMap<String, Integer> rowIndexByKey = null;

    /**
     * Stock names from the feed, keyed by the stock code as an Integer, so codes such as "00700"
     * and "700" share one entry. Rows read it for the name column, and row clicks publish it.
     */
    private ConcurrentHashMap<Integer, String> stockNames = null;

    /**
     * Lot size per integer stock code, published when a row is tapped; -1 is published instead
     * when the code cannot be parsed.
     */
    private ConcurrentHashMap<Integer, Integer> lotSizes = null;

    private ConcurrentHashMap<Integer, String> stockNameCache = null;

    /**
     * Spread table key per integer stock code. clearCaches leaves it untouched, so entries survive
     * a refresh until a later feed overwrites them.
     */
    private ConcurrentHashMap<Integer, Byte> spreadTypes = null;

    /**
     * Maps a status code such as "REJ" to a label shaped "REJ - " plus the localized text.
     * applyLabels fills it and each status cell reads it; a status with no entry gets a null
     * label.
     */
    private HashMap<String, String> statusLabels = null;

    /**
     * Numeric stock codes exactly as the orders carry them, without duplicates. They form the
     * quote request and decide which feed items are kept, so matching against them is by exact
     * string.
     */
    private ArrayList<String> stockCodes = null;

    /**
     * Size of stockCodes after the last onQuote; clearCaches resets it to zero.
     */
    private int stockCount = 0;

    // Views
    private Button infoButton = null;

    private Button settingsButton = null;

    private ImageButton refreshButton = null;

    private ImageButton detailButton = null;

    private RadioButton allRadio = null;

    private RadioButton buyRadio = null;

    private RadioButton sellRadio = null;

    /**
     * Last order list delivered by onQuote; it is null until the first delivery, which applyFilter
     * checks for.
     */
    private ArrayList<QuoteData.OrderBookEntry> allOrders = null;

    /**
     * The rows actually drawn: a copy of allOrders, narrowed by applyFilter and sorted in place by
     * sortAndRender.
     */
    private ArrayList<QuoteData.OrderBookEntry> filteredOrders = new ArrayList<QuoteData.OrderBookEntry>();

    /**
     * Order behind the last tapped row. onCancel and onClose read its exchange, so a row must have
     * been tapped before they run.
     */
    private QuoteData.OrderBookEntry selectedOrder = null;

    /**
     * getCheckedStates hands out this same instance, so changes a caller makes to it persist here.
     */
    private HashMap<Integer, Boolean> checkedMap = null;

    /**
     * Created on the first tap of the detail button; the same dialog object is shown on every
     * later tap.
     */
    private OrderStatusFilterDialog filterDialog = null;

    /**
     * Scrolled back to the top whenever clearTable empties the table.
     */
    private ScrollView scrollView = null;

    /**
     * Inflates the tab layout once, looks up its buttons and radios, and routes all their clicks
     * to onClick. It starts with the all radio checked and the other two unchecked. The check
     * state is stored as an Integer tag, which updateRadioState compares against.
     */
    public OrderBookTab2(Activity activity, byte accountType, AccountPageCallback listener)
    {
        this.activity = activity;
        this.listener = listener;
        this.accountType = accountType;

        this.checkedMap = new HashMap<Integer, Boolean>();
        this.rowIndexByKey = new ConcurrentHashMap<String, Integer>();
        this.stockNames = new ConcurrentHashMap<Integer, String>();
        this.lotSizes = new ConcurrentHashMap<Integer, Integer>();
        this.stockNameCache = new ConcurrentHashMap<Integer, String>();
        this.spreadTypes = new ConcurrentHashMap<Integer, Byte>();
        this.statusLabels = new HashMap<String, String>();
        this.stockCodes = new ArrayList<String>();

        this.buyBackground = DrawableLoader.getInstance().getDrawable(this.activity, R.drawable.buy_label_background);
        this.sellBackground = DrawableLoader.getInstance().getDrawable(this.activity, R.drawable.sell_label_background);

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tabView = inflater.inflate(R.layout.order_book_tab2, null);

        // The fields are still null here, so each lookup and each listener wiring runs exactly
        // once per instance.
        if (scrollView == null) scrollView = (ScrollView) tabView.findViewById(R.id.orderBookScroll);

        if (settingsButton == null)
        {
            settingsButton = (Button) tabView.findViewById(R.id.settingsButton);
            settingsButton.setOnClickListener(this);
        }

        if (infoButton == null)
        {
            infoButton = (Button) tabView.findViewById(R.id.infoButton);
            infoButton.setOnClickListener(this);
        }

        if (refreshButton == null)
        {
            refreshButton = (ImageButton) tabView.findViewById(R.id.refreshButton);
            refreshButton.setOnClickListener(this);
        }

        if (detailButton == null)
        {
            detailButton = (ImageButton) tabView.findViewById(R.id.detailButton);
            detailButton.setOnClickListener(this);
        }

        if (allRadio == null)
        {
            allRadio = (RadioButton) tabView.findViewById(R.id.allRadio);
            allRadio.setOnClickListener(this);
        }

        if (buyRadio == null)
        {
            buyRadio = (RadioButton) tabView.findViewById(R.id.buyRadio);
            buyRadio.setOnClickListener(this);
        }

        if (sellRadio == null)
        {
            sellRadio = (RadioButton) tabView.findViewById(R.id.sellRadio);
            sellRadio.setOnClickListener(this);
        }
        // The tag, not the drawable, is what updateRadioState reads to decide whether a radio is
        // already checked.
        this.allRadio.setTag(AccountPageState.checkedTag);

        this.allRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

        this.buyRadio.setTag(AccountPageState.uncheckedTag);

        this.buyRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

        this.sellRadio.setTag(AccountPageState.uncheckedTag);

        this.sellRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

        // sortAndRender appends rows to this table, and onClick recognises a tapped row by this
        // table being its parent.
        this.orderTable = (TableLayout) tabView.findViewById(R.id.orderTable);
    }

    /**
     * Sets nameMode from the route through AccountUtil and fills statusLabels with entries shaped
     * "CODE - localized text", for example "CAN - " followed by the statusCan string. If rendering
     * runs before this, status cells get no label and exchange names use the default mode 2.
     */
    public final void applyLabels(short stockRoute)
    {
        this.nameMode = AccountUtil.toSizeCode(stockRoute);
        statusLabels.put("NEW", "NEW - " + activity.getText(R.string.statusNew).toString());
        statusLabels.put("WA", "WA - " + activity.getText(R.string.statusWa).toString());
        statusLabels.put("PRO", "PRO - " + activity.getText(R.string.statusPro).toString());
        statusLabels.put("Q", "Q - " + activity.getText(R.string.statusQ).toString());
        statusLabels.put("REJ", "REJ - " + activity.getText(R.string.statusRej).toString());
        statusLabels.put("PEX", "PEX - " + activity.getText(R.string.statusPex).toString());
        statusLabels.put("FEX", "FEX - " + activity.getText(R.string.statusFex).toString());
        statusLabels.put("CAN", "CAN - " + activity.getText(R.string.statusCan).toString());

        ((RadioButton) tabView.findViewById(R.id.allRadio)).setText(activity.getText(R.string.allRadioLabel));
        ((RadioButton) tabView.findViewById(R.id.buyRadio)).setText(activity.getText(R.string.buyRadioLabel));
        ((RadioButton) tabView.findViewById(R.id.sellRadio)).setText(activity.getText(R.string.sellRadioLabel));
        ((TextView) tabView.findViewById(R.id.orderBookTitle)).setText(activity.getText(R.string.orderBookTitle));
    }

    /**
     * Subscribes this tab to sort, log, news and result callbacks. The three dispatcher
     * registrations are keyed by accountType, and unregister undoes each one with the same key.
     */
    public final void register()
    {
        OrderSortManager.getInstance().register(this);
        MessageDispatcher.getInstance().registerLogHandler(this.accountType, this);
        MessageDispatcher.getInstance().registerNewsHandler(this.accountType, this);
        ResultDispatcher.getInstance().register(this.accountType, this);
    }

    public final void unregister()
    {
        MessageDispatcher.getInstance().unregisterLogHandler(this.accountType);
        MessageDispatcher.getInstance().unregisterNewsHandler(this.accountType);
        ResultDispatcher.getInstance().unregister(this.accountType);
        OrderSortManager.getInstance().unregister();
    }

    /**
     * Drops the cached codes, names and lot sizes first, so the next onQuote rebuilds stockCodes
     * only from the orders it carries. Then it calls the static sendKeepAlive on RequestSender.
     */
    public final void refresh()
    {
        clearCaches();

        RequestSender.getInstance();
        RequestSender.sendKeepAlive();
    }

    /**
     * Removes all rows through ViewCleaner and scrolls to the top, so a re-render starts at the
     * first row.
     */
    public final void clearTable()
    {
        ViewCleaner.clean(orderTable);
        System.gc();
        scrollView.scrollTo(0, 0);
    }

    /**
     * Leaves spreadTypes and both order lists alone. stockCodes is the one list onQuote adds to,
     * so clearing it here is what keeps codes from earlier quotes out of the next request.
     */
    public final void clearCaches()
    {
        this.stockNames.clear();
        this.stockNameCache.clear();
        this.lotSizes.clear();
        this.stockCodes.clear();
        this.stockCount = 0;
    }

    /**
     * Turns an exchange code into its name in the language chosen by nameMode, searching
     * AccountPageState.exchanges for an exact code match. A null or empty name falls back to the
     * code. With no match, or on any exception, the argument comes back unchanged; for example,
     * with nameMode 3 and an exchange whose GB name is empty, "HKEX" returns "HKEX".
     */
    private synchronized String displayName(String nameKey)
    {
        try
        {
            for (ExchangeListResponse.Exchange exchange : AccountPageState.exchanges)
            {
                if (exchange.getExchangeCode().equals(nameKey))
                {
                    switch (nameMode)
                    {
                        case 2:

                            nameKey = exchange.getBig5Name() != null && !"".equals(exchange.getBig5Name()) ? exchange.getBig5Name() : exchange.getExchangeCode();
                            break;

                        case 3:

                            nameKey = exchange.getGbName() != null && !"".equals(exchange.getGbName()) ? exchange.getGbName() : exchange.getExchangeCode();
                            break;

                        default:

                            nameKey = exchange.getEngName() != null && !"".equals(exchange.getEngName()) ? exchange.getEngName() : exchange.getExchangeCode();
                            break;
                    }
                    // Stops at the first matching exchange, so later entries with the same code
                    // are ignored.
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
        return nameKey;
    }

    @Override
    public final View createTabContent(String tag)
    {
        return this.tabView;
    }

    /**
     * Dispatches by comparing the clicked view with each stored button and radio, and treats any
     * view whose parent is orderTable as an order row. Each radio shows the loading dialog, marks
     * itself checked and requests a sort mode: all 1, buy 2, sell 3. In sortAndRender those modes
     * select the time, status and stock comparators.
     */
    @Override
    public final void onClick(View view)
    {
        if (view.equals(this.refreshButton))
        {
            // Refresh returns the radios to all, which is the state currentSort reads when the
            // reloaded orders are rendered.
            this.updateRadioState((RadioButton) this.allRadio);
            this.clearCaches();
            this.refresh();
            // The progress dialog is kept in the shared AccountPageState, so sortAndRender or
            // onResult can dismiss it later.
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
        }
        else if (view.equals(this.detailButton))
        {
            if (this.filterDialog == null) this.filterDialog = new OrderStatusFilterDialog(activity, this);
            this.filterDialog.show();
        }
        else if (view.equals(this.infoButton))
        {
            new InfoDialog(activity).show();
        }
        else if (view.equals(this.settingsButton))
        {
            new ActionDialog(activity).show();
        }
        else if (view.equals(this.sellRadio))
        {
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
            this.updateRadioState((RadioButton) this.sellRadio);
            OrderSortManager.getInstance();
            OrderSortManager.requestSort(3);
        }
        else if (view.equals(this.buyRadio))
        {
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
            this.updateRadioState((RadioButton) this.buyRadio);
            OrderSortManager.getInstance();
            OrderSortManager.requestSort(2);
        }
        else if (view.equals(this.allRadio))
        {
            AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());
            this.updateRadioState((RadioButton) this.allRadio);
            OrderSortManager.getInstance();
            OrderSortManager.requestSort(1);
        }
        else if (view.getParent().equals(this.orderTable))
        {
            // Each row carries its order as the tag, set in sortAndRender.
            QuoteData.OrderBookEntry selected = (QuoteData.OrderBookEntry) view.getTag();
            this.selectedOrder = selected;

            EventBus.getInstance().put("ORDER_BOOK_ORDER", this.selectedOrder);
            // All three lookups parse the code with Integer.valueOf. A non-numeric code throws and
            // publishes the fallback ("", -1 or byte -1), while a numeric code with no cached
            // entry publishes null instead.
            try
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", this.stockNames.get(Integer.valueOf(selected.getStockCode())));
            }
            catch (Exception e)
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
            }
            try
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", this.lotSizes.get(Integer.valueOf(selected.getStockCode())));
            }
            catch (Exception e)
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
            }
            try
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", spreadTypes.get(Integer.valueOf(selected.getStockCode())));
            }
            catch (Exception e)
            {
                EventBus.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
            }

            // The EventBus entries are all written before the dialog is created, so they are in
            // place when it is shown.
            new OrderActionDialog(activity, this).show();
        }
    }

    /**
     * Checks the given radio and unchecks the other two, updating both tag and drawable. It acts
     * only when the given radio is currently unchecked, so clicking the radio that is already
     * checked leaves all three as they are. The tags must be Integers, or the cast fails.
     */
    private void updateRadioState(RadioButton radio)
    {
        if (radio.equals(this.sellRadio))
        {
            if (((Integer) this.sellRadio.getTag()).equals(AccountPageState.uncheckedTag))
            {
                this.sellRadio.setTag(AccountPageState.checkedTag);

                this.sellRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                this.buyRadio.setTag(AccountPageState.uncheckedTag);

                this.buyRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                this.allRadio.setTag(AccountPageState.uncheckedTag);

                this.allRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
        else if (radio.equals(this.buyRadio))
        {
            if (((Integer) this.buyRadio.getTag()).equals(AccountPageState.uncheckedTag))
            {
                this.buyRadio.setTag(AccountPageState.checkedTag);

                this.buyRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                this.sellRadio.setTag(AccountPageState.uncheckedTag);

                this.sellRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                this.allRadio.setTag(AccountPageState.uncheckedTag);

                this.allRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
        else if (radio.equals(this.allRadio))
        {
            if (((Integer) this.allRadio.getTag()).equals(AccountPageState.uncheckedTag))
            {
                this.allRadio.setTag(AccountPageState.checkedTag);

                this.allRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));

                this.buyRadio.setTag(AccountPageState.uncheckedTag);

                this.buyRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));

                this.sellRadio.setTag(AccountPageState.uncheckedTag);

                this.sellRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
            }
        }
    }

    /**
     * Replaces both order lists, which discards any status filter applied to the previous list. A
     * code is added to stockCodes only if it is numeric and not already present. stockCodes is not
     * reset here, so it keeps codes from earlier quotes until clearCaches runs. For example,
     * orders with codes "00700", "00700" and "ABC" add just "00700".
     */
    @Override
    public final void onQuote(QuoteData quote)
    {
        this.allOrders = quote.getOrders();
        this.filteredOrders = new ArrayList<QuoteData.OrderBookEntry>();
        this.filteredOrders.addAll(this.allOrders);

        for (QuoteData.OrderBookEntry order : this.allOrders)
        {
            if (DialogUtil.isNumeric(order.getStockCode()))
            {
                if (!this.stockCodes.contains(order.getStockCode()))
                {
                    this.stockCodes.add(order.getStockCode());
                }
            }
        }

        this.stockCount = this.stockCodes.size();

        if (this.allOrders.size() > 0)
        {
            ArrayList<String> stockCodes = this.stockCodes;

            if (stockCodes.size() > 0)
            {
                ArrayList<String> fieldIds = new ArrayList<String>();

                fieldIds.add("A1");
                fieldIds.add("A8");
                fieldIds.add("A3");

                ChartManager.getInstance();
                // The request covers only the numeric codes gathered above. Its answer arrives
                // through onFeedReceived, which triggers the render that finally dismisses the
                // loading dialog.
                ChartManager.requestQuotes(
                        CredentialStore.getInstance().getUserId(),
                        CredentialStore.getInstance().getSessionId(),
                        CredentialStore.getInstance().getSessionKey(),
                        LanguageConverter.toQuoteLanguage(nameMode),
                        false,
                        stockCodes,
                        fieldIds);
            }
            else
            {
                // When no quote request is sent, no feed triggers the render, so it is requested
                // here; it also closes the loading dialog.
                OrderSortManager.requestSort(currentSort());
            }
        }
        else
        {
            // An empty order list is also rendered at once, which clears any rows left from before
            // and dismisses the loading dialog.
            OrderSortManager.requestSort(currentSort());
        }
    }

    /**
     * Takes the mode from the sell and buy radios through OrderSortManager, so renders triggered
     * by incoming data keep whichever radio the user last chose.
     */
    private int currentSort()
    {
        return OrderSortManager.checkedMode(this.sellRadio, this.buyRadio);
    }

    /**
     * Rebuilds the whole table from filteredOrders; each order becomes one clickable TableRow
     * holding a header line and a four-row detail table. Sorting is in place and descending,
     * because each comparator's ascending order is reversed. A mode other than 1, 2 or 3 keeps the
     * current order.
     */
    @Override
    public final void sortAndRender(int sortMode)
    {
        clearTable();

        // Row indexes are rebuilt from zero on every render, so no entry from an earlier order of
        // rows survives a re-sort.
        this.rowIndexByKey.clear();

        if (this.filteredOrders != null)
        {
            switch (sortMode)
            {
                case 1:
                    Collections.sort(this.filteredOrders, new OrderTimeComparator());
                    Collections.reverse(this.filteredOrders);
                    break;
                case 2:
                    Collections.sort(this.filteredOrders, new OrderStatusComparator());
                    Collections.reverse(this.filteredOrders);
                    break;
                case 3:
                    Collections.sort(this.filteredOrders, new OrderStockComparator());
                    Collections.reverse(this.filteredOrders);
                    break;
            }
        }

        if (this.filteredOrders != null)
        {
            Iterator<QuoteData.OrderBookEntry> quoteIterator = this.filteredOrders.iterator();
            TableRow.LayoutParams tableRowLayout = null;
            DisplayMetrics dm = new DisplayMetrics();

            // Screen width in pixels, used to make each row's content span the full display.
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int index = 0;

            while (quoteIterator.hasNext())
            {
                QuoteData.OrderBookEntry order = quoteIterator.next();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                TableRow tableRow = new TableRow(this.activity.getApplicationContext());

                tableRow.setOnClickListener(this);
                tableRow.setLayoutParams(layoutParams);
                tableRow.setTag(order);
                tableRow.setPadding(
                        DialogUtil.dpToPx(this.activity, 1.0f),
                        DialogUtil.dpToPx(this.activity, 1.0f),
                        DialogUtil.dpToPx(this.activity, 1.0f),
                        DialogUtil.dpToPx(this.activity, 1.0f));

                // The background alternates by position in the sorted list: rows 0, 2 and 4 get
                // the first color, rows 1, 3 and 5 the second.
                if (index % 2 == 0)
                    tableRow.setBackgroundColor(Color.parseColor("#334053"));
                else
                    tableRow.setBackgroundColor(Color.parseColor("#161E2D"));

                // Numeric codes pass through Integer, so "00005" is stored as "5"; other codes are
                // kept as they are. When two orders share a code, the later row's index replaces
                // the earlier one.
                String key = (DialogUtil.isNumeric(order.getStockCode()) ? String.valueOf(Integer.valueOf(order.getStockCode())) : order.getStockCode());
                this.rowIndexByKey.put(key, index++);

                tableLayout:
                {
                    tableRowLayout = new TableRow.LayoutParams(dm.widthPixels, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    tableRowLayout.gravity = Gravity.FILL;

                    RelativeLayout tableData = new RelativeLayout(this.activity.getApplicationContext());

                    tableData.setLayoutParams(tableRowLayout);

                    // RelativeLayout 1
                    RelativeLayout wrapperLayout1 = new RelativeLayout(this.activity.getApplicationContext());
                    // The numeric IDs given to views here and below are what the RelativeLayout
                    // positioning rules refer to.
                    wrapperLayout1.setId(1);
                    layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Places the detail table below the header line inside the row's
                    // RelativeLayout.
                    layoutParams.addRule(RelativeLayout.BELOW, wrapperLayout1.getId());

                    // TABLE LAYOUT 1
                    TableLayout wrapperContainer = new TableLayout(this.activity.getApplicationContext());

                    wrapperContainer.setLayoutParams(layoutParams);
                    wrapperContainer.setStretchAllColumns(true);
                    wrapperContainer.setId(2);

                    layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, wrapperContainer.getId());

                    wrapperLayout1:
                    {
                        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The side badge is pinned to the left; the code, name and reference then
                        // chain rightwards through RIGHT_OF rules on the previous cell's ID.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

                        TextView firstCell = new TextView(this.activity.getApplicationContext());

                        firstCell.setLayoutParams(layoutParams);
                        firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                        firstCell.setTextColor(Color.parseColor("#FFFFFF"));
                        firstCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));
                        firstCell.setHeight(DialogUtil.dpToPx(this.activity, 30.0f));
                        firstCell.setPadding(
                                DialogUtil.dpToPx(this.activity, 2.0f),
                                DialogUtil.dpToPx(this.activity, 2.0f),
                                DialogUtil.dpToPx(this.activity, 2.0f),
                                DialogUtil.dpToPx(this.activity, 2.0f));
                        firstCell.setGravity(Gravity.CENTER);
                        firstCell.setTypeface(Typeface.DEFAULT_BOLD);
                        firstCell.setId(11);

                        // Only sides "B" and "S" get text and a background; any other side leaves
                        // the badge blank.
                        if ("B".equals(order.getSide()))
                        {
                            firstCell.setText(this.activity.getText(R.string.buy));
                            firstCell.setBackgroundDrawable(this.buyBackground);
                        }
                        else if ("S".equals(order.getSide()))
                        {
                            firstCell.setText(this.activity.getText(R.string.sell));
                            firstCell.setBackgroundDrawable(this.sellBackground);
                        }

                        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, firstCell.getId());

                        TextView secondCell = new TextView(this.activity.getApplicationContext());

                        secondCell.setLayoutParams(layoutParams);
                        secondCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                        secondCell.setTextColor(Color.parseColor("#FFFFFF"));
                        secondCell.setPadding(
                                DialogUtil.dpToPx(this.activity, 20.0f),
                                0,
                                0,
                                0);
                        secondCell.setText(order.getStockCode());
                        secondCell.setId(12);
                        secondCell.setTypeface(Typeface.DEFAULT_BOLD);

                        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, secondCell.getId());

                        TextView thirdCell = new TextView(this.activity.getApplicationContext());

                        thirdCell.setLayoutParams(layoutParams);
                        thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                        thirdCell.setTextColor(Color.parseColor("#FFFFFF"));
                        thirdCell.setPadding(
                                0,
                                0,
                                0,
                                0);

                        String stockName = "";

                        // Names are looked up only for numeric codes, by integer value, and stay
                        // empty until onFeedReceived has stored one.
                        if (DialogUtil.isNumeric(order.getStockCode()))
                        {
                            stockName = this.stockNames.get(Integer.valueOf(order.getStockCode()));

                            if (stockName == null)
                                stockName = "";
                        }

                        thirdCell.setText(stockName);

                        thirdCell.setWidth(DialogUtil.dpToPx(this.activity, 175.0f));
                        thirdCell.setId(13);
                        // The name column has a fixed width and a single line, so a long name is
                        // cut with an ellipsis at its end.
                        thirdCell.setEllipsize(TextUtils.TruncateAt.END);
                        thirdCell.setHorizontallyScrolling(true);
                        thirdCell.setSingleLine(true);
                        thirdCell.setGravity(Gravity.RIGHT);

                        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Pinning to the right edge as well as RIGHT_OF the name keeps the
                        // reference in the last column.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, thirdCell.getId());

                        TextView fourthCell = new TextView(this.activity.getApplicationContext());

                        fourthCell.setLayoutParams(layoutParams);
                        fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                        fourthCell.setTextColor(Color.parseColor("#FFFFFF"));
                        fourthCell.setId(14);
                        fourthCell.setTypeface(Typeface.DEFAULT_BOLD);
                        fourthCell.setText(order.getOrderReference());
                        fourthCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));
                        fourthCell.setGravity(Gravity.RIGHT);
                        fourthCell.setPadding(
                                0,
                                0,
                                DialogUtil.dpToPx(this.activity, 5.0f),
                                0);

                        wrapperLayout1.addView(firstCell);
                        wrapperLayout1.addView(secondCell);
                        wrapperLayout1.addView(thirdCell);
                        wrapperLayout1.addView(fourthCell);
                    }

                    layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

                    TableRow firstRow = new TableRow(this.activity.getApplicationContext());

                    firstRow.setLayoutParams(layoutParams);

                    TableRow secondRow = new TableRow(this.activity.getApplicationContext());
                    TableRow thirdRow = new TableRow(this.activity.getApplicationContext());
                    TableRow fourthRow = new TableRow(this.activity.getApplicationContext());

                    firstRow.setTag("ORDER_BOOK_SUB_TABLE_ROW_1_TAG");
                    secondRow.setTag("ORDER_BOOK_SUB_TABLE_ROW_2_TAG");
                    thirdRow.setTag("ORDER_BOOK_SUB_TABLE_ROW_3_TAG");
                    fourthRow.setTag("ORDER_BOOK_SUB_TABLE_ROW_4_TAG");

                    tableContents:
                    {
                        firstRow:
                        {
                            TextView firstCell = new TextView(this.activity.getApplicationContext());

                            firstCell.setTextColor(Color.parseColor("#FFFFFF"));
                            firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            firstCell.setText(this.activity.getText(R.string.quantityLabel));

                            TextView secondCell = new TextView(this.activity.getApplicationContext());

                            secondCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));
                            secondCell.setTextColor(Color.parseColor("#FFFFFF"));
                            secondCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

                            // Quantities must be whole numbers within int range. setScale(0)
                            // throws ArithmeticException for a nonzero fraction, and
                            // Integer.valueOf fails beyond int; neither is caught here. "100.00"
                            // becomes 100 before formatting.
                            BigDecimal secondValue = new BigDecimal(order.getQuantity());

                            ValueFormatter.getInstance();
                            secondCell.setText(ValueFormatter.format(Integer.valueOf(secondValue.setScale(0).toPlainString())));

                            secondCell.setId(22);
                            secondCell.setGravity(Gravity.RIGHT);

                            TextView thirdCell = new TextView(this.activity.getApplicationContext());

                            thirdCell.setTextColor(Color.parseColor("#FFFFFF"));
                            thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            thirdCell.setText(this.activity.getText(R.string.priceLabel));
                            thirdCell.setPadding(10, 0, 0, 0);

                            TextView fourthCell = new TextView(this.activity.getApplicationContext());

                            fourthCell.setTextColor(Color.parseColor("#FFFFFF"));
                            fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

                            // The price is parsed before the try below, so a malformed price
                            // string is not caught by it.
                            BigDecimal fourthValue = new BigDecimal(order.getPrice());

                            try
                            {
                                // Only positive prices are shown, with three decimals: "12.5" is
                                // formatted from 12.500, while 0 or a negative price leaves the
                                // cell blank. A price with a nonzero fourth decimal makes
                                // setScale(3) throw, and the last catch leaves the cell blank.
                                if (fourthValue.floatValue() > 0.0f)
                                {
                                    ValueFormatter.getInstance();
                                    fourthCell.setText(ValueFormatter.format(fourthValue.setScale(3)));
                                }
                                else
                                {
                                    fourthCell.setText("");
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // If the formatter rejects the value with NumberFormatException,
                                // the plain three-decimal string is shown instead.
                                fourthCell.setText(fourthValue.setScale(3).toPlainString());
                            }
                            catch (NullPointerException e)
                            {
                                fourthCell.setText("");
                            }
                            catch (Exception e)
                            {
                                fourthCell.setText("");
                            }

                            fourthCell.setId(24);
                            fourthCell.setGravity(Gravity.RIGHT);
                            fourthCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));

                            firstRow.addView(firstCell);
                            firstRow.addView(secondCell);
                            firstRow.addView(thirdCell);
                            firstRow.addView(fourthCell);
                        }

                        scFirstRow:
                        {
                            TextView firstCell = new TextView(this.activity.getApplicationContext());

                            firstCell.setTextColor(Color.parseColor("#FFFFFF"));
                            firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            firstCell.setText(this.activity.getText(R.string.filledQuantityLabel));

                            TextView secondCell = new TextView(this.activity.getApplicationContext());

                            secondCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));
                            secondCell.setTextColor(Color.parseColor("#FFFFFF"));
                            secondCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

                            // Filled and remaining quantities follow the same whole-number and
                            // int-range rule as the quantity above.
                            BigDecimal secondValue = new BigDecimal(order.getFilledQuantity());

                            ValueFormatter.getInstance();
                            secondCell.setText(ValueFormatter.format(Integer.valueOf(secondValue.setScale(0).toPlainString())));

                            secondCell.setId(32);
                            secondCell.setGravity(Gravity.RIGHT);

                            TextView thirdCell = new TextView(this.activity.getApplicationContext());

                            thirdCell.setTextColor(Color.parseColor("#FFFFFF"));
                            thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            thirdCell.setText(this.activity.getText(R.string.remainingQuantityLabel));
                            thirdCell.setPadding(
                                    DialogUtil.dpToPx(this.activity, 10.0f),
                                    0,
                                    0,
                                    0);

                            TextView fourthCell = new TextView(this.activity.getApplicationContext());

                            fourthCell.setTextColor(Color.parseColor("#FFFFFF"));
                            fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

                            BigDecimal fourthValue = new BigDecimal(order.getRemainingQuantity());

                            ValueFormatter.getInstance();
                            fourthCell.setText(ValueFormatter.format(Integer.valueOf(fourthValue.setScale(0).toPlainString())));

                            fourthCell.setId(34);
                            fourthCell.setGravity(Gravity.RIGHT);

                            secondRow.addView(firstCell);
                            secondRow.addView(secondCell);
                            secondRow.addView(thirdCell);
                            secondRow.addView(fourthCell);
                        }

                        tcFirstRow:
                        {
                            TextView firstCell = new TextView(this.activity.getApplicationContext());

                            firstCell.setTextColor(Color.parseColor("#FFFFFF"));
                            firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            firstCell.setText(this.activity.getText(R.string.orderTypeLabel));

                            TextView secondCell = new TextView(this.activity.getApplicationContext());

                            secondCell.setWidth(DialogUtil.dpToPx(this.activity, 50.0f));
                            secondCell.setTextColor(Color.parseColor("#FFFFFF"));
                            secondCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            secondCell.setText(order.getOrderType());
                            secondCell.setId(42);
                            secondCell.setGravity(Gravity.RIGHT);

                            TextView thirdCell = new TextView(this.activity.getApplicationContext());

                            thirdCell.setTextColor(Color.parseColor("#FFFFFF"));
                            thirdCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            thirdCell.setText(this.activity.getText(R.string.exchangeLabel));
                            thirdCell.setPadding(
                                    DialogUtil.dpToPx(this.activity, 10.0f),
                                    0,
                                    0,
                                    0);

                            TextView fourthCell = new TextView(this.activity.getApplicationContext());

                            fourthCell.setId(101);
                            fourthCell.setWidth(DialogUtil.dpToPx(this.activity, 70.0f));
                            // Shows the exchange code as a name in the current language, or as the
                            // code itself when no exchange matches.
                            fourthCell.setText(
                                    this.displayName(order.getExchange()));
                            fourthCell.setTextColor(Color.parseColor("#FFFFFF"));
                            fourthCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                            fourthCell.setGravity(Gravity.RIGHT);

                            thirdRow.addView(firstCell);
                            thirdRow.addView(secondCell);
                            thirdRow.addView(thirdCell);
                            thirdRow.addView(fourthCell);
                        }

                        tableRowLayout = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The time cell spans two columns of the detail table and is right
                        // aligned.
                        tableRowLayout.span = 2;
                        tableRowLayout.gravity = Gravity.RIGHT;

                        TextView timeCell = new TextView(this.activity);

                        timeCell.setPadding(
                                DialogUtil.dpToPx(this.activity, 10.0f),
                                0,
                                0,
                                0);
                        timeCell.setSingleLine(true);
                        timeCell.setLayoutParams(tableRowLayout);
                        timeCell.setTextColor(Color.parseColor("#FFFFFF"));
                        timeCell.setTextSize(
                                TypedValue.COMPLEX_UNIT_SP,
                                15.0f);
                        // A time that the pattern cannot parse is shown exactly as received
                        // instead of being dropped.
                        Date parsedDate = null;
                        try
                        {
                            parsedDate = parseFormat.parse(order.getOrderTime());
                        }
                        catch (ParseException e)
                        {
                        }

                        if (parsedDate != null)
                            timeCell.setText(displayFormat.format(parsedDate));
                        else
                            timeCell.setText(order.getOrderTime());

                        layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
                        tableRowLayout = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        tableRowLayout.span = 2;
                        tableRowLayout.gravity = Gravity.FILL;

                        RelativeLayout secondCell = new RelativeLayout(this.activity.getApplicationContext());

                        secondCell.setLayoutParams(tableRowLayout);
                        secondCell.setGravity(Gravity.CENTER_VERTICAL);

                        TextView firstCell = new TextView(this.activity.getApplicationContext());

                        firstCell.setLayoutParams(layoutParams);

                        // Name modes 2 and 3 use 15sp status text; every other mode uses 12sp plus
                        // 2dp of top padding on the container.
                        if (nameMode == 2 || nameMode == 3)
                        {
                            firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                        }
                        else
                        {
                            secondCell.setPadding(0, DialogUtil.dpToPx(this.activity, 2.0f), 0, 0);
                            firstCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        }

                        firstCell.setTextColor(Color.parseColor("#000000"));
                        firstCell.setHeight(android.view.ViewGroup.LayoutParams.FILL_PARENT);
                        firstCell.setTypeface(Typeface.DEFAULT_BOLD);
                        firstCell.setSingleLine(true);
                        firstCell.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        firstCell.setMarqueeRepeatLimit(0);
                        firstCell.setId(51);

                        firstCell.setPadding(0, 0, 0, 0);
                        firstCell.setGravity(Gravity.CENTER);
                        // AccountPageState.statusColors needs a color string for each status that
                        // arrives, because its value goes straight into parseColor. The label text
                        // comes from statusLabels.
                        firstCell.setBackgroundColor(Color.parseColor(AccountPageState.statusColors.get(order.getStatus())));
                        firstCell.setText(statusLabels.get(order.getStatus()));

                        secondCell.addView(firstCell);

                        fourthRow.addView(secondCell);
                        fourthRow.addView(timeCell);
                    }

                    // Detail rows are added in this order: quantity and price, filled and
                    // remaining quantity, order type and exchange, then status and time.
                    wrapperContainer.addView(firstRow);
                    wrapperContainer.addView(secondRow);
                    wrapperContainer.addView(thirdRow);
                    wrapperContainer.addView(fourthRow);

                    tableData.addView(wrapperLayout1);
                    tableData.addView(wrapperContainer);

                    tableRow.addView(tableData);
                }

                this.orderTable.addView(tableRow);
            }

            // Dismissed after the last row is added, and only when filteredOrders is not null.
            DialogUtil.dismiss(AccountPageState.loadingDialog);
        }
    }

    /**
     * Keeps the orders whose status maps to true, then simulates a tap on the all radio. That
     * click runs onClick, which shows the loading dialog, checks the all radio and requests mode
     * 1. So every filter change redraws the table in time comparator order, whichever radio was
     * checked before.
     */
    @Override
    public final void applyFilter(HashMap<String, Boolean> filterMap)
    {
        // filteredOrders is rebuilt from allOrders, so nothing is done before onQuote delivered a
        // list. filterMap is expected to hold an entry for every status present, because each
        // lookup is unboxed directly.
        if (this.allOrders == null) return;
        this.filteredOrders.clear();

        for (QuoteData.OrderBookEntry order : this.allOrders)
        {
            if (filterMap.get(order.getStatus()).booleanValue()) this.filteredOrders.add(order);
        }
        this.allRadio.performClick();
    }

    @Override
    public final HashMap<Integer, Boolean> getCheckedStates()
    {
        return this.checkedMap;
    }

    /**
     * Shows the message in an ErrorDialog and changes nothing else.
     */
    @Override
    public final void onAmend(String message)
    {
        new ErrorDialog(activity, message).show();
    }

    /**
     * Shows the loading dialog and switches to the single order detail tab. For HKEX orders it
     * first republishes the stock name, parsing accountId as the integer key into stockNames, so a
     * non-numeric value throws NumberFormatException. selectedOrder must already be set by a row
     * tap.
     */
    @Override
    public final void onCancel(String accountId)
    {
        AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loading).toString());

        if ("HKEX".equals(this.selectedOrder.getExchange()))
        {
            String stockName = this.stockNames.get(Integer.valueOf(accountId));

            EventBus.getInstance().put("ORDER_BOOK_STOCK_NAME", stockName);
        }
        this.listener.onTabSelected("SINGLE_ORDER_DETAIL");
    }

    /**
     * Chooses the modify tab from the selected order's exchange: "HKEX" opens MODIFY_ORDER and any
     * other exchange opens MODIFY_GLOBAL_ORDER. A row must have been tapped first, since
     * selectedOrder is read without a null check.
     */
    @Override
    public final void onClose()
    {
        if ("HKEX".equals(this.selectedOrder.getExchange()))
        {
            this.listener.onTabSelected("MODIFY_ORDER");
        }
        else
        {
            this.listener.onTabSelected("MODIFY_GLOBAL_ORDER");
        }
    }

    /**
     * Closes any open loading dialog before showing the result, and passes the page callback on to
     * the ResultDialog.
     */
    @Override
    public final void onResult(ResultData result)
    {
        if (AccountPageState.loadingDialog != null) DialogUtil.dismiss(AccountPageState.loadingDialog);

        new ResultDialog(activity, result, this.listener).show();
    }

    /**
     * Stores the name, lot size and spread key for each feed item whose full code, with ".HK"
     * removed, is in stockCodes and whose own code is numeric. For example, full code "00700.HK"
     * matches a stored "00700", and item code "00700" is stored under 700, the key the rows look
     * up. The last update label changes only when at least one item was stored.
     */
    @Override
    public final void onFeedReceived(FeedData feedData)
    {
        boolean hasProduct = false;

        for (IndexItem item : feedData.getItems())
        {
            String stockCode = item.getFullCode();

            // Matching is by string, so a stored "700" would not match a full code of "00700.HK".
            if (this.stockCodes.contains(stockCode.replace(".HK", "")))
            {
                if ((item.getCode() != null) && (item.getCode().length() > 0))
                {
                    if (DialogUtil.isNumeric(item.getCode()))
                    {
                        int stockCodeInt = Integer.parseInt(item.getCode());

                        this.stockNames.put(Integer.valueOf(stockCodeInt), item.getName());
                        this.lotSizes.put(Integer.valueOf(stockCodeInt), item.getLotSize());
                        this.spreadTypes.put(Integer.valueOf(stockCodeInt), item.getSpreadTableKey());

                        hasProduct = true;
                    }
                }
            }
        }

        if (hasProduct) ((TextView) this.tabView.findViewById(R.id.lastUpdateText)).setText(activity.getText(R.string.lastUpdateLabel) + feedData.getUpdateTime());

        OrderSortManager.getInstance();
        // Every feed update re-renders in the mode of the checked radio. This is how the names,
        // lot sizes and spread types fetched for onQuote's request reach the rows.
        OrderSortManager.requestSort(currentSort());
    }
}
