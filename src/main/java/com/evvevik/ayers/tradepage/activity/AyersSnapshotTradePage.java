/*
 * Activity that shows one order-entry tab and keeps it wired to account messages and price updates
 * while in front. onCreate takes three ids from DeviceInfoProvider, builds an OrderEntryPage with
 * the session id and adds it as the LOCAL_TRADE tab with a collapsed tab strip. onResume hides the
 * parent container's header and footer, registers the handlers, maps the LANGUAGE preference to a
 * code and either fills the panel from the ready price table or shows a loading dialog that
 * onAccountReady later closes. onPause undoes each registration and onDestroy returns the ids,
 * while the callbacks turn order results into dialogs and status-bar text.
 */
package com.evvevik.ayers.tradepage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.ServiceInitializer;
import com.evvevik.ayers.listener.StatusListener;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.tradepage.callback.PriceListener;
import com.evvevik.ayers.tradepage.callback.StatusDialogCallback;
import com.evvevik.ayers.tradepage.callback.TradeStatusListener;
import com.evvevik.ayers.tradepage.dialog.OrderStatusDialog;
import com.evvevik.ayers.tradepage.order.OrderEntryPage;
import com.evvevik.core.listener.AccountCallback;
import com.evvevik.core.manager.PriceTableManager;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

/**
 * Trade page providing the snapshot trading interface with a single local trade tab.
 */
