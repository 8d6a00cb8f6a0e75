package com.evvevik.imagechart.listener;

import android.graphics.Bitmap;

/**
 * Takes the chart images that ChartImageDispatcher hands on, on the thread that fetched them.
 */
public interface ChartImageListener {
	void onChartImageLoaded(Bitmap bitmap);
}
