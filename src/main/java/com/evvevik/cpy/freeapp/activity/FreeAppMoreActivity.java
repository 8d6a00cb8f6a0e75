/*
 * Shows a list of three menu entries, each opening another screen through the shared
 * ActivityNavigator. Three static parallel lists hold, at the same index, an icon, a label and the
 * target activity class, and MorePageAdapter is built from all three in onStart. A tap stores its
 * position in the static MorePageAdapter.selectedPosition and asks the navigator to switch to the
 * adapter's item at that position. onResume applies the stored language to the locale and
 * AppConfig.languageCode, sets the header and redraws the list.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.adapter.MorePageAdapter;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.listener.FinishListener;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;
import java.util.Locale;

public class FreeAppMoreActivity extends Activity implements AdapterView.OnItemClickListener,FinishListener {
	/**
	 * Index 0 pairs the broker icon and label with FreeAppMoreAboutCPYActivity, index 1 the
	 * evvevik ones and index 2 the settings ones; an entry added to one list needs its match in
	 * the other two at the same index. The lists are filled once at class load and shared by every
	 * instance.
	 */
	private static final ArrayList<Integer> iconIds = new ArrayList<Integer>();
	static {
		iconIds.add(R.drawable.tab_about_broker);
		iconIds.add(R.drawable.tab_about_evvevik);
		iconIds.add(R.drawable.tab_setting);
	}
	
	private static final ArrayList<Integer> labelIds = new ArrayList<Integer>();
	static {
		labelIds.add(R.string.free_app_module_name_about_broker_label);
		labelIds.add(R.string.free_app_module_name_about_evvevik_label);
		labelIds.add(R.string.free_app_module_name_setting_label);
	}
	
	private static final ArrayList<Class<?>> targetActivities = new ArrayList<Class<?>>();
	static {
		targetActivities.add(FreeAppMoreAboutCPYActivity.class);
		targetActivities.add(FreeAppMoreAboutEvveVikActivity.class);
		targetActivities.add(FreeAppSettingActivity.class);
	}
	
    // GUI components
    private ActivityNavigator tabChangeListener = null;
    private ListView moreListView = null;
	private MorePageAdapter adapter = null;
    // end of GUI components
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart()
    {
    	setContentView(R.layout.free_app_more_page_layout);
    	
    	tabChangeListener = (ActivityNavigator) EventBus.getInstance().get("ON_CUSTOM_TAB_CHANGE_LISTENER");
    	
        moreListView = (ListView) findViewById(R.id.free_app_more_listview);
        // A new adapter over the same static lists is built on every start.
        adapter = new MorePageAdapter(this, iconIds, labelIds, targetActivities);
        moreListView.setAdapter(adapter);
        moreListView.setOnItemClickListener(this);
    	
    	super.onStart();
    }
    
    @Override
    public void onStop()
    {
    	try
    	{
    		// ViewCleaner errors are swallowed so garbage collection and super.onStop still run.
    		ViewCleaner.clean(findViewById(R.id.free_app_more_page_linearlayout));
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	System.gc();
    	
    	super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Default 1 when unset: 0 selects English and "en", 2 Simplified Chinese and "sc", and any
        // other value Traditional Chinese and "tc".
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
        
        TextView headerTitle = (TextView) this.findViewById(R.id.header_title);
        
        headerTitle.setText(R.string.free_app_module_name_more_label);
        // Asks the list to rebuild its rows after the locale step above.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    
    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Only clicks from this activity's own list are handled.
    	if (parent.equals(moreListView)) {
    		// Static, so the last chosen position is shared across instances and kept after this
    		// screen is left.
    		MorePageAdapter.selectedPosition = position;
    		
    		// The cast requires getItem to return the Class taken from targetActivities at that
    		// position.
    		tabChangeListener.navigateTo((Class<?>) adapter.getItem(position));
    	}
    }

	@Override
	public final void onFinishRequested() {
		// Closes only this activity when a finish is requested.
		this.finish();
	}
}
