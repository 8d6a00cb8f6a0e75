package com.evvevik.util.common;

import java.util.concurrent.CopyOnWriteArrayList;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Watches the device's network, started with the application context: answers its state and sends a
 * message to each added Handler, and to the one UI Handler last set, when it changes.
 */
public final class AppInitializer {
	public enum ConnectionState { CONNECTED, NOT_CONNECTED }

	private static final AppInitializer instance = new AppInitializer();

	private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private Handler uiHandler;
	private Context context;

	private AppInitializer() { }

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context appContext) {
		context = appContext.getApplicationContext();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				for (Handler handler : handlers) {
					handler.sendEmptyMessage(0);
				}
				if (uiHandler != null) {
					uiHandler.sendEmptyMessage(0);
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void addHandler(Handler handler) {
		handlers.add(handler);
	}

	/** The one UI Handler (the tab host's), replacing the one set before. */
	public void setHandler(Handler handler) {
		uiHandler = handler;
	}

	public NetworkInfo getActiveNetworkInfo() {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public ConnectionState getConnectionState() {
		return isNetworkAvailable() ? ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED;
	}

	/** The network the device had is gone. */
	public boolean isDisconnected() {
		NetworkInfo info = getActiveNetworkInfo();
		return info == null || info.getState() == NetworkInfo.State.DISCONNECTED;
	}
}
