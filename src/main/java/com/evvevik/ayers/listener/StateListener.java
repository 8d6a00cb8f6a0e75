package com.evvevik.ayers.listener;

/**
 * StateHandler invokes these for commands 2, 4 and 5 respectively.
 */
public interface StateListener {

	public void onStart2();
	
	public void onStop();
	
	public void onPause2();
	
}
