/*
 * Base for tab hosts that ties each screen to trading messages and to an idle logout timer.
 * onStart applies the stored language, then the subclass layout; onResume installs a
 * MessageHandler, registers this activity under a newly acquired id for five MessageDispatcher
 * handler kinds, resets the session when not connected or not logged in, and stops any running
 * timer. onPause unregisters, releases the id and, unless IS_LOGOUT is set in EventBus, starts a
 * TimeoutTimer thread that after about three minutes posts IS_TIMEOUT and calls resetSession. The
 * listener callbacks turn incoming events into messages or dialogs.
 */
package com.evvevik.gui.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.ServiceInitializer;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.listener.ConnectListener;
import com.evvevik.ayers.listener.EntryListener;
import com.evvevik.ayers.listener.ItemListener;
import com.evvevik.ayers.listener.SummaryListener;
import com.evvevik.ayers.model.common.EntryData;
import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.gui.common.AppState;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.dialog.EntryDialog;
import com.evvevik.gui.dialog.ItemDialog;
import com.evvevik.gui.dialog.OrderCancelledDialog;
import com.evvevik.streaming.manager.SessionManager;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

public abstract class MTTabActivity extends TabActivity implements ConnectListener, BalanceListener, ItemListener, EntryListener, SummaryListener{

    /**
     * uiHandler, timeoutThread and the timeoutTask it runs are static and shared by every tab
     * activity, so any host's resume stops the timer that another host's pause started.
     */
    private static Handler uiHandler = null;
	
	private static Thread timeoutThread = null;
    private static TimeoutTimer timeoutTask = null;
    
	/**
	 * Written only by setTabIndex; protected so subclasses can read the current tab.
	 */
	protected int tabIndex = 0;
	
	// flag to check which screen is active
    private short screenId = -1;
    /**
     * Holds the id from acquireId on each resume; it keys the five dispatcher registrations and is
     * released on pause, and it is -1 before the first resume.
     */
    private byte sessionId = -1;
    
    private String statusText = "";
    private String errorText = "";
    
    public MTTabActivity(short screenId) {
        this.screenId = screenId;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void onStart() {
    	// Same mapping as the other base screens: 0 to 3 pick a locale and LanguageConfig.code,
    	// and any other stored value becomes English and is rewritten as 0.
    	switch(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0)){
	        case 0:
	            DialogUtil.setLocale(Locale.ENGLISH, this);
	            LanguageConfig.code = "en";
	            break;
	
	        case 1:
	            DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
	            LanguageConfig.code = "tc";
	            break;
	
	        case 2:
	            DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
	            LanguageConfig.code = "sc";
	            break;
	
	        case 3:
	            DialogUtil.setLocale(Locale.JAPANESE, this);
	            LanguageConfig.code = "jp";
	            break;
	                
	        default:
	            DialogUtil.setLocale(Locale.ENGLISH, this);
	            LanguageConfig.code = "en";
	            PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 0);
	            break;
    }
    	// Called after the locale and LanguageConfig.code are set, so the subclass layout sees the
    	// chosen language.
    	applyLayout();
        super.onStart();
    }
    
    /**
     * Override onResume() method to refresh the UI and load the data by calling the abstract methods
     */
    public void onResume() {
    	//Instantiate the message handler for the status of the connection
        uiHandler = new MessageHandler(this);
        // Each resume replaces the shared handler, and AppInitializer receives the new one.
        AppInitializer.getInstance().setHandler(uiHandler);
        
        ServiceInitializer.initialize();
        
        // The id must exist before the registrations below, which are keyed by it; onPause
        // unregisters and releases the same id.
        sessionId = DeviceInfoProvider.getInstance().acquireId();         
		
		MessageDispatcher.getInstance().registerChartHandler(sessionId, this);
		MessageDispatcher.getInstance().registerAlertHandler(sessionId, this);
		MessageDispatcher.getInstance().registerPortfolioHandler(sessionId, this);
		MessageDispatcher.getInstance().registerSessionHandler(sessionId, this);
		MessageDispatcher.getInstance().registerTradeHandler(sessionId, this);
		
		// Either a missing connection or a missing login resets the session, which also navigates
		// to screen 3.
		if (!ConnectionManager.getInstance().isConnected() ||
		       !ConnectionManager.getInstance().isLoggedIn()) {
		    resetSession();
		}
        
        // stop timer if onResume
        synchronized (MTTabActivity.class) {
        // interrupt wakes the thread from its one-second sleep, and the InterruptedException ends
        // the loop; stop covers a thread that is between sleeps. AppState.timerRunning is cleared
        // only in this branch.
        if (timeoutThread != null && timeoutTask != null) {
            timeoutThread.interrupt();
            timeoutTask.stop();
            timeoutTask = null;
            timeoutThread = null;
            AppState.timerRunning = false;
        }
        }
        
        super.onResume();
    }
    
    /**
     * Override onPause() method to clean up
     */
    public void onPause() {
        // Unregisters the same five handler kinds under the sessionId registered in onResume.
        MessageDispatcher.getInstance().unregisterChartHandler(sessionId);
        MessageDispatcher.getInstance().unregisterAlertHandler(sessionId);
        MessageDispatcher.getInstance().unregisterPortfolioHandler(sessionId);
        MessageDispatcher.getInstance().unregisterSessionHandler(sessionId);
        MessageDispatcher.getInstance().unregisterTradeHandler(sessionId);
        
        
        ServiceInitializer.initialize();
        // The id is released, but the sessionId field keeps it until the next resume assigns a new
        // one.
        byte handlerId = sessionId;
        DeviceInfoProvider.getInstance().releaseId(handlerId);
        
        // if not logout, start timeout task
        synchronized (MTTabActivity.class) {
        // A null IS_LOGOUT starts the timer; any stored value skips it, whatever that value is.
        if ((Byte)EventBus.getInstance().get("IS_LOGOUT") == null) {
            // start timeout timer
            if (this.timeoutTask == null)
                this.timeoutTask = new TimeoutTimer();
            // Resetting the count to 0 and setting running to true lets a task that was stopped
            // count a full period again.
            this.timeoutTask.resetElapsed();
            this.timeoutTask.restart();
            
            // A Thread can be started only once. onResume and resetSession null timeoutThread and
            // timeoutTask, so each pause builds both here for the host that pauses.
            if (this.timeoutThread == null)
                this.timeoutThread = new Thread(this.timeoutTask);
            
            this.timeoutThread.start();
            // onResume clears this flag when it stops the timer.
            AppState.timerRunning = true;
        }
        }
        
        super.onPause();
    }
    
    /**
     * Override onTrackballEvent() method to consume trackball events
     */
    public boolean onTrackballEvent(MotionEvent event) {
        // Returning true consumes every trackball event.
        return true;
    }
    
    /**
     * Override onKeyDown() method to display message on phone when user pressed the back key
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // handle when user press the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed, even when the dialog fails to show; the failure is
            // only printed.
            try{
                BackKeyDialog d = new BackKeyDialog(this);
                d.show();
            }catch(Exception e){
                e.printStackTrace();
            }
            return true;
        }
        
        // Other keys return false without calling super, so this method gives them no default
        // handling.
        return false;
    }
    
    public final void setTabIndex(int index) {
        this.tabIndex = index;
    }
    
    public abstract void applyLayout();
    
    public abstract RadioGroup getTabGroup();
    /*
* WebTrader Events handling
*
* Refer to com.evvevik.ayers.listener package 
* for details of each event  params 
*
*/

