package com.evvevik.gui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.LanguageConfig;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;
import com.evvevik.cpy.mtrader.activity.R;

/**
 * Abstract class which all activities should extend. Provide the generic methods such as status, error handling and common UI.
 * All GUIs should implement the abstract methods. 
 * <p> 
 * 1) initViews(), to handle user interaction and UI initialization <p>
 * 2) refreshView(), to handle view refresh when onResume() is called <p>
 * 3) loadData(), to handle data initialization when onResume() is called <p>
 */
public abstract class MTActivity extends Activity {
	
	/**
	 * Each subclass passes a fixed screenId, which decides below whether the overlay is added.
	 */
	private byte state = -1;
	private short screenId = -1;
	
    private WebView webView = null;
    
    private LayoutInflater inflater = null;
    
    public MTActivity(short screenId) {
        this.screenId = screenId;
    }
    
    /**
     * Override onCreate method to init the common UI used by all activities
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View nightView = inflater.inflate(R.layout.overlay, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        webView = (WebView) nightView.findViewById(R.id.webView);
        
        // initViews runs first so the overlay added by addContentView sits on top of the
        // subclass's content.
        initViews();
        
        switch(this.screenId) {
        // For 101, the overlay is added only when both entitlements are present. For every other
        // listed screen, it is added when the named entitlement is missing, and unlisted screens
        // never get it.
        case 101 :
            // overlay is shown when both teletext and snapshot entitlements are present
            CredentialStore cs = CredentialStore.getInstance();
            if (cs.getEntitlements().contains("MT_TELETEXT") && cs.getEntitlements().contains("MT_SNAPSHOT_I"))
                addContentView(nightView, params);
            break;
            
        case 105 :
            // company profile would be hidden if not in the entitlement
            if (!CredentialStore.getInstance().getEntitlements().contains("MT_COMPANY_PROFILE"))
                addContentView(nightView, params);
            break;
            
        case 106 :
            // fx would be hidden if not in the entitlement
            if (!CredentialStore.getInstance().getEntitlements().contains("MT_FX"))
                addContentView(nightView, params);
            break;
            
        case 112 :
            // sector would be hidden if not in the entitlement
            if (!CredentialStore.getInstance().getEntitlements().contains("MT_SECTOR"))
                addContentView(nightView, params);
            break;
            
        case 113 :
            // ah shares would be hidden if not in the entitlement
            CredentialStore cs2 = CredentialStore.getInstance();
            if (!cs2.getEntitlements().contains("MT_AH_SHARES2"))
                addContentView(nightView, params);
            break;
            
        case 103 :
            // news button
            CredentialStore cs3 = CredentialStore.getInstance();
            if (!cs3.getEntitlements().contains("MT_NEWS_BUTTON"))
                addContentView(nightView, params);
            break;
            
        case 102 :
            // watchlist button
            CredentialStore cs4 = CredentialStore.getInstance();
            if (!cs4.getEntitlements().contains("MT_STOCK_WATCH"))
                addContentView(nightView, params);
            break;
            
        case 110 :
            // top ranking button
            CredentialStore cs5 = CredentialStore.getInstance();
            if (!cs5.getEntitlements().contains("MT_TOP_RANK"))
                addContentView(nightView, params);
            break;
        }
    }
    
    /**
     * Override onStart() method to apply the common UI used by all activities 
     */
    public void onStart() {
        // set language flag for displaying the chinese input type
        if(Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || 
           Locale.getDefault().equals(Locale.CHINESE) ||
           Locale.getDefault().equals(Locale.TAIWAN)) {
            // The locale only picks the default used when nothing is stored. Traditional Chinese
            // or Taiwan gives 1, Simplified Chinese or China gives 2, anything else gives 0.
            // setLanguage then stores the value, so later starts use the stored choice.
            setLanguage(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 1));
                
        } else if(Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) ||
          Locale.getDefault().equals(Locale.CHINA)) {
            setLanguage(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 2));
            
        } else {            
            setLanguage(PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0));
        }     
        // The language is applied before super.onStart(), so onLanguageChanged runs on every
        // start, ahead of onResume.
        super.onStart();
    }
    
    /**
     * Override onResume() method to refresh the UI and load the data by calling the abstract methods
     */
    public void onResume() { 
        
        // Data is loaded before the view refresh so refreshView sees current data.
        // super.onResume() runs last.
        loadData();
        refreshView();
        
        int language = PreferenceReader.read(this, PrefKeys.prefName, "LANGUAGE", 0);
        if(language == 0) {
            CredentialStore cs = CredentialStore.getInstance();
            if (cs.getStatus() != 100) {
            	
            }
            
        } else if(language == 1) {
            CredentialStore cs = CredentialStore.getInstance();
            if (cs.getStatus() != 100) {
            	
            }
            
        } else {
            CredentialStore cs = CredentialStore.getInstance();
            if (cs.getStatus() != 100) {
                
            }
        }
        
        super.onResume();
    }
    
    public boolean onTrackballEvent(MotionEvent event) {
        // Returning true consumes every trackball event, so none reach default handling.
        return true;
    }
    
    /**
     * Override onKeyDown() method to display message on phone when user pressed the back key
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // handle when user press the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try{
                BackKeyDialog d = new BackKeyDialog(this);
                d.show();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Back is always consumed, even if the dialog fails to show. Other keys return false,
            // and super.onKeyDown is never called.
            return true;
        }
        
        return false;
    }

    /**
     * Set the language preferences using the selected key code
     * @param languageKeyCode The language code selected
     */
    protected final void setLanguage(final int languageKeyCode) {
        // Only 0 to 3 are known codes. Any other value falls back to English and stores 0, and
        // every branch stores its code and notifies the subclass.
        switch(languageKeyCode){
            case 0:
                DialogUtil.setLocale(Locale.ENGLISH, this);
                LanguageConfig.code = "en";
                PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 0);
                MTActivity.this.onLanguageChanged();
                break;
    
            case 1:
                DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
                LanguageConfig.code = "tc";
                PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 1);
                MTActivity.this.onLanguageChanged();
                break;
    
            case 2:
                DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
                LanguageConfig.code = "sc";
                PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 2);
                MTActivity.this.onLanguageChanged();
                break;
    
            case 3:
                DialogUtil.setLocale(Locale.JAPANESE, this);
                LanguageConfig.code = "jp";
                PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 3);
                MTActivity.this.onLanguageChanged();
                break;
                    
            default:
                DialogUtil.setLocale(Locale.ENGLISH, this);
                LanguageConfig.code = "en";
                PreferenceReader.write(this, PrefKeys.prefName, "LANGUAGE", 0);
                MTActivity.this.onLanguageChanged();
                break;
        }

    }
    
    /**
     * Abstract method called after the language setting has been applied
     */
    protected abstract void onLanguageChanged();
    
    /**
     * Abstract method to initialize the UI view, need to be overridden by all activities
     */
    protected abstract void initViews();
    
    /**
     * Abstract method to refresh the view when onResume() is called, need to be overridden by all activities
     */
    protected abstract void refreshView();
    
    /**
     * Abstract method to handle general process when onResume() called, need to be overridden by all activities.
     */
    protected abstract void loadData();

}
