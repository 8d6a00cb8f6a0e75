/*
 * Callback through which the tab bar opens the activity class of a chosen tab or sub page.
 */
package com.evvevik.cpy.freeapp.listener;

public interface ActivityNavigator {
	void navigateTo(Class<?> pagetoNavigate);
}
