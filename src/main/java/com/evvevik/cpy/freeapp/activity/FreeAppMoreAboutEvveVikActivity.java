/*
 * Shows a fixed about page with contact rows for telephone, fax, email, web site and Facebook.
 * onStart inflates the layout, binds the back button and the five contact views with this activity
 * as their click listener, and fetches the shared ActivityNavigator from EventBus. onResume fills
 * every label and value from string resources, and onClick acts only on the back button, which
 * returns to FreeAppMoreActivity. onStop clears the views and requests garbage collection, and
 * onDestroy ends the whole process.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.common.AppInitializer;

public class FreeAppMoreAboutEvveVikActivity extends Activity implements View.OnClickListener,FinishListener {
    // GUI components
    private ActivityNavigator tabChangeListener = null;
    private Button backButton = null;
    /**
     * These five views get this activity as click listener in onStart, but onClick acts on none of
     * them.
     */
    private TextView telephoneText = null;
    private TextView faxText = null;
    private TextView emailText = null;
    private TextView webText = null;
    private TextView facebookText = null;
    // end of GUI components
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStop()
    {
    	try
    	{
    		// Errors from ViewCleaner are swallowed so garbage collection and super.onStop still
    		// run.
    		ViewCleaner.clean(findViewById(R.id.about_evvevik_page_main_relativelayout));
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	System.gc();
    	
    	super.onStop();
    	
    }
    
    @Override
    public void onStart()
    {
    	// Inflating here means every start rebuilds the view tree and rebinds each field before
    	// super.onStart.
    	setContentView(R.layout.free_app_about_evvevik_page_main_layout);
    	
    	// onClick calls this navigator without a null check, so the EventBus entry must exist
    	// before the back button is pressed.
    	tabChangeListener = (ActivityNavigator) EventBus.getInstance().get("ON_CUSTOM_TAB_CHANGE_LISTENER");
    	
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        
        telephoneText = (TextView) findViewById(R.id.about_evvevik_page_telephone);
        telephoneText.setOnClickListener(this);
        
        faxText = (TextView) findViewById(R.id.about_evvevik_page_fax);
        faxText.setOnClickListener(this);
        
        emailText = (TextView) findViewById(R.id.about_evvevik_page_email);
        emailText.setOnClickListener(this);
        
        webText = (TextView) findViewById(R.id.about_evvevik_page_web);
        webText.setOnClickListener(this);
        
        facebookText = (TextView) findViewById(R.id.about_evvevik_page_facebook);
        facebookText.setOnClickListener(this);
        
    	super.onStart();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        ((TextView) findViewById(R.id.about_evvevik_page_content)).setText(R.string.about_evvevik_page_content);
        ((TextView) findViewById(R.id.about_evvevik_page_telephone_label)).setText(R.string.about_evvevik_page_phone_label);
        ((TextView) findViewById(R.id.about_evvevik_page_fax_label)).setText(R.string.about_evvevik_page_fax_label);        
        ((TextView) findViewById(R.id.about_evvevik_page_email_label)).setText(R.string.about_evvevik_page_email_label);
        ((TextView) findViewById(R.id.about_evvevik_page_web_label)).setText(R.string.about_evvevik_page_web_site_label);
        ((TextView) findViewById(R.id.about_evvevik_page_facebook_label)).setText(R.string.about_evvevik_page_facebook_label);
        
        // onStart runs before onResume and has already called methods on these fields, so they are
        // non-null here.
        if(telephoneText != null)
        {
        	telephoneText.setText(R.string.about_evvevik_page_phone);
        }
        
        if(faxText != null)
        {
        	faxText.setText(R.string.about_evvevik_page_fax);
        }
        
        if(emailText != null)
        {
        	emailText.setText(R.string.about_evvevik_page_email);
        }
        
        if(webText != null)
        {
        	webText.setText(R.string.about_evvevik_page_web_site);
        }
        
        if(facebookText != null)
        {
        	facebookText.setText(R.string.about_evvevik_page_facebook);
        }
        
        if (AppInitializer.getInstance().getActiveNetworkInfo() != null)
        {
            // the connection state is read but not acted upon
            AppInitializer.getInstance().getActiveNetworkInfo().getState();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Signal 3 (SIGQUIT) and then signal 9 (SIGKILL) go to this app's own process; the second
        // ends it at once, with every activity in it.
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
    	// Compares by identity with the bound back button; clicks on the contact views fall
    	// through with no effect.
    	if (v == backButton) {
    		tabChangeListener.navigateTo(FreeAppMoreActivity.class);
    	} 
    }

	@Override
	public final void onFinishRequested() {
		// Closes only this activity when a finish is requested.
		this.finish();
	}
}
