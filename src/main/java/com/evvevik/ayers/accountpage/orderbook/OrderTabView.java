/*
 * Drives a tab that lists orders with live prices. onTrade receives a portfolio response, keeps
 * its products, turns their product codes into integer ids, asks LoginService for stock info and a
 * quote subscription per id, and posts run and then ClipboardCopyTask to uiHandler, so the adapter
 * refreshes and the shared loading dialog closes in that order. Name snapshots rebuild orderNames
 * and price updates fill prices, and each then posts UI work to the handler. The share button
 * opens the loading dialog and calls reset, which tears down the old subscriptions before it sends
 * a new quote request.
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

import com.evvevik.ayers.accountpage.adapter.AccountPageAdapter;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.quote.exception.LoginException;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.listener.PriceListener;
import com.evvevik.quote.manager.LoginService;
import com.evvevik.quote.manager.QuoteSubscriptionManager;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderTabView implements View.OnClickListener, TabHost.TabContentFactory, TradeListener, QuoteNameListener, PriceListener, Runnable {
	
	private byte sizeCode = 2;

 	private ArrayList<Integer> orderIds = null;
 	private ArrayList<ClientPortfolioEnquiryResponse.Product> orderList = null;
 	/**
 	 * Both maps are keyed by stock code. setOrderIds and onQuoteName swap in new objects
 	 * instead of editing the old ones in place.
 	 */
 	private ConcurrentHashMap<Integer, String> orderNames = null;
	/**
	 * Read by PriceCopyListener2 on row clicks, which is why it is package-visible.
	 */
	ConcurrentHashMap<Integer, Float> prices = null;
	
	/**
	 * One id shared by the dispatcher registration, both listener registrations and every
	 * LoginService call, so all of them refer to this tab.
	 */
	private byte subscriptionId = -1;
	/**
	 * Created in the constructor with no Looper argument, so posted tasks run on the thread that
	 * built this view.
	 */
	private Handler uiHandler = null;

 	private Button infoButton = null;
 	private Button detailButton = null;
 	private ImageButton shareButton = null;
 	/**
 	 * Package-visible so PriceCopyListener2 can reach the tab group.
 	 */
 	PageContainer pageHost;
 	
	private Activity activity = null;
 	private LayoutInflater inflater = null;
 	private View rootView = null;
	private ListView orderListView = null;
 	
 	/**
 	 * Package-visible so PriceUpdateTask2 can push single prices into it.
 	 */
 	AccountPageAdapter adapter = null;
 	
 	/**
 	 * Both helpers keep a reference back to this view; the row listener is handed to the adapter
 	 * in the constructor.
 	 */
 	private View.OnClickListener rowClickListener = new PriceCopyListener2(this);
    private Runnable refreshTask = new ClipboardCopyTask(this);
 	
    public OrderTabView(Activity activity_, PageContainer pageHost_, byte tabSubscriptionId_) {
 		activity = activity_;
 		pageHost = pageHost_;
 		subscriptionId = tabSubscriptionId_;
		uiHandler = new Handler();
 		orderIds = new ArrayList<Integer>();
 		orderNames = new ConcurrentHashMap<Integer, String>();
 		prices = new ConcurrentHashMap<Integer, Float>();
 		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		rootView = inflater.inflate(R.layout.order_list_page, null);
 		if(infoButton == null){
 			infoButton = (Button)rootView.findViewById(R.id.infoButton);  
 			infoButton.setOnClickListener(this);
 		}
 		if(detailButton == null){
 			detailButton = (Button)rootView.findViewById(R.id.detailButton);  
 			detailButton.setOnClickListener(this);
 		}
 		if(shareButton == null){
 			shareButton = (ImageButton)rootView.findViewById(R.id.shareButton);  
 			shareButton.setOnClickListener(this);
 		}
	    orderListView = (ListView)rootView.findViewById(R.id.orderList);
	    adapter = new AccountPageAdapter(activity, rowClickListener, true);
	    orderListView.setAdapter(adapter);
    }
    
    public final void applyFontSize(short fontSize) {
    	
    	// Only records the code that later requestStockInfo and cancelStockInfo calls pass along;
    	// current subscriptions are not redone.
    	sizeCode = AccountUtil.toSizeCode(fontSize);
    	
    	TextView ordersTitleter = (TextView)rootView.findViewById(R.id.ordersTitle);
    	ordersTitleter.setText(activity.getText(R.string.ordersTitle));
    }
    
    public final void subscribe() {
    	
    	MessageDispatcher.getInstance().registerDepthHandler(subscriptionId, this);
    	QuoteSubscriptionManager.getInstance().addListener(subscriptionId, (QuoteNameListener) this);
    	QuoteSubscriptionManager.getInstance().addListener(subscriptionId, (PriceListener) this);
    }
    
    /**
     * Undoes subscribe under the same subscriptionId; it leaves the per-order quote subscriptions
     * alone, which clearOrders cancels.
     */
    public final void unsubscribe() {
    	
    	MessageDispatcher.getInstance().unregisterDepthHandler(subscriptionId);
    	QuoteSubscriptionManager.getInstance().removeQuoteNameListener(subscriptionId);
    	QuoteSubscriptionManager.getInstance().removePriceListener(subscriptionId);
    }
    
	public final void reset() {

		// clearOrders runs first so the subscriptions for the old ids are cancelled before the new
		// request is sent.
		clearOrders();
		
		RequestSender.getInstance();
		RequestSender.sendQuoteRequest("");
	}
	
    @Override
 	public final View createTabContent(String arg0) {
    	
 		return rootView;
 	}

	@Override
 	public final void onClick(View v) {
 		
 		if(v.equals(infoButton)){
			
 			new InfoDialog(activity).show();
 			
 		} else if(v.equals(detailButton)){
			
 			new ActionDialog(activity).show();
			
 		} else if(v.equals(shareButton)){
 			
 			// Stored in the shared field so that ClipboardCopyTask, posted from onTrade, or
 			// OrderDetailTableView can dismiss it later.
 			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loadingMessage).toString());
 			reset();
 		}
 	}

	@Override
 	public final void onTrade(ClientPortfolioEnquiryResponse portfolioEnquiryResponse) {

		// The raw product list is kept for run, while the ids are rebuilt from the same products.
		orderList = portfolioEnquiryResponse.getProducts();
		setOrderIds(portfolioEnquiryResponse.getProducts());
		requestOrderQuotes(orderIds);
		// A failed subscription is printed and skipped, so the remaining ids still subscribe.
		for(int i = 0, size = orderIds.size(); i < size; i++){
			int order = orderIds.get(i);
 			try{
 				LoginService.getInstance();
 				LoginService.subscribeQuote(subscriptionId, order);
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}
		
		// Handler tasks run in posting order, so the adapter is updated before the loading dialog
		// is dismissed.
		uiHandler.post(this);
		uiHandler.post(refreshTask);
 	}
 	
	private synchronized void setOrderIds(ArrayList<ClientPortfolioEnquiryResponse.Product> products){
		
 		ArrayList<Integer> newOrderIds = new ArrayList<Integer>();
 		
 		int productsSize = products.size();
 		for(int i = 0; i < productsSize; i++){
 			try{
 				// Codes that fail to parse are dropped without notice; for the codes "700", "X1"
 				// and "5" the ids become [700, 5].
 				newOrderIds.add(Integer.parseInt(products.get(i).getProductCode()));
 			}catch(Exception e){}
 		}
 		
 		// The new list replaces the old one whole, so code still holding the previous reference is
 		// not affected mid-loop.
 		orderIds = newOrderIds;
 	}
 	
 	public final void clearOrders(){
 		
		if(orderIds != null){
			 
			// A failure to unsubscribe one id is swallowed so the loop continues through the rest.
			for(int i = 0, orderSize = orderIds.size(); i < orderSize; i++){
				 
				try {
					int order = orderIds.get(i);
					LoginService.getInstance();
					LoginService.unsubscribeQuote((byte) subscriptionId, order);
				}catch(NumberFormatException nfEx){ 
				}catch (LoginException e) {
				}
			}
			 
			try {
				LoginService.getInstance();
				// Cancels stock info for the whole id list with the current size code.
				LoginService.cancelStockInfo(subscriptionId, orderIds, (byte) sizeCode);
			} catch (LoginException e1) {
			}
 		}
		
		// The ids, names, prices and adapter prices are emptied together, then run is posted so
		// the list redraws with no names.
		orderIds.clear();
		orderNames.clear();
		prices.clear();
		adapter.clearPrices();
		uiHandler.post(this);
		System.gc();
 	}

	private synchronized void requestOrderQuotes(ArrayList<Integer> orderIds_){
		
 		try {
 			LoginService.getInstance();
 			LoginService.requestStockInfo(subscriptionId, orderIds_, (byte) sizeCode);
 		}catch (LoginException e) {
 		}
 	}
 	
 	@Override
 	public final void onPriceUpdate(QuoteUpdate quoteUpdate) {
		
 		// The map is written before posting so a row click sees the newest price even before the
 		// adapter shows it.
 		prices.put(quoteUpdate.getStockCode(), quoteUpdate.getPrice());
 		// The task captures the code and price now, so later changes to the map do not alter what
 		// this task applies.
 		PriceUpdateTask2 priceUpdateTask = new PriceUpdateTask2(this, quoteUpdate.getStockCode(), quoteUpdate.getPrice());
 		uiHandler.post(priceUpdateTask);
 	}

	@Override
 	public final void onQuoteName(QuoteNameSnapshot quoteNameSnapshot) {
 		
		ConcurrentHashMap<Integer, String> newOrderNames = new ConcurrentHashMap<Integer, String>();
 		
		int orderSize = orderIds.size();
 		for(int i = 0; i < orderSize; i++){
			
 			int orderID = orderIds.get(i);
 			
 			// Only ids in the current orderIds that have a non-null name are kept; names for other
 			// codes in the snapshot are dropped.
 			if(quoteNameSnapshot.getName(orderID) != null){
 				newOrderNames.put(orderID, quoteNameSnapshot.getName(orderID));
 			}
 		}
 		
 		orderNames = newOrderNames;
 		uiHandler.post(this);
 	}
    
 	@Override
 	public final void run() {
 		
		// Runs through uiHandler; orderList stays null until the first onTrade.
		adapter.update(orderList, orderNames);
 	}
}
