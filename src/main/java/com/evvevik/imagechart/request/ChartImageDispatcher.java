package com.evvevik.imagechart.request;

import android.graphics.Bitmap;

import com.evvevik.imagechart.listener.ChartImageListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands each chart image ChartImageRequester fetched to every registered listener, on the
 * fetching thread. Keys are the screens' listener keys (DeviceInfoProvider).
 */
public final class ChartImageDispatcher {
	private static ChartImageDispatcher instance = null;

	private final ConcurrentHashMap<Byte, ChartImageListener> listeners = new ConcurrentHashMap<Byte, ChartImageListener>();

	private ChartImageDispatcher() {
	}

	public static synchronized ChartImageDispatcher getInstance() {
		if (instance == null) {
			instance = new ChartImageDispatcher();
		}
		return instance;
	}

	public final void addListener(byte key, ChartImageListener listener) {
		listeners.put(key, listener);
	}

	public final void removeListener(byte key) {
		listeners.remove(key);
	}

	final void dispatch(Bitmap bitmap) {
		for (ChartImageListener listener : listeners.values()) {
			listener.onChartImageLoaded(bitmap);
		}
	}
}
