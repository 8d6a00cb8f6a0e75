package com.evvevik.client.listener;

import android.graphics.drawable.BitmapDrawable;

import com.evvevik.feed.model.ImageHolder;

/**
 * Takes the chart images, on the main thread (ResultDispatcher): a chart requested with its code
 * comes in its ImageHolder, one requested by number alone as a bare drawable.
 */
public interface ChartListener {
	void onChartReceived(ImageHolder imageHolder);

	void onBitmapLoaded(BitmapDrawable drawable);
}
