/*
 * Called by NotificationHub when a device-info update request finishes.
 */
package com.evvevik.cpy.notification.listener;

public interface UpdateListener {
	public void onUpdateFinished();
}
