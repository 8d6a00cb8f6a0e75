/*
 * Empty interface; HeartbeatHandler keeps instances but invokes nothing on them.
 */
package com.evvevik.ayers.listener;

public interface HeartbeatListener {

	
	
}