public class AyersSnapshotTradePage extends MTActivity implements View.OnClickListener, TabHost.OnTabChangeListener, 
        StatusListener, TradeStatusListener, PriceListener, StatusDialogCallback, AccountCallback {
    
    /**
     * Set in onResume from the LANGUAGE preference, always 1 to 4, and given to the panel's
     * setSide by onLanguageChanged.
     */
    private byte languageCode;
    /**
     * Each of these ids stays -1 until onCreate acquires it, and onDestroy releases all three.
     * This one keys the account handler registered in onResume and removed in onPause.
     */
    private byte snapshotRequestId = -1;
    /**
     * Passed to the OrderEntryPage constructor, so the panel is created with the same id that
     * onDestroy releases.
     */
    private byte sessionId = -1;
    private byte orderHandle = -1;
    private TabHost tabHost = null;
    private OrderEntryPage localTradePanel = null;
    private TextView statusText = null;
    private TextView countText = null;
    private TextView titleText = null;
    /**
     * Handed to showStatus by onLanguageChanged together with showTabs; while errorMessage is null
     * that call blanks all three status fields.
     */
    private String errorMessage;
    private int errorCode;
    private int languageSetting;
    
    /**
     * Picks the title-with-count branch of showStatus when onLanguageChanged redraws the bar.
     */
    private boolean showTabs = true;
    private Button menuButton = null;
    private Button settingsButton = null;
    
    public AyersSnapshotTradePage() {
        super((short) 302);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshot_trade_page);
        
        ServiceInitializer.initialize();
        // Key for this page's handler in MessageDispatcher; the same value is used to register in
        // onResume and to remove in onPause.
        snapshotRequestId = DeviceInfoProvider.getInstance().acquireId();
        
        sessionId = DeviceInfoProvider.getInstance().acquireId();
        
        ServiceInitializer.initialize();
        orderHandle = DeviceInfoProvider.getInstance().acquireId();

        RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.snapshotStatusBar);
        // If the layout has no status bar the three text fields stay null, and the text reset only
        // runs when the bar exists.
        if(tabBar != null){
            titleText = (TextView) tabBar.findViewById(R.id.snapshotTitle);
            statusText = (TextView) tabBar.findViewById(R.id.snapshotStatus);
            countText = (TextView) tabBar.findViewById(R.id.snapshotCount);
            titleText.setText("");
            statusText.setText("");
            countText.setText("");
        }
        
        menuButton = (Button) findViewById(R.id.snapshotMenuButton);
        menuButton.setOnClickListener(this);
        settingsButton = (Button) findViewById(R.id.snapshotSettingsButton);
        settingsButton.setOnClickListener(this);
        
        tabHost = (TabHost) findViewById(R.id.snapshotTabHost);
        tabHost.setOnTabChangedListener(this);
        
        // The activity fills three argument slots alongside sessionId; the panel loads its market
        // and order-type choices before it becomes tab content.
        localTradePanel = new OrderEntryPage(this, sessionId, this, this);
        localTradePanel.populateMarkets();
        localTradePanel.populateOrderTypes();
        
        // setup() has to run before addTab on a TabHost found by id outside a TabActivity, or
        // addTab fails.
        tabHost.setup();
        
        tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE").setIndicator(
        		getText(R.string.localTradeTab)).setContent(localTradePanel));
        
        int tabCount = tabHost.getTabWidget().getChildCount();
        
        for (int i=0; i<tabCount; i++)
        {
        	// Height is set from 0 dp, collapsing each indicator so only the panel shows; the text
        	// styling below still applies if the height is raised.
        	tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = DialogUtil.dpToPx(this, 0.0F);
         	TextView tabTextView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
         	tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_background);
         	tabTextView.setSingleLine(true);
         	tabTextView.setGravity(Gravity.CENTER);
         	tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
         	tabTextView.setTextColor(Color.WHITE);
        }
    }
    
    /**
     * Gives back the listener keys taken in onCreate.
     */
    @Override
    public void onDestroy() {
        DeviceInfoProvider.getInstance().releaseId(snapshotRequestId);
        DeviceInfoProvider.getInstance().releaseId(sessionId);
        DeviceInfoProvider.getInstance().releaseId(orderHandle);
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        // Hides the enclosing container's header and footer while this page is in front; onPause
        // shows them again.
        setTabBarVisibility(View.GONE);
        
        // Each registration here is paired with a removal in onPause: the handler by
        // snapshotRequestId, the price listener, and the panel's quote subscription.
        MessageDispatcher.getInstance().registerAccountHandler(snapshotRequestId, this);
        PriceTableManager.getInstance().addPriceListener(this);
        localTradePanel.subscribeQuotes();
        
        // Reads an int preference that defaults to 0. Stored values 0 to 3 map to codes 1 to 4 and
        // anything else maps to 1, so a stored 2 gives code 3.
        languageSetting = PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
        
        switch(languageSetting){
	        case 0:
	        	languageCode = 1;
	        	break;
	        case 1:
	        	languageCode = 2;
	        	break;
	        case 2:
	        	languageCode = 3;
	        	break;
	        case 3:
	        	languageCode = 4;
	        	break;
	        default:
	        	languageCode = 1;
	        	break; 
        }
        // Redraws the status fields, passes the code to the panel and retitles the tabs before
        // prices are loaded.
        onLanguageChanged();
        // With the price table ready, the panel is filled at once and any loading dialog is
        // closed. Otherwise a loading dialog shows until onAccountReady does the same three steps.
        if(PriceTableManager.getInstance().isReady()){
            localTradePanel.setPriceTable(PriceTableManager.getInstance().getPriceTable());
            localTradePanel.loadCopiedPrice();
            releaseAccount();
        } else {
        	loadAccount(getText(R.string.loadingMessage).toString());
        }

        // LOCAL_TRADE is the only tag added in onCreate, so the one local tab is always selected
        // on resume.
        tabHost.setCurrentTabByTag("LOCAL_TRADE");
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	MessageDispatcher.getInstance().unregisterAccountHandler(snapshotRequestId);
        PriceTableManager.getInstance().removePriceListener(this);
        localTradePanel.unsubscribeQuotes();
        setTabBarVisibility(View.VISIBLE);
        localTradePanel.dismissKeyboard();
        super.onPause();
    }
    
    private void setTabBarVisibility(int v) {
        // The parent container arrives as a serializable extra under parent_tab; without it
        // nothing is changed.
        PageContainer pageContainer = (PageContainer) getIntent().getSerializableExtra("parent_tab");
        if (pageContainer != null) {
            pageContainer.getHeaderView().setVisibility(v);
            pageContainer.getFooterView().setVisibility(v);
        }
    }
    
    @Override
    public final void onStatus(OrderStatus orderStatus) {
        // The activity is the dialog's callback, and the response is posted to EventBus under
        // PLACE_ORDER_RESPONSE before the dialog is shown.
        OrderStatusDialog orderStatusDialog = new OrderStatusDialog(this, orderStatus, this);
        EventBus.getInstance().put("PLACE_ORDER_RESPONSE", orderStatus);
        orderStatusDialog.show();
    }

    @Override
    public final void loadAccount(String message) {
        // Opens at most one dialog. The call is skipped while the one AccountPageState holds shows.
        if (AccountPageState.loadingDialog == null || !AccountPageState.loadingDialog.isShowing()) {
        	AccountPageState.loadingDialog = DialogUtil.showProgressDialog(this, message);
        }
    }
    
    @Override
    public final void releaseAccount() {
        // Clearing the shared reference after dismissing lets the next loadAccount pass its null
        // check and open a fresh dialog.
        if (AccountPageState.loadingDialog != null) {
            DialogUtil.dismiss(AccountPageState.loadingDialog);
            AccountPageState.loadingDialog = null;
        }
    }

    @Override
    public final void showStatus(boolean hasCount, int count, String status) {
        // A null message blanks all three fields. Otherwise hasCount chooses the title: for
        // example, count = 3 shows countPrefix followed by 3, next to the main title.
        if (status != null) {
        	if(hasCount){
        		titleText.setText(this.getResources().getText(R.string.tradeTitle));
        		countText.setText(new StringBuilder(String.valueOf(getText(R.string.countPrefix).toString())).append(count).toString());
        	} else {
        		titleText.setText(this.getResources().getText(R.string.tradeTitleAlternate));
        		countText.setText("");
        	}
            statusText.setText(getText(R.string.statusPrefix) + status);
            
        } else {
        	titleText.setText("");
        	countText.setText("");
            statusText.setText("");
        }
    }
    
    /**
     * Left empty; onCreate and onResume do the view setup and data loading directly.
     */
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
    protected final void onLanguageChanged() {
        showStatus(showTabs, errorCode, errorMessage);
        localTradePanel.setSide(languageCode);
        
        int tabCount = tabHost.getTabWidget().getChildCount();
        
        for (int i=0; i<tabCount; i++)
        {
        	TextView tabTextView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
        	
        	// onCreate adds a single tab, so only case 0 runs and the local title is reapplied.
        	switch (i) {
        	case 0:
        		tabTextView.setText(R.string.localTradeTab);
        		break;
        	case 1:
        		tabTextView.setText(R.string.globalTradeTab);
        		break;
        	}
        }
    }
    
    @Override
    public final void refreshPanels() {
        localTradePanel.resetForm();
        localTradePanel.clearQuantityInput();
    }

	@Override
	public void onTabChanged(String tab) {
		localTradePanel.dismissKeyboard();
	}
	
	@Override
	public final void onAccountReady() {
        // Runs the same three steps as the ready branch of onResume, so the loading dialog opened
        // there is closed once prices are filled.
        localTradePanel.setPriceTable(PriceTableManager.getInstance().getPriceTable());
        localTradePanel.loadCopiedPrice();
        releaseAccount();
	}

	@Override
	public void onClick(View v) {
		// Compares against the two stored buttons; clicks from any other view do nothing.
		if(v.equals(menuButton)){
			ActionDialog actionDialog = new ActionDialog(this);
			actionDialog.show();
			
		} else if(v.equals(settingsButton)){
			new InfoDialog(this).show();
			
		} 
	}
}