/* WebTrader Connect Event */
public final void onConnect() {
    // Shows the same fixed text on every connect event.
    DialogUtil.showMessage(MTTabActivity.this, "Change Password success");
}

/* WebTrader Balance Event */
public final void onBalance(ErrorResponse errorResponse) {
    // Shows the error text carried by the response.
    DialogUtil.showMessage(MTTabActivity.this, errorResponse.getError());
}

/* WebTrader Entry Event */
public final void onEntry(EntryData entryData) {
    try{
        // A failure to build or show the dialog is printed and the event is dropped.
        EntryDialog dialog = new EntryDialog(MTTabActivity.this, entryData);
        dialog.show();
    }catch(Exception e){
        e.printStackTrace();
    }
}

/* WebTrader Summary Event */
public final void onSummary(OrderCancelledEvent event) {
    
    try{
        OrderCancelledDialog dialog = new OrderCancelledDialog(MTTabActivity.this, event);
        dialog.show();
    }catch(Exception e){
        e.printStackTrace();
    }
}

/* WebTrader Item Event */
public final void onItem(ItemData itemdata) {
    
    // Only the statuses CAN, REJ, PEX, FEX and WA open a dialog; equals is case-sensitive, so
    // "can" or any other status is ignored.
    if(itemdata.getStatus().equals("CAN") || itemdata.getStatus().equals("REJ") ||
            itemdata.getStatus().equals("PEX") || itemdata.getStatus().equals("FEX") ||
            itemdata.getStatus().equals("WA")) {
        try{
            ItemDialog dialog = new ItemDialog(MTTabActivity.this,itemdata);
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
    
/**
     * 
     * Time out thread
     */
    private final class TimeoutTimer implements Runnable {
        
        /**
         * running ends the loop, and elapsedSeconds counts passes, one per second of sleep.
         */
        private boolean running = true;
        private short elapsedSeconds = 0;
        
        public final void run() {

            while (running) {
                // Each pass adds 1 and then sleeps one second; from 0, the 180th pass fires after
                // 179 sleeps, about three minutes.
                elapsedSeconds++;
    
                if (elapsedSeconds >= 180) {
                    elapsedSeconds = 0;
                    running = false;
                    // IS_TIMEOUT is posted before resetSession, so anything that reads it after
                    // the navigation sees the timeout.
                    EventBus.getInstance().put("IS_TIMEOUT", Byte.valueOf((byte) 1)); 
                    // Runs on the timer thread, not the UI thread, and interrupts and clears this
                    // same thread through the shared fields.
                    resetSession();
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        running = false;
                    }
                }
            }
        }
        
        public final void stop() {
            // Only clears the flag; a sleeping thread sees it after waking, up to a second later,
            // unless it is interrupted.
            running = false;
        }
        
        public final void restart() {
            running = true;
        }
        
        public final void resetElapsed() {
            elapsedSeconds = 0;
        }
    }

    /**
     * Stops and clears the shared timer under the class lock, then disconnects, clears and resets
     * SessionManager, drops the token and navigates to screen 3.
     */
    private void resetSession(){
        synchronized (MTTabActivity.class) {
        if (timeoutThread != null) {
            timeoutThread.interrupt();
            timeoutTask.stop();
            timeoutTask = null;
            timeoutThread = null;
        }
        }
        ConnectionManager.getInstance().disconnect();
        
        SessionManager.getInstance().clear();
        SessionManager.getInstance().reset();
        
        // clean up the dynamic flag
        SessionState.getInstance().setToken(null);
        
        ActivityRegistry.getInstance().navigate(this, (short)3);
    }
    
}
