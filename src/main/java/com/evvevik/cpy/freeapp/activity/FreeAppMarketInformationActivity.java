/*
 * Shows a one-tab market screen whose bar displays the index quoted under the code "HSI". onStart
 * inflates the layout, binds the header, buttons and footer, and builds a TabHost whose only tab,
 * tagged "INDICES", hosts an IndexPageController. onResume takes a request id from
 * DeviceInfoProvider, registers this activity with ResultDispatcher under it, applies the stored
 * language to the locale and to the shared AppConfig.languageCode, then blanks the bar and
 * requests the quote. onPause undoes the registration and frees the id. onFeedReceived writes the
 * level, change, percentage change and update time into the bar, colouring each through
 * applyChangeStyle.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.cpy.freeapp.basicdata.IndexPageController;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.SymbolLists;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.freeapp.session.Session;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click, tab-change, feed and finish listener; onClick and onFinishRequested are
 * empty, so only tab changes and feed data change what it shows.
 */
public class FreeAppMarketInformationActivity extends Activity implements View.OnClickListener, TabHost.OnTabChangeListener, FeedListener,FinishListener {    	
    // member data
    private byte requestId = -1;
    
    // GUI components
    private Button backButton = null;
    /**
     * Hidden in onResume, and its click listener is removed on every tab change.
     */
    private Button showDetailButton = null;
    private TextView headerTitle = null;
    private TabHost tabHost = null;  
    /**
     * Content of the only tab; onPause and onTabChanged call resetToLocalTab on it, and showTab
     * calls restoreLabels.
     */
    private IndexPageController indicesView = null;
    private TextView footerText = null;
    // end of GUI components
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        	

    }
    
    @Override
    public void onStart()
    {
    	// The layout is inflated here rather than in onCreate, so every start rebuilds the views
    	// and rebinds each field below before super.onStart runs.
    	setContentView(R.layout.free_app_market_information_page_layout);
    	
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        showDetailButton = (Button) findViewById(R.id.show_detail_button);
        showDetailButton.setOnClickListener(this);
       
        headerTitle = (TextView) findViewById(R.id.header_title);        
        tabHost = (TabHost) findViewById(R.id.free_app_mkt_info_page_main_tab_host);          
        
        indicesView = new IndexPageController(this, this);        

        // setup must come before addTab, because this TabHost is taken from a layout rather than
        // created by a TabActivity.
        tabHost.setup();
        
        // The tag "INDICES" must match the string showTab compares against, or restoreLabels is never
        // called.
        tabHost.addTab(tabHost.newTabSpec("INDICES").setIndicator("Indices").setContent(indicesView));
        
        // The listener is set after the tab is added, so adding the first tab does not run
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
        
        footerText = (TextView) findViewById(R.id.free_app_mkt_info_page_footer);  
    	
    	super.onStart();
    }
    
    @Override
    public void onStop()
    {
    	try
    	{
    		// Any exception from ViewCleaner is swallowed so super.onStop still runs.
    		ViewCleaner.clean(findViewById(R.id.free_app_market_information_relativelayout));
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	super.onStop();    
    	
    }
    
    @Override
    protected void onResume() {
        super.onResume();    
        
        // requestId is -1 whenever no id is held; the check keeps a second id from being taken
        // while one is still held, and onPause sets it back to -1 so the next resume acquires a
        // fresh one.
        if(requestId < 0)
        	requestId = DeviceInfoProvider.getInstance().acquireId();
        
        // Registers this activity, as a FeedListener, under the current id; onPause unregisters
        // the same id.
        ResultDispatcher.getInstance().register(requestId, this);
        ActivityRegistry.getInstance().register(Short.valueOf((short) 10004), this);
    	
    	// Reads the language preference with a default of 1: 0 picks English and "en", 2 picks
    	// Simplified Chinese and "sc", and 1 or any other value picks Traditional Chinese and
    	// "tc". AppConfig.languageCode is static and is what requestIndexQuote sends, so it must
    	// be set before the request below.
    	int languageCode = PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
    	
    	if (languageCode == 0) {
    		DialogUtil.setLocale(Locale.ENGLISH, this);
    		AppConfig.languageCode = "en";
    	} else if (languageCode == 2) {
    		DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
    		AppConfig.languageCode = "sc";
    	} else {
    		DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
    		AppConfig.languageCode = "tc";
    	}
        
        // These labels are set after the locale step, so they are read from resources after it.
        backButton.setText(R.string.free_app_back_button_label);    
        headerTitle.setText(R.string.free_app_index_page_header_title);             
        
        ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_chinese_name)).setText(R.string.free_app_index_bar_hang_seng_index_chinese_name);
        ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_english_name)).setText(R.string.free_app_index_bar_hang_seng_index_english_name);
        ((TextView) this.findViewById(R.id.free_app_index_bar_last_update_label)).setText(R.string.free_app_last_update_label);
        
        // Rebinds the listener set in onStart; the button is hidden on the next line.
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.GONE);
        showDetailButton.setVisibility(View.GONE);
        
        // The bar is blanked before the request so values from an earlier feed do not stay on
        // screen while the new one is awaited.
        clearIndexBar();
        requestIndexQuote();
        
        // showTab calls requestIndexQuote again, so each resume sends the quote request twice; it
        // also restores the tab's labels.
        showTab("INDICES");    
        
        // Stores an empty value under the MKT_INFO_SUB_TAB key of the shared EventBus.
        EventBus.getInstance().put("MKT_INFO_SUB_TAB", "");        
    }

    @Override
    protected void onPause() {
    	super.onPause();    	
    
        // The id is unregistered before it is released, so it is not handed back while still
        // registered here.
        ResultDispatcher.getInstance().unregister(requestId);
        DeviceInfoProvider.getInstance().releaseId(requestId);      
        
        requestId = -1;
                
        // clear view
        if (indicesView != null)
        	indicesView.resetToLocalTab();
        
        // Leaves the bar blank while paused; onResume blanks it again before requesting.
        clearIndexBar();
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();      
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key is handled: it shows the confirmation dialog and returns true even if
    	// showing fails; other keys return false without calling super.
    	boolean result = false;

    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		try
    		{
    			new BackKeyDialog(this).show();
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		result = true;
    	}    	
    	return result;
    }
    
    /**
     * request index quote
     */
    private static void requestIndexQuote() {
    	// Sends one request whose index list holds only "HSI", with the session's account id and
    	// user name and the current AppConfig.languageCode. The method is static and reads no
    	// activity fields.
    	try
        {
        	ArrayList<String> indexCodes = new ArrayList<String>();
        	indexCodes.add("HSI");	        
	        
	        ChartManager.getInstance();
	        ChartManager.requestQuotes(Session.getInstance().getAccountId(), Session.getInstance().getUserName(), AppConfig.languageCode, indexCodes, SymbolLists.quoteCodes);
        }
    	catch (NullPointerException e)
    	{
    		// Only a NullPointerException is caught; it closes the shared progress dialog and
    		// clears the static field so onTabChanged can open a new one. Other exceptions reach
    		// the caller.
    		if(UiState.progressDialog != null)
    		{
    			DialogUtil.dismiss(UiState.progressDialog);
    			UiState.progressDialog = null;
    		}
    	}    	
    }	

    /**
     * clear the index bar on action bar
     */
    private void clearIndexBar() {
        ((TextView) this.findViewById(R.id.free_app_index_bar_nominal_price)).setText("");
        ((ImageView) this.findViewById(R.id.free_app_index_bar_nominal_price_change_arrow)).setBackgroundDrawable(null);
        ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_change)).setText("");
        ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_pct_change)).setText("");
        ((TextView) this.findViewById(R.id.free_app_index_bar_last_update)).setText("");
    }

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onTabChanged(String tabId) {
		// A progress dialog is opened only when none is held in UiState; in this file it is closed
		// only in requestIndexQuote's catch.
		if(UiState.progressDialog == null)
		{
			UiState.progressDialog = DialogUtil.showProgressDialog(this, this.getText(R.string.general_loading_dialog_label).toString());		
		}
		
		footerText.setVisibility(View.GONE);
		
		// clear previous view
		if (indicesView != null)
			indicesView.resetToLocalTab();
		
        // The back button keeps this activity as its listener while the detail button loses its
        // listener.
        backButton.setOnClickListener(this);
        showDetailButton.setOnClickListener(null);
		
		// showTab sends a fresh quote request whatever the tag.
		this.showTab(tabId);		
	}
	
    /**
     * display the corresponding page
     * 
     * @param tag the tab id
     */
    private void showTab(final String tag) {  	
        // request index quote
        requestIndexQuote();      
        
        // navigate to the selected tab
        if (tag.equals("INDICES")) {
            // Only the "INDICES" tag updates the header and labels; any other tag still triggers
            // the quote request above.
            headerTitle.setText(R.string.free_app_index_page_header_title);

            indicesView.restoreLabels();
        } 
    }

	@Override
	public final void onFeedReceived(FeedData data) {
		// Null data, and a null or empty item list, are ignored; only the first item is used, and
		// only when its code is "HSI".
		if(data != null)
		{
			// get index data
	    	ArrayList<IndexItem> indices = data.getItems();	        
	        
	        if (indices != null && !indices.isEmpty() && indices.size() > 0) {
	        	IndexItem index = indices.get(0);
	        	
	        	if ("HSI".equals(index.getCode())) {

	            	// nominal holds the value from getChange and index_level the value from
	            	// getNominal; index_level is the bar's main figure.
	            	float nominal = index.getChange();
	            	float pctChange = index.getPctChange();
	            	float index_level = index.getNominal();

	            	// show nominal
	                TextView tx = ((TextView) this.findViewById(R.id.free_app_index_bar_nominal_price));
	                ValueFormatter.getInstance();
	                // The level is shown as ValueFormatter returns it and then coloured against
	                // the previous close: a previous close of 100 and a level of 101 give
	                // Float.compare(100, 101) = -1, the up colour and the up arrow.
	                tx.setText(ValueFormatter.format(43, index_level));

	                // update the color of the nominal
					this.applyChangeStyle(index.getPreviousClose(), index_level, tx, (ImageView) this.findViewById(R.id.free_app_index_bar_nominal_price_change_arrow));

					// show price change
					float val = new Float(0);

	                // val stays 0, so the change and percentage are coloured by their sign: a
	                // change of 12.5 gives Float.compare(0, 12.5) = -1 and the up colour.
	                tx = ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_change));
	                // The float goes through its decimal string into BigDecimal and is rounded
	                // half-up to two places: 12.345f gives "12.345" and then "12.35". NaN or
	                // infinity makes the BigDecimal constructor throw, and the catch falls back to
	                // ValueFormatter.
	                String decimalString = String.valueOf(nominal);
		        	
		        	try
		        	{
		        		BigDecimal bigDecimal = new BigDecimal(decimalString);
		        		
		        		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		        		
		        		decimalString = bigDecimal.toPlainString();
		        		
		        		tx.setText(decimalString);
		        	}
		        	catch(Exception e)
		        	{

		        		ValueFormatter.getInstance();
		        		tx.setText(ValueFormatter.format(44, nominal));
		        	}

	                // update the color of the price change
					this.applyChangeStyle(val, nominal, tx, null);
					// end of updating the color of the price change

					// show the percentage change
					tx = ((TextView) this.findViewById(R.id.free_app_index_bar_hang_seng_index_pct_change));
					// Rounded the same way; for example 0.5f becomes "0.50" and is shown as
					// "(0.50%)".
					decimalString = String.valueOf(pctChange);
					String pctChangeStr = null;
		        	
		        	try
		        	{
		        		BigDecimal bigDecimal = new BigDecimal(decimalString);
		        		
		        		bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
		        		
		        		pctChangeStr = bigDecimal.toPlainString();
		        	}
		        	catch(Exception e)
		        	{

		        		ValueFormatter.getInstance();
		        		pctChangeStr = ValueFormatter.format(45, pctChange);
		        	}

	                // toPlainString never returns an empty string, so the empty branch is
	                // reachable only through the ValueFormatter fallback.
	                if (!"".equals(pctChangeStr)) {
	                    tx.setText("(" + pctChangeStr + "%)");
	                } else {
	                    tx.setText("");
	                }

					// update the color of the price change
					this.applyChangeStyle(val, pctChange, tx, null);
					// end of updating the color of the price change

					// show the last update timestamp
					tx = ((TextView) this.findViewById(R.id.free_app_index_bar_last_update));
					// The update time is shown as the item supplies it, without formatting.
					tx.setText(index.getLastUpdate());
	        	}
	        }
		}		
	}
	
	/**
	 * Compares a reference val against current. val < current gives the up colour and up arrow;
	 * val > current gives the down colour and down arrow. Equal values, a NaN val, a -1 val, or a
	 * -1 current against a non-zero val give white and clear the arrow. A NaN current compares as greater, so Float.compare(5,
	 * NaN) is -1 and shows as up.
	 */
	private void applyChangeStyle(float val, float current, TextView textControl, ImageView imageControl) {
        // Any exception, such as a colour string that Color.parseColor cannot read, leaves white
        // text and a cleared arrow.
        try {
        	int compareVal = 0;
			// compare values
        	if( Float.isNaN(val) || val == -1 || (current == -1 && val != 0))
        	{
				compareVal = 0;
        	}
        	else
			{
				// The switch matches only -1, 0 and 1, the values Float.compare returns on this
				// platform; the arrow step below tests the sign instead.
				compareVal = Float.compare(val, current);
			}
			// end of comparing values

			switch (compareVal) {
				case -1:
					textControl.setTextColor(Color.parseColor(ColorScheme.upColor));
					break;
				// Equal or skipped values also clear the arrow, while the other two cases set it
				// in the block below.
				case 0:
					textControl.setTextColor(Color.WHITE);
					if (imageControl != null)
						imageControl.setBackgroundDrawable(null);
					break;
				case 1:
					textControl.setTextColor(Color.parseColor(ColorScheme.downColor));
					break;
				default:
					break;
			}

			// Arrows are drawn only for the level; the change and percentage calls pass a null
			// image.
			if (imageControl != null) {
				if (compareVal < 0)
					imageControl.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.arrow_yellow_up));
				else if (compareVal > 0)
					imageControl.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.arrow_yellow_down));
			}
        } catch (Exception e) {
            e.printStackTrace();

            textControl.setTextColor(Color.WHITE);
            if (imageControl != null)
            	imageControl.setBackgroundDrawable(null);
        }
	}

	@Override
	public final void onFinishRequested() {
		
	}
}
