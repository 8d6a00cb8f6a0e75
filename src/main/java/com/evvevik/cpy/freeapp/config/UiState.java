/*
 * Static holders for UI state shared across screens: open dialogs, account details, an error
 * message, the current symbol, the chart type and three tab index values.
 */
package com.evvevik.cpy.freeapp.config;

import android.app.ProgressDialog;

import com.evvevik.gui.dialog.InfoDialog;

// this class is used to store UI status
public final class UiState {
    public static InfoDialog popupDialog = null;
    public static ProgressDialog progressDialog = null;

    public static String accountNumber = null;
    public static String accountName = null;

    public static String errorMessage = null;

    // tab indexes
    public static int tabFirst = 0;
    public static int tabSecond = 1;
    public static int tabThird = 2;

    public static String currentSymbol = null;

    /**
     * Defaults to 0 as an int field; QuoteChartRunnable reads it on every chart request.
     */
    public static int chartType;
}
