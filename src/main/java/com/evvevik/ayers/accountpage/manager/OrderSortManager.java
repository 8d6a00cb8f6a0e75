package com.evvevik.ayers.accountpage.manager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evvevik.ayers.accountpage.listener.OrderSortListener;
import com.evvevik.ayers.accountpage.state.AccountPageState;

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

	/**
	 * The sort mode that an order list's radios show: 3 while modeThree is checked, 2 while
	 * modeTwo is, else 1 (the list's first radio).
	 */
	public static int checkedMode(View modeThree, View modeTwo) {
		if (((Integer) modeThree.getTag()).equals(AccountPageState.checkedTag)) {
			return 3;
		}
		if (((Integer) modeTwo.getTag()).equals(AccountPageState.checkedTag)) {
			return 2;
		}
		return 1;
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
