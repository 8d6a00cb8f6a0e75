package com.evvevik.ayers.accountpage.listener;

/**
 * An order list that OrderSortManager asks to sort (1, 2 or 3, the list's three radios) and
 * draw its rows again.
 */
public interface OrderSortListener {
	public void sortAndRender(int sortMode);
}
