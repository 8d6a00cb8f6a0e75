/*
 * Empty interface; AccountHandler stores instances but calls nothing on them.
 */
package com.evvevik.ayers.listener;

public interface AccountListener {

	
	
}
