/*
 * Builds a row of five tabs into the current activity's tab row and turns clicks into navigation.
 * A single shared instance from getInstance holds the activity, inflater and tab views. initialize
 * must run before onClick, onTabSelected, refreshLabels or getTabView. Each tab's view id is its
 * position, 0 to 4, so onClick hands that id to onTabSelected. onTabSelected highlights one tab
 * through updateTabStates, then asks the ActivityNavigator to open an activity. Icons, pressed
 * icons and labels sit in three static lists indexed by that same position.
 */
package com.evvevik.cpy.freeapp.tabbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.activity.FreeAppAboutCPYActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppBranchesActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppHomeActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppLoginActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppMarketInformationActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppMoreAboutCPYActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppMoreActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppPromotionActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppQuoteActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppServicesActivity;
import com.evvevik.cpy.freeapp.activity.FreeAppSettingActivity;
import com.evvevik.cpy.freeapp.listener.ActivityNavigator;
import com.evvevik.cpy.mtrader.activity.R;

import java.util.ArrayList;

public final class FreeAppTabBar implements OnClickListener {

    /**
     * Set by initialize and used for display metrics, resources, the inflater and finding the tab
     * row.
     */
    private Activity activity = null;
    private LayoutInflater inflater = null;
    private TableRow.LayoutParams tabLayoutParams = null;
    /**
     * Index in this list equals the tab's view id and its position in the static icon and label
     * lists.
     */
    private ArrayList<RelativeLayout> tabViews = null;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private Matrix matrix = null;
    private ActivityNavigator navigator = null;

    /**
     * Created lazily on first use and shared across activities, so its fields point at whichever
     * activity last called initialize.
     */
    private static FreeAppTabBar instance = null;

    /**
     * The three static lists must keep the same length and order: entry i in each describes tab i.
     */
    private static final ArrayList<Integer> tabIcons = new ArrayList<Integer>();
    private static final ArrayList<Integer> selectedTabIcons = new ArrayList<Integer>();

    private static final ArrayList<Integer> tabLabels = new ArrayList<Integer>();

    static {
        // Set the tab bar icons
        tabIcons.add(R.drawable.tabbar_home_icon);
        tabIcons.add(R.drawable.tabbar_login_icon);
        tabIcons.add(R.drawable.tabbar_quote_icon);
        tabIcons.add(R.drawable.tabbar_indices_icon);
        tabIcons.add(R.drawable.tabbar_more_icon);

        selectedTabIcons.add(R.drawable.tabbar_home_icon_pressed);
        selectedTabIcons.add(R.drawable.tabbar_login_icon_pressed);
        selectedTabIcons.add(R.drawable.tabbar_quote_icon_pressed);
        selectedTabIcons.add(R.drawable.tabbar_indices_icon_pressed);
        selectedTabIcons.add(R.drawable.tabbar_more_icon_pressed);

        // Set the tab bar labels
        tabLabels.add(R.string.free_app_module_name_home_label);
        tabLabels.add(R.string.free_app_module_name_login_label);
        tabLabels.add(R.string.free_app_module_name_quote_label);
        tabLabels.add(R.string.free_app_module_name_indices_label);
        tabLabels.add(R.string.free_app_module_name_more_label);
    }

    /**
     * Label color for the selected tab; unselectedTextColor below is used for all the others.
     */
    private static final int selectedTextColor = Color.parseColor("#FFFFFF");
    private static final int unselectedTextColor = Color.parseColor("#CCCCCC");

    public static FreeAppTabBar getInstance() {
        if (instance == null) {
            instance = new FreeAppTabBar();
        }

        return instance;
    }

    /**
     * Initialize the tab bar
     * @param activity the parent activity
     * @param navigator the page navigator for the tab bar
     */
    public final void initialize(Activity activity, ActivityNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;

        (this.activity).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        matrix = new Matrix();
        matrix.postScale(2, 2);

        // Screen width is split evenly with integer division: 1080 px gives 216 px per tab, and
        // 1082 px also gives 216, dropping the 2 px remainder.
        int tabWidth = (displayMetrics.widthPixels / 5);

        // 55 dp is converted to pixels with the screen density, for example 110 px at density 2.0.
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, this.activity.getResources().getDisplayMetrics());

        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabViews = new ArrayList<RelativeLayout>();
        // One LayoutParams object is shared by all five tabs, so every tab gets the same width and
        // height.
        tabLayoutParams = new TableRow.LayoutParams(tabWidth, tabHeight);

        // The count of 5 must match the sizes of the static lists, since createATabFromXml indexes
        // them by position.
        for (int loopCounter = 0; loopCounter < 5; loopCounter++) {
            tabViews.add(createATabFromXml(loopCounter));
        }

        addTabsToRow();

