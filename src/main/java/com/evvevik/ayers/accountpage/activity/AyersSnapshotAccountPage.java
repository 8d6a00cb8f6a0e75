/*
 * Runs a five-tab account screen in which only the tab on show holds a live subscription. onCreate
 * takes ids from DeviceInfoProvider, passes three of them to the page objects and builds the tabs.
 * onResume registers the session handler and picks the first tab, and onPause tears every page
 * down and parks the host on CASH_BALANCE. Every switch goes through onTabSelected, which detaches
 * all pages before starting the chosen one, while a progress dialog held in AccountPageState is
 * opened on each tab change and closed by onBalance.
 */
package com.evvevik.ayers.accountpage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.orderbook.CashBalancePage;
import com.evvevik.ayers.accountpage.orderbook.HoldingsTab;
import com.evvevik.ayers.accountpage.orderbook.OrderBookTab;
import com.evvevik.ayers.accountpage.orderbook.OrderTabsPageA;
import com.evvevik.ayers.accountpage.orderbook.OrderTabsPageC;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.ServiceInitializer;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

/**
 * Account page. It mainly allocates the AccountPage classes and delegate tasks to them
 */
public class AyersSnapshotAccountPage extends MTActivity implements OnTabChangeListener, AccountPageCallback, BalanceListener {
	/**
	 * These stay null until onCreate builds them; the lifecycle methods below use them unchecked
	 * and so rely on onCreate having run.
	 */
	private TabHost tabHost = null;
	private OrderTabsPageA orderBookPage = null;
	private OrderTabsPageC outstandingOrderPage = null;
	private OrderBookTab portfolioPage = null;
	private CashBalancePage cashBalancePage = null; 
	private HoldingsTab cashPositionPage = null;

	/**
	 * Stays -1 until onCreate; subscriptionId keys this activity's session handler, and the other
	 * three go to the page constructors.
	 */
	private byte subscriptionId = -1;
	private byte portfolioSubscriptionId = -1;
	private byte cashBalanceSubscriptionId = -1;
	private byte cashPositionSubscriptionId = -1;
	private short languageCode;
	
	/*
	 * Methods overriding from the super class
	 */
	public AyersSnapshotAccountPage() {
		super((short) 303);
	}

