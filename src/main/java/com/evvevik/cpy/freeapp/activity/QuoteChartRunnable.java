/*
 * Background task that requests a chart for its tab index from the chart manager, using the chart
 * type held in UiState.
 */
package com.evvevik.cpy.freeapp.activity;

import com.evvevik.client.service.ChartManager;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.util.ui.DialogUtil;

final class QuoteChartRunnable implements Runnable {

    final FreeAppQuoteActivity activity;
    private final int tabIndex;



    QuoteChartRunnable(FreeAppQuoteActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }



    @Override
    public final void run() {
        ChartManager chartManager = ChartManager.getInstance();
        activity.getApplicationContext();
        String languageCode = AppConfig.languageCode;
        // Both sides are 220 dp converted to device pixels, so the requested chart is square on
        // any screen density.
        chartManager.requestChart(tabIndex, DialogUtil.dpToPx(activity.getApplicationContext(), 220f),
                DialogUtil.dpToPx(activity.getApplicationContext(), 220f), UiState.chartType);
    }
}