        System.gc();
    }

    private RelativeLayout createATabFromXml(int position) {
        int iconResId = tabIcons.get(position);
        int labelResId = tabLabels.get(position);

        // Inflating with a null parent ignores the XML root's layout parameters, which is why they
        // are set explicitly on the next line.
        RelativeLayout tabWidgetLayout = (RelativeLayout) inflater.inflate(R.layout.free_app_custom_tab_widget_layout, null);

        tabWidgetLayout.setLayoutParams(tabLayoutParams);
        // The position becomes the view id, which onClick relies on to identify the tab.
        tabWidgetLayout.setId(position);
        tabWidgetLayout.setOnClickListener(this);
        ImageView tabBtnImageView = (ImageView) tabWidgetLayout.findViewById(R.id.tab_btn_image);

        // Icon height is fixed at 35 dp converted to pixels, overriding the height from the
        // layout.
        int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.activity.getResources().getDisplayMetrics());
        tabBtnImageView.getLayoutParams().height = iconHeight;
        tabBtnImageView.setImageResource(iconResId);

        TextView tabLabelTextView = (TextView) tabWidgetLayout.findViewById(R.id.tab_btn_label);
        tabLabelTextView.setText(labelResId);
        return tabWidgetLayout;
    }

    private void addTabsToRow() {
        // The current layout must contain this row; findViewById returns null otherwise, and the
        // addView below would throw.
        TableRow tabRow = (TableRow) activity.findViewById(R.id.edit_home_page_tab_row);

        for (View currentView : tabViews) {
            tabRow.addView(currentView);
        }
    }

    @Override
    public final void onClick(View v) {
        // The view id equals the tab position set in createATabFromXml, so clicks can only produce
        // ids 0 to 4.
        onTabSelected(v.getId());
    }

    /**
     * The chosen tab is disabled so repeated clicks are ignored, and it gets the selected
     * background, pressed icon and white label. Every other tab is re-enabled and reset. Child 0
     * must be the ImageView and child 1 the TextView in the tab layout.
     */
    private void updateTabStates(int normalTab) {
        for (int loopCount = 0; loopCount < tabViews.size(); loopCount++) {
            if (loopCount != normalTab) {
                tabViews.get(loopCount).setEnabled(true);
                tabViews.get(loopCount).setBackgroundDrawable(null);
                ((ImageView) tabViews.get(loopCount).getChildAt(0)).setImageResource(tabIcons.get(loopCount));
                ((TextView) tabViews.get(loopCount).getChildAt(1)).setTextColor(unselectedTextColor);
            } else {
                tabViews.get(loopCount).setEnabled(false);
                tabViews.get(loopCount).setBackgroundResource(R.drawable.freeapp_tab_selected_bg);
                ((ImageView) tabViews.get(loopCount).getChildAt(0)).setImageResource(selectedTabIcons.get(loopCount));
                ((TextView) tabViews.get(loopCount).getChildAt(1)).setTextColor(selectedTextColor);
            }
        }

        System.gc();
    }

    /**
     * Reloads each label from its string resource, for example after the language changes; it does
     * nothing before initialize has created the tabs.
     */
    public final synchronized void refreshLabels() {
        if (tabViews != null) {
            int position = 0;
            for (RelativeLayout relativeLayout : tabViews) {
                TextView tabLabelTextView = (TextView) relativeLayout.findViewById(R.id.tab_btn_label);
                tabLabelTextView.setText(tabLabels.get(position));
                position++;
            }
        }
    }

    /**
     * No bounds check: valid positions are 0 to 4, and the call needs initialize to have run
     * first.
     */
    public final RelativeLayout getTabView(int position) {
        return this.tabViews.get(position);
    }

    /**
     * Fired from the onclick of the tab item
     *
     * @param tabId tab id
     */
    public final void onTabSelected(final int tabId) {
        // Ids 0-4 are the tabs themselves; higher ids open a sub page and highlight its parent tab
        switch (tabId) {
            case 0:
                updateTabStates(0);
                navigator.navigateTo(FreeAppHomeActivity.class);
                break;
            case 1:
                updateTabStates(1);
                navigator.navigateTo(FreeAppLoginActivity.class);
                break;
            case 2:
                updateTabStates(2);
                navigator.navigateTo(FreeAppQuoteActivity.class);
                break;
            case 3:
                updateTabStates(3);
                navigator.navigateTo(FreeAppMarketInformationActivity.class);
                break;
            case 4:
                updateTabStates(4);
                navigator.navigateTo(FreeAppMoreActivity.class);
                break;
            // Ids 5 to 10 are never view ids, so they come only from direct calls. For example,
            // onTabSelected(6) marks tab 4 as selected and opens FreeAppMoreAboutCPYActivity; ids
            // 5, 7, 8 and 9 highlight tab 0.
            case 5:
                updateTabStates(0);
                navigator.navigateTo(FreeAppAboutCPYActivity.class);
                break;
            case 6:
                updateTabStates(4);
                navigator.navigateTo(FreeAppMoreAboutCPYActivity.class);
                break;
            case 7:
                updateTabStates(0);
                navigator.navigateTo(FreeAppServicesActivity.class);
                break;
            case 8:
                updateTabStates(0);
                navigator.navigateTo(FreeAppBranchesActivity.class);
                break;
            case 9:
                updateTabStates(0);
                navigator.navigateTo(FreeAppPromotionActivity.class);
                break;
            case 10:
                updateTabStates(4);
                navigator.navigateTo(FreeAppSettingActivity.class);
                break;
            // Any other id, including negative ones, changes neither the tab states nor the
            // current page.
            default:
                break;
        }
    }
}
