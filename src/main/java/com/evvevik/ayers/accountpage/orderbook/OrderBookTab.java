/*
 * Shows the account's order book as a list and keeps its prices current. onTrade stores the
 * products of a portfolio response, keeps the product codes that DialogUtil.isNumeric accepts and,
 * if any remain, asks ChartManager for their quotes. onFeedReceived then fills the shared maps,
 * keyed by the integer stock code, and posts a PriceUpdateTask for each item. Every adapter change
 * is posted through the Handler: run() pushes orders and priceLabels into the adapter, and after a
 * trade response AlertTask is queued behind that redraw. subscribe registers this tab with
 * MessageDispatcher and ResultDispatcher under subscriberId, and unsubscribe removes both
 * registrations.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.ayers.accountpage.adapter.AccountPageAdapter;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse.Product;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.quote.util.LanguageConverter;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.util.ui.DialogUtil;

final public class OrderBookTab
	implements View.OnClickListener,
		TabHost.TabContentFactory, TradeListener, FeedListener, Runnable {

	/**
	 * Fixed list, passed as the last argument of every quote request next to filteredCodes.
	 */
	private ArrayList<String> codes = null;
	/**
	 * Created in the constructor, so its Runnables run on the constructing thread's Looper; all
	 * adapter updates go through it.
	 */
	private Handler handler = null;
	/**
	 * Stays -1 until setPeriod runs; requestQuotes passes it through
	 * LanguageConverter.toQuoteLanguage.
	 */
	private byte marketType = -1;
	/**
	 * filterCodes replaces this list with a new one on each trade response, and clearData empties
	 * it.
	 */
	private ArrayList<String> filteredCodes = null;
	private ArrayList<Product> orders = null;
	
	/**
	 * This map and the two after it are keyed by the stock code parsed as an int in
	 * onFeedReceived; PriceCopyListener reads priceLabels, quoteItems and quotes through package
	 * access.
	 */
	ConcurrentHashMap<Integer, String> priceLabels = null;
	private ConcurrentHashMap<Integer, Float> prices = null;
	FeedData quotes = null;
	ConcurrentHashMap<Integer, IndexItem> quoteItems = null;
	
	private byte subscriberId = -1;
	private Button helpButton = null;
	private Button infoButton = null;
	private ImageButton shareButton = null;

	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View rootView = null;
	private ListView listView = null;
	AccountPageAdapter adapter = null;

	PageContainer tabs = null;
    
	/**
	 * The field initializers for priceClickListener and refreshTask run before this body, so the
	 * adapter gets a non-null click listener even though those fields are declared further down.
	 */
	public OrderBookTab(final Activity activity, final PageContainer tabs, final byte subscriberId) {
		this.activity = activity;
		this.tabs = tabs;
		this.subscriberId = subscriberId;

		handler = new Handler();
		codes = new ArrayList<String>();
		codes.add("A1");
		codes.add("Q4");
		codes.add("A8");
		codes.add("Q3");
		codes.add("A3");
		codes.add("Q11");
		codes.add("Q12");
		
		filteredCodes = new ArrayList<String>();
		priceLabels = new ConcurrentHashMap<Integer, String>();
		prices = new ConcurrentHashMap<Integer, Float>();
		quoteItems = new ConcurrentHashMap<Integer, IndexItem>();

		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.order_book_tab, null);

		if (helpButton == null) {
			helpButton = (Button) rootView.findViewById(R.id.helpButton);
			helpButton.setOnClickListener(this);
		}

		if (infoButton == null) {
			infoButton = (Button) rootView.findViewById(R.id.actionButton);
			infoButton.setOnClickListener(this);
		}

		if (shareButton == null) {
			shareButton = (ImageButton) rootView.findViewById(R.id.refreshButton);
			shareButton.setOnClickListener(this);
		}

		listView = (ListView) rootView.findViewById(R.id.orderList);
		listView.setAdapter(adapter = new AccountPageAdapter(
            this.activity, priceClickListener, false));
	}

	/**
	 * Only marketType and the title change here; the new value is used from the next requestQuotes
	 * call.
	 */
	public final void setPeriod(final short period) {
		marketType = AccountUtil.toSizeCode(period);
		((TextView)rootView.findViewById(R.id.titleText))
			.setText(activity.getText(R.string.orderBookTitle));
	}

	public final void subscribe() {
		MessageDispatcher.getInstance().registerDepthHandler(subscriberId, this);
		ResultDispatcher.getInstance().register(subscriberId, this);
	}
	
	public final void unsubscribe() {
		MessageDispatcher.getInstance().unregisterDepthHandler(subscriberId);
		ResultDispatcher.getInstance().unregister(subscriberId);
	}
	
	/**
	 * Drops all cached orders and prices and redraws before sending the new request, so stale rows
	 * are not shown while the request is in flight.
	 */
	public final void refresh() {
		clearData();
		runGarbageCollection();
		RequestSender.getInstance().sendQuoteRequest("");
	}

	// Interface
	@Override
	public final View createTabContent(String tag) { return rootView; }
	@Override
	public final void onClick(View view) {
		if (view.equals(helpButton)) {
			InfoDialog infoDialog = new InfoDialog(activity);
			infoDialog.show();
		}
		if (view.equals(infoButton)) {
			ActionDialog dialog = new ActionDialog(activity);
			dialog.show();
		} else if (view.equals(shareButton)) {
            // The progress dialog goes into the shared AccountPageState.loadingDialog field, which
            // AlertTask dismisses the next time onTrade runs.
            AccountPageState.loadingDialog =
                DialogUtil.showProgressDialog(
                    activity,
                    activity.getText(
                        R.string.refreshing).
                    
                    toString());
			refresh();
		}
	}

	@Override
	public final void onTrade(ClientPortfolioEnquiryResponse response) {
		orders = response.getProducts();
		filterCodes(response.getProducts());

		// With no numeric codes, no quote request is sent, but the list is still redrawn below.
		if (filteredCodes.size() > 0) requestQuotes();
		
		// The Handler runs posts in order, so the adapter is updated before AlertTask closes the
		// loading dialog.
		handler.post(this);
		handler.post(refreshTask);
	}

    public static void runGarbageCollection() {
        System.gc();
    }

	/**
	 * The maps are cleared in place rather than replaced, so the adapter and both helper listeners
	 * keep holding the same instances; the posted run() pushes the null orders into the adapter.
	 */
	public final void clearData() {
		quotes = null;
		orders = null;
		filteredCodes.clear();
		priceLabels.clear();
		prices.clear();
		quoteItems.clear();
		
		handler.post(this);
		
	}

	/**
	 * Synchronized like filterCodes, so on this object the filteredCodes list is not swapped while
	 * the request is being built.
	 */
	private synchronized void requestQuotes() {
		
		ChartManager
			.getInstance()
				.requestQuotes(
					CredentialStore.getInstance().getUserId(),
					CredentialStore.getInstance().getSessionId(),
					CredentialStore.getInstance().getSessionKey(),
					LanguageConverter.toQuoteLanguage(marketType),
					false,
					filteredCodes,
					codes);
	}

	@Override
	public final void onFeedReceived(FeedData data) {
		quotes = data;
		for (int i = 0, leni = data.getItems().size(); i < leni; i++) {
			IndexItem item = (IndexItem) data.getItems().get(i);
			
			try {
				priceLabels.put(
					Integer.parseInt(item.getCode()),
					item.getName());
			} catch (Exception exception) {}
			
			try {
				int code = Integer.parseInt(item.getCode());
				float price = item.getNominal();
				quoteItems.put(code, item);
				prices.put(code, price);

				handler.post(
					new PriceUpdateTask(
						this,
						code,
						price));
			} catch (Exception exception) {}
		}
		
		handler.post(this);
	}

	/**
	 * Builds a fresh list and swaps it in, so a list already handed to ChartManager is not changed
	 * afterwards.
	 */
	private synchronized void filterCodes(final ArrayList<Product> orders) {
		ArrayList<String> codes = new ArrayList<String>();
		
		for (int i = 0, leni = orders.size(); i < leni; i++) {
			if (DialogUtil.isNumeric(orders.get(i).getProductCode()))
				codes.add(orders.get(i).getProductCode());
		}
		
		this.filteredCodes = codes;
	}

	@Override
	public final void run() {
		adapter.update(orders, priceLabels);
	}

	

	private View.OnClickListener priceClickListener = new PriceCopyListener(this);
	
	
	private Runnable refreshTask = new AlertTask(this);
}
