package com.evvevik.ayers.tradepage.callback;

/**
 * Told after each snapshot quote: whether the feed is counted, the count, and its status text
 * (null blanks the status).
 */
public interface PriceListener {
	public void showStatus(boolean hasCount, int count, String status);
}
