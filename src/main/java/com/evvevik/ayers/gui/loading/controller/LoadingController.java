package com.evvevik.ayers.gui.loading.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvevik.ayers.gui.loading.activity.AyersLoadingPageActivity;
import com.evvevik.util.app.ActivityRegistry;

/**
 * Ends the loading of the launcher page: once the loading task is done it opens the next screen
 * (id 4, the disclaimer) from the page on the main thread and lets the page unregister. The page
 * itself stays open, since its onDestroy ends the process.
 */
public final class LoadingController {

	private final AyersLoadingPageActivity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingController(AyersLoadingPageActivity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public void onLoadingFinished() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ActivityRegistry.getInstance().navigate(activity, Short.valueOf((short) 4));
				activity.unregisterListener();
			}
		});
	}
}
