/*
 * Shows a broker information page in a WebView with a broker logo, both chosen from the stored
 * language. onStart inflates the layout, binds the widgets, enables JavaScript on the WebView and
 * fetches the shared ActivityNavigator from EventBus. onResume reopens the loading dialog, sets
 * the labels and loads the page. onPause blanks the WebView, the back button returns to
 * FreeAppMoreActivity through the navigator, and onDestroy ends the whole process.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

public class FreeAppMoreAboutCPYActivity extends Activity implements View.OnClickListener,FinishListener {
    /**
     * Cast to a short from the preference, default 1; values 0, 1 and 2 each load their own page,
     * and any other value loads the same page and logo as 1.
     */
    private short languageCode;
	// GUI components
    private ActivityNavigator tabChangeListener = null;
    private Button backButton = null;
    private TextView headerTitle = null;
    private WebView brokerWebView = null;
    private ImageView brokerLogo = null;
    // end of GUI components
    
    ProgressDialog loadingDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);   	
	}

	@Override
    protected void onStart() {
    	setContentView(R.layout.free_app_more_about_cpy_page_layout);
    	
    	// onClick uses this navigator without a null check, so the EventBus entry must be stored
    	// before the back button is pressed.
    	tabChangeListener = (ActivityNavigator) EventBus.getInstance().get("ON_CUSTOM_TAB_CHANGE_LISTENER");
    	
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        headerTitle = (TextView) findViewById(R.id.header_title);   
        
        brokerLogo = (ImageView) findViewById(R.id.free_app_about_boci_page_broker_logo); 
        
        brokerWebView = (WebView) findViewById(R.id.about_broker_page_broker_webview);
        brokerWebView.getSettings().setJavaScriptEnabled(true);        
        // The client is given this activity; a new one is set on every start, with the rebuilt
        // WebView.
        brokerWebView.setWebViewClient(new MoreAboutWebViewClient(this));
    	
    	super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        this.languageCode = (short) PreferenceReader.read(this, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1); 
        
        // A new loading dialog is shown on every resume, before the page load starts; one still
        // open from an earlier resume is closed first.
        DialogUtil.dismiss(loadingDialog);
        loadingDialog = DialogUtil.showProgressDialog(this, this.getText(R.string.general_loading_dialog_label).toString());
        
        backButton.setText(R.string.free_app_back_button_label);  
        headerTitle.setText(R.string.free_app_module_name_about_broker_label);        
        // Zoom is set before the load below so it applies to that page.
        brokerWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        
        switch(this.languageCode)
        {
        	case 0:
        		brokerWebView.loadUrl("http://www.broker.example/apps/about_A_en.htm");
        		brokerLogo.setImageResource(R.drawable.broker_logo);
        		break;
        	case 1:
        		brokerWebView.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
        		brokerLogo.setImageResource(R.drawable.broker_logo);
        		break;
        	case 2:
        		brokerWebView.loadUrl("http://www.broker.example/apps/about_A_sc.htm");
        		// Only language 2 uses the broker_logo_sc image; every other branch uses
        		// broker_logo.
        		brokerLogo.setImageResource(R.drawable.broker_logo_sc);
        		break;
        	default:
        		brokerWebView.loadUrl("http://www.broker.example/apps/about_A_tc.htm");
        		brokerLogo.setImageResource(R.drawable.broker_logo);
        }
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Replaces the page with a blank one while paused; onResume loads the language page again.
    	brokerWebView.loadUrl("about:blank");    	
    }
    
    @Override
    protected void onStop() {    	
    	// Requests a garbage collection before super.onStop.
    	System.gc();
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity's window still
        // exists.
        DialogUtil.dismiss(loadingDialog);
        super.onDestroy();
        
        // Sends signal 3 (SIGQUIT) and then signal 9 (SIGKILL) to this app's own process; the
        // second ends the process at once, with every activity and thread in it.
        android.os.Process.sendSignal(android.os.Process.myPid(), 3);
        android.os.Process.sendSignal(android.os.Process.myPid(), 9);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key always shows the confirmation dialog and is consumed even if showing fails;
    	// other keys return false without calling super.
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
    
    @Override
    public void onClick(View v) {
    	// Only the back button is handled, switching to FreeAppMoreActivity through the navigator.
    	if (v.equals(backButton)) {
    		tabChangeListener.navigateTo(FreeAppMoreActivity.class);
    	}
    }

	@Override
	public final void onFinishRequested() {
		// Closes only this activity when a finish is requested.
		this.finish();
	}
}
