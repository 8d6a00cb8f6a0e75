/*
 * Activity showing one streaming order-entry tab, an OrderEntryPanel, with a title bar in place of
 * status fields. onCreate takes ids from DeviceInfoProvider, keeps two and gives the order handle
 * back at once, then adds the panel as a collapsed LOCAL_TRADE tab. onResume and onPause register
 * and remove the account handler, price listener and panel listeners as a pair. onResume also
 * applies the LANGUAGE preference and either fills prices or shows a loading dialog that
 * onAccountReady closes. The loading dialog is kept in AccountPageState, and refreshPanels clears
 * the form before clicking another tab in the parent container.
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
import com.evvevik.ayers.tradepage.callback.StatusDialogCallback;
import com.evvevik.ayers.tradepage.callback.TradeStatusListener;
import com.evvevik.ayers.tradepage.dialog.OrderStatusDialog;
import com.evvevik.ayers.tradepage.order.OrderEntryPanel;
import com.evvevik.core.listener.AccountCallback;
import com.evvevik.core.manager.PriceTableManager;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

public class AyersStreamingTradePage extends MTActivity implements View.OnClickListener, TabHost.OnTabChangeListener, 
        StatusListener, TradeStatusListener, StatusDialogCallback, AccountCallback {
    
    /**
     * Code 1 to 4 from the LANGUAGE preference; onLanguageChanged passes it to the panel's
     * refreshLabels.
     */
    private byte languageCode;
    /**
     * Key for this page's handler in MessageDispatcher; it is acquired in onCreate and released in
     * onDestroy.
     */
    private byte snapshotRequestId = -1;
    private byte sessionId = -1;
    /**
     * Back at -1 by the end of onCreate, since its id is released there; onDestroy releases only
     * the other two.
     */
    private byte orderHandle = -1;
    private TabHost tabHost = null;
    private OrderEntryPanel localTradePanel = null;
    private int languageSetting;
    
    /**
     * Opens an ActionDialog when clicked, while the settings button opens an InfoDialog.
     */
    private Button placeOrderButton = null;
    private Button settingsButton = null;
    
    /**
     * Stays null if the layout has no top bar; onLanguageChanged writes the title into it.
     */
    private TextView titleText = null;
    
    public AyersStreamingTradePage() {
        super((short) 302);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streaming_trade_page);
        
        ServiceInitializer.initialize();
        snapshotRequestId = DeviceInfoProvider.getInstance().acquireId();
        
        // The panel's session id keys its streaming quote listeners.
        sessionId = DeviceInfoProvider.getInstance().acquireId();
        
        ServiceInitializer.initialize();
        orderHandle = DeviceInfoProvider.getInstance().acquireId();
        
        // The order handle is released again right away
        ServiceInitializer.initialize();
        DeviceInfoProvider.getInstance().releaseId(orderHandle);
        // Resetting to -1 records that no handle is held any longer.
        orderHandle = -1;
        RelativeLayout tradeTopbar = (RelativeLayout) findViewById(R.id.streamingTopBar);
        if(tradeTopbar != null){
            titleText = (TextView) tradeTopbar.findViewById(R.id.streamingTitle);
        }
        
        placeOrderButton = (Button) findViewById(R.id.streamingOrderButton);
        placeOrderButton.setOnClickListener(this);
        settingsButton = (Button) findViewById(R.id.streamingSettingsButton);
        settingsButton.setOnClickListener(this);
        
        tabHost = (TabHost)findViewById(R.id.streamingTabHost);
        
        // Built with the session id, then loaded with order types and validities before becoming
        // the tab's content.
        localTradePanel = new OrderEntryPanel(this, sessionId, this);
        localTradePanel.loadOrderTypes();
        localTradePanel.loadValidities();
        
        // setup() must come before addTab on a TabHost found by id outside a TabActivity.
        tabHost.setup();
        
        tabHost.addTab(tabHost.newTabSpec("LOCAL_TRADE").setIndicator(
        		getText(R.string.localTradeTab)).setContent(localTradePanel));
        
        int tabCount = tabHost.getTabWidget().getChildCount();
        
        for (int i=0; i<tabCount; i++)
        {
        	// An indicator height from 0 dp collapses the strip so only the panel shows.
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
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        // Hidden while this page is in front; onPause shows the container's header and footer
        // again.
        setTabBarVisibility(View.GONE);
        // Each registration is undone in onPause: the handler by snapshotRequestId, the price
        // listener and the panel's own listeners.
        MessageDispatcher.getInstance().registerAccountHandler(snapshotRequestId, this);
        PriceTableManager.getInstance().addPriceListener(this);
        localTradePanel.registerListeners();
        
        // Defaults to 0. Stored values 0 to 3 give codes 1 to 4 and any other value gives 1, so a
        // stored 3 gives 4 and a stored 7 gives 1.
        languageSetting = PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
        
        
        switch(languageSetting) {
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
        onLanguageChanged();
        // A ready table fills the panel now and closes the dialog; otherwise a loading dialog
        // waits for onAccountReady to do the same.
        if (PriceTableManager.getInstance().isReady()) {
            localTradePanel.setPriceTables(PriceTableManager.getInstance().getPriceTable());
            localTradePanel.applyCopiedPrice();
            releaseAccount();
        } else {
        	loadAccount(getText(R.string.loadingMessage).toString());
        }
        // LOCAL_TRADE is the only tag added, so resume always lands on the panel.
        tabHost.setCurrentTabByTag("LOCAL_TRADE");
    	super.onResume();
    }
    
    @Override
    public void onPause() {
        MessageDispatcher.getInstance().unregisterAccountHandler(snapshotRequestId);
        PriceTableManager.getInstance().removePriceListener(this);
        localTradePanel.unregisterListeners();
        setTabBarVisibility(View.VISIBLE);
        localTradePanel.hideKeyboard();
        super.onPause();
    }
    
    private void setTabBarVisibility(int v) {
        PageContainer pageContainer = (PageContainer) getIntent().getSerializableExtra("parent_tab");
        if (pageContainer != null) {
            pageContainer.getHeaderView().setVisibility(v);
            pageContainer.getFooterView().setVisibility(v);
        }
    }
    
    @Override
    public final void onStatus(OrderStatus orderStatus){
        OrderStatusDialog orderStatusDialog = new OrderStatusDialog(this, orderStatus, this);
        EventBus.getInstance().put("PLACE_ORDER_RESPONSE", orderStatus);
        orderStatusDialog.show();
    }
    
    @Override
    public final void loadAccount(String message) {
    	// Closes any dialog already held in AccountPageState, then opens a new one and stores
    	// its reference there.
    	if (AccountPageState.loadingDialog != null) {
    		DialogUtil.dismiss(AccountPageState.loadingDialog);
    	}
    	// The new dialog's reference replaces the old one, so releaseAccount and onAccountReady
    	// close the latest dialog.
    	AccountPageState.loadingDialog = DialogUtil.showProgressDialog(this, message);
    }
    
    @Override
    public final void releaseAccount() {
    	// Dismisses without clearing the reference; the next loadAccount dismisses the same object
    	// again before replacing it.
    	DialogUtil.dismiss(AccountPageState.loadingDialog);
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
    protected final void onLanguageChanged() {
    	// The title comes from app resources, while the panel's own labels follow languageCode.
    	titleText.setText(this.getResources().getText(R.string.tradeTitle));
        localTradePanel.refreshLabels(languageCode);
        tabHost.getTabWidget().getChildCount();
    }
    
    @Override
    public final void refreshPanels() {
        localTradePanel.resetForm();
        localTradePanel.clearCodeInput();
        // Unlike setTabBarVisibility there is no null check, so this needs the parent_tab extra.
        // It then clicks the parent tab at the index FeatureToggles gives for 12.
        PageContainer pageContainer = (PageContainer) getIntent().getSerializableExtra("parent_tab");
        pageContainer.getTabActivity().getTabWidget().getChildAt(FeatureToggles.getTabIndex((short) 12)).performClick();
    }

	@Override
	public void onTabChanged(String tabId) {
		// Only a switch to GLOBAL_TRADE hides the keyboard; LOCAL_TRADE and any other id leave it
		// as it is.
		if ("GLOBAL_TRADE".equals(tabId)) {
			localTradePanel.hideKeyboard();
		} else if ("LOCAL_TRADE".equals(tabId)) {
		}
	}

	@Override
	public final void onAccountReady() {
        localTradePanel.setPriceTables(PriceTableManager.getInstance().getPriceTable());
        localTradePanel.applyCopiedPrice();
        // Dismisses like releaseAccount and leaves the reference in AccountPageState; the two
        // lines above match the ready branch of onResume.
        DialogUtil.dismiss(AccountPageState.loadingDialog);
	}

	@Override
	public void onClick(View v) {
		// Other views are ignored, and each matching button opens a fresh dialog on every click.
		if (v.equals(placeOrderButton)) {
			ActionDialog actionDialog = new ActionDialog(this);
			actionDialog.show();
		} else if(v.equals(settingsButton)){
			new InfoDialog(this).show();
		}
	}
}
