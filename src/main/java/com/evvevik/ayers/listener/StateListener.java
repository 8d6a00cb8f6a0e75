/*
 * Callbacks StateHandler picks by command values 2, 4 and 5 respectively.
 */
package com.evvevik.ayers.listener;

public interface StateListener {

	public void onStart2Callback();
	
	public void onSessionClosed();
	
	public void onPause2();
	
}
