/*
 * Receives device registration status from NotificationHub on the request thread.
 */
package com.evvevik.cpy.notification.listener;

import com.evvevik.cpy.notification.model.DeviceStatus;

public interface DeviceStatusListener {
	public void onDeviceStatus(DeviceStatus status);
}
