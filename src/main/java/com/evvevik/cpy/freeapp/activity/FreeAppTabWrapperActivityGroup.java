/*
 * Hosts the tab screens inside one ActivityGroup. Creation registers this group on the event bus
 * and sets up the tab bar with this group as its navigator. Each resume applies the saved language
 * and clicks exactly one tab, and navigateTo swaps that screen's window into the content
 * container. The static resumed and pendingFirstTab flags, together with the quote screen's
 * openingImageChart flag, are shared with other classes and decide which tab a resume opens. The
 * back key shows a dialog instead of finishing.
 */
package com.evvevik.cpy.freeapp.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.freeapp.tabbar.FreeAppTabBar;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BackKeyDialog;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.PreferenceReader;

import java.util.Locale;

public class FreeAppTabWrapperActivityGroup extends ActivityGroup implements ActivityNavigator {

    /**
     * Set to true at the end of onResume and false in onPause, so other classes can read whether
     * the group is in the foreground.
     */
    public static boolean resumed;
    /**
     * One-shot request, set outside this class, to open tab index 1 on the next resume; it is
     * cleared when used.
     */
    public static boolean pendingFirstTab;

    // layout objects
    private RelativeLayout contentContainer = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeapp_wrapper_layout);

        // register EventBus listener
        EventBus.getInstance().put("ON_CUSTOM_TAB_CHANGE_LISTENER", this);


        // get ui components
        FreeAppTabBar.getInstance().initialize(this, this);
        // navigateTo dereferences this container, so it has to be set before any tab is clicked.
        contentContainer = (RelativeLayout) findViewById(R.id.freeapp_content_container);
    }



    @Override
    protected void onResume() {
        super.onResume();

        // initial language setting
        int langIndex = PreferenceReader.read(this, PreferenceKeys.langPrefName,
                PreferenceKeys.langExtraKey, 1);

        // A saved index of 0 selects English and 2 selects Simplified Chinese; any other value,
        // including the default 1 when nothing is saved, selects Traditional Chinese, and
        // AppConfig.languageCode mirrors the choice as en, sc or tc.
        if(langIndex == 0) {
            DialogUtil.setLocale(Locale.ENGLISH, this);
            AppConfig.languageCode = "en";
        } else if(langIndex == 2) {
            DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
            AppConfig.languageCode = "sc";
        } else {
            DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
            AppConfig.languageCode = "tc";
        }


        // refresh tab bar
        FreeAppTabBar.getInstance().refreshLabels();


        // initialize tab display
        if(pendingFirstTab) {
            pendingFirstTab = false;
            FreeAppTabBar.getInstance().getTabView(1).performClick();
        } else if(FreeAppQuoteActivity.openingImageChart) {
            FreeAppQuoteActivity.openingImageChart = false;
            FreeAppTabBar.getInstance().getTabView(2).performClick();
        } else {
            FreeAppTabBar.getInstance().getTabView(0).performClick();
        }

        resumed = true;
    }



    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        System.gc();
    }



    @Override
    public void onBackPressed() {
        try {
            // The back press never calls super, so the group is not closed here; a failure while
            // showing the dialog is only printed.
            BackKeyDialog bkDialog = new BackKeyDialog(this);
            bkDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /***************************************************
     *
     * ActivityNavigator Interface Implementation
     *
     ***************************************************/
    @Override
    public final void navigateTo(Class<?> activityClass) {
        // Old content is removed first so that only the new screen's window is shown. Using the
        // class name as the id gives each screen class a single entry in the LocalActivityManager.
        contentContainer.removeAllViews();
        Intent newIntent = new Intent(this, activityClass);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Window newWindow = getLocalActivityManager().startActivity(
                activityClass.getName(), newIntent);
        contentContainer.addView(newWindow.getDecorView(), RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }
}