	@Override
	protected final void initViews() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	protected final void refreshView() {
	}
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.account_page);
		ServiceInitializer.initialize();
		
		subscriptionId = DeviceInfoProvider.getInstance().acquireId();
		
		// Separate subscription ids for the portfolio, cash balance and cash position pages
		portfolioSubscriptionId = DeviceInfoProvider.getInstance().acquireId();
		cashBalanceSubscriptionId = DeviceInfoProvider.getInstance().acquireId();
		cashPositionSubscriptionId = DeviceInfoProvider.getInstance().acquireId();
		
		// Null when the activity is started without a parent container; OrderBookTab receives it
		// as it is.
		PageContainer pageContainer = (PageContainer) getIntent().getSerializableExtra("parent_tab");
		
		tabHost = (TabHost)findViewById(R.id.tab_host);
		orderBookPage = new OrderTabsPageA(this);
		outstandingOrderPage = new OrderTabsPageC(this);
		portfolioPage = new OrderBookTab(this, pageContainer, portfolioSubscriptionId);
		cashBalancePage = new CashBalancePage(this, cashBalanceSubscriptionId); 
		cashPositionPage = new HoldingsTab(this, cashPositionSubscriptionId);
		
		// setup() must come before addTab for a TabHost looked up by id rather than hosted in a
		// TabActivity.
		tabHost.setup();
        // The add order fixes indices 0 to 4, which onLanguageChanged relabels by position, so
        // reordering here must be mirrored there.
        tabHost.addTab(tabHost.newTabSpec("CASH_BALANCE").setIndicator(getText(R.string.cash_balance)).setContent(cashBalancePage));
        tabHost.addTab(tabHost.newTabSpec("CASH_POSITION").setIndicator(getText(R.string.cash_position)).setContent(cashPositionPage));
        tabHost.addTab(tabHost.newTabSpec("PORTFOLIO").setIndicator(getText(R.string.portfolio)).setContent(portfolioPage));
        tabHost.addTab(tabHost.newTabSpec("ORDER_BOOK").setIndicator(getText(R.string.order_book)).setContent(orderBookPage));
        tabHost.addTab(tabHost.newTabSpec("OUTSTANDING_ORDER_BOOK").setIndicator(getText(R.string.outstanding_order_book)).setContent(outstandingOrderPage));
        
        int tabHeightDP = 50;
        // Each indicator gets a 50dp height in pixels and a multi-line, centred 12sp white title,
        // so long labels wrap instead of being cut.
        int tabHeightPX = DialogUtil.dpToPx(this, (float)tabHeightDP);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
        	tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = tabHeightPX;
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_background);
            tv.setSingleLine(false);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setTextColor(Color.WHITE);
            tv.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            tv.setPadding(5, 0, 5, 0);
        }
		
		// Set only after the tabs exist, because addTab selects the first tab when none is current
		// and would otherwise fire onTabChanged during creation, opening the dialog and
		// subscribing before onResume.
		tabHost.setOnTabChangedListener(this);
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewCleaner.clean(findViewById(R.id.tab_host));
		System.gc();
		// Gives back the listener keys taken in onCreate and by the order-book containers.
		DeviceInfoProvider.getInstance().releaseId(subscriptionId);
		DeviceInfoProvider.getInstance().releaseId(portfolioSubscriptionId);
		DeviceInfoProvider.getInstance().releaseId(cashBalanceSubscriptionId);
		DeviceInfoProvider.getInstance().releaseId(cashPositionSubscriptionId);
		orderBookPage.releaseTabIds();
		outstandingOrderPage.releaseTabIds();
	}
	
	@Override
	public void onResume() {
		// Read again on every resume so a language change made elsewhere is applied; 0 when the
		// key is missing.
		languageCode = (short) PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
		onLanguageChanged();
        setTabsVisibility(View.GONE);
        
        // Registered on each resume and removed in onPause under the same id, so the handler is
        // active only while the page is in front.
        MessageDispatcher.getInstance().registerSessionHandler(subscriptionId, this);
        
        OrderStatus placeOrderResponse = null;
        // Any exception from the lookup, such as a failed cast, is swallowed and treated as no
        // pending response.
        try {
        	placeOrderResponse = (OrderStatus) EventBus.getInstance().get("PLACE_ORDER_RESPONSE");
        } catch (Exception e) {}
        
        // A pending place-order result is removed so the next resume does not jump again; since
        // CASH_BALANCE is current here, switching to ORDER_BOOK fires onTabChanged, which opens
        // the dialog and subscribes the order book.
        if (placeOrderResponse != null) {
        	EventBus.getInstance().remove("PLACE_ORDER_RESPONSE");
        	tabHost.setCurrentTabByTag("ORDER_BOOK");
        } else {
	        // CASH_BALANCE is already current and TabHost does not notify the listener when the
	        // tab stays the same, so the page is started directly, and no loading dialog appears
	        // on this path.
	        onTabSelected("CASH_BALANCE");
	        tabHost.setCurrentTabByTag("CASH_BALANCE");
        }
        
		super.onResume();
	}
	
	private void detachPages() {
		// Tears down all five pages whatever is showing, so both onPause and onTabSelected start
		// from a state with no page subscribed.
		orderBookPage.onPause();
		orderBookPage.unregisterListeners();
		orderBookPage.releaseSubscription();
		
		outstandingOrderPage.onPause();
		outstandingOrderPage.unregisterListeners();
		outstandingOrderPage.releaseSubscription();
        
		portfolioPage.clearData();
		portfolioPage.runGarbageCollection();
		portfolioPage.unsubscribe();
		
		cashBalancePage.unsubscribe();
		cashBalancePage.clearValues();
		
		cashPositionPage.runGarbageCollection();
		cashPositionPage.unsubscribe();
	}
	
	@Override
	public void onPause() {
		detachPages();
        
		MessageDispatcher.getInstance().unregisterSessionHandler(subscriptionId);
		setTabsVisibility(View.VISIBLE);
        // Leaves CASH_BALANCE current, which the next onResume relies on, without showing it (and
        // subscribing it) while the page pauses.
        tabHost.setOnTabChangedListener(null);
        tabHost.setCurrentTabByTag("CASH_BALANCE");
        tabHost.setOnTabChangedListener(this);
		super.onPause();
	}
	
	private void setTabsVisibility(int visibility) {
        PageContainer pageContainer 
        				= (PageContainer) getIntent().getSerializableExtra("parent_tab");
        if(pageContainer != null) {
			pageContainer.getHeaderView().setVisibility(visibility);
			pageContainer.getFooterView().setVisibility(visibility);
        }
	}
	
	/*
	 * Methods implementing the AccountPage Interface
	 */
	@Override
	public final void onTabSelected(final String tagId) {
		// Detaching first keeps at most one page subscribed, even when the same tag is selected
		// twice.
		detachPages();
		
		// Each order container is subscribed, given tab ids and listeners, then opened on its
		// ORDER_HISTORY sub-tab; an unknown tag leaves every page detached.
		if("ORDER_BOOK".equals(tagId)) {
			orderBookPage.acquireSubscription();
			orderBookPage.allocateTabIds();
			orderBookPage.registerListeners();
			orderBookPage.onTabSelected("ORDER_HISTORY");			
		} else if("OUTSTANDING_ORDER_BOOK".equals(tagId)) {
			outstandingOrderPage.acquireSubscription();
			outstandingOrderPage.allocateTabIds();
			outstandingOrderPage.registerListeners();
			outstandingOrderPage.onTabSelected("ORDER_HISTORY");
		} else if("PORTFOLIO".equals(tagId)) {
			portfolioPage.subscribe();
			portfolioPage.refresh();
		} else if("CASH_BALANCE".equals(tagId)) {
			cashBalancePage.subscribe();
			cashBalancePage.reset();
		} else if("CASH_POSITION".equals(tagId)) {
			cashPositionPage.subscribe();
			cashPositionPage.reset();
		}	
	}
	
	@Override
	public void onTabChanged(String tag) {
		// Kept in shared state so onBalance can dismiss it. Each tab change replaces the previous
		// reference.
		AccountPageState.loadingDialog = DialogUtil.showProgressDialog(this, getText(R.string.loading_message).toString());
		onTabSelected(tag);
	}

	@Override
	protected final void onLanguageChanged() {
		orderBookPage.refreshPanels(languageCode);
		outstandingOrderPage.refreshPanels(languageCode);
    	portfolioPage.setPeriod(languageCode);
    	cashBalancePage.applyFontSize(languageCode);
    	cashPositionPage.applyFontSize(languageCode);
    	
		// The cases must follow the addTab order in onCreate; any tab beyond index 4 keeps its
		// text.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			switch(i) {
			case 0:
				tv.setText(R.string.cash_balance);
				break;
			case 1:
				tv.setText(R.string.cash_position);
				break;
			case 2:
				tv.setText(R.string.portfolio);
				break;
			case 3:
				tv.setText(R.string.order_book);
				break;
			case 4:
				tv.setText(R.string.outstanding_order_book);
				break;
			default:				
			}
		}
	}

	@Override
	public final void onBalance(ErrorResponse error) {
		// The error is not examined, so the dialog closes whether or not the balance request
		// failed, and the shared reference is left set afterwards.
		if (AccountPageState.loadingDialog != null) {
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}
	}
}
