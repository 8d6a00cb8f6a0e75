package com.evvevik.ayers.accountpage.manager;

import android.os.Handler;
import android.os.Looper;

import com.evvevik.ayers.accountpage.listener.OrderSortListener;

/**
 * Hands a sort request to the one order list that is registered, on the main thread.
 */
public final class OrderSortManager {
	private static final OrderSortManager instance = new OrderSortManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OrderSortListener listener = null;

	private OrderSortManager() { }

	public static OrderSortManager getInstance() {
		return instance;
	}

	public final synchronized void register(OrderSortListener listener) {
		this.listener = listener;
	}

	public final synchronized void unregister() {
		this.listener = null;
	}

	public static void requestSort(final int sortMode) {
		instance.handler.post(new Runnable() {
			@Override
			public void run() {
				OrderSortListener target;
				synchronized (instance) {
					target = instance.listener;
				}
				if (target != null) {
					target.sortAndRender(sortMode);
				}
			}
		});
	}
}
