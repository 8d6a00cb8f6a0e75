package com.evvevik.ayers.accountpage.callback;

/**
 * Shows the account page's tab, or the order-book container's inner page, with the given tag.
 */
public interface AccountPageCallback {
	public void onTabSelected(String tag);
}
