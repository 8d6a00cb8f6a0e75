/*
 * Callback that ConnectHandler invokes, without arguments, when it handles a message.
 */
package com.evvevik.ayers.listener;

public interface ConnectListener {

	public void onConnect();
	
}
