/*
 * Central point for device-notification requests and their results. validateDeviceInfo and
 * updateDeviceInfo each start a new thread running the matching task. Each task reports back
 * through the shared instance from getInstance, which calls every registered listener on that
 * background thread. Listeners are stored per byte key, so registering under an existing key
 * replaces the earlier listener.
 */
package com.evvevik.cpy.notification.manager;

import com.evvevik.cpy.notification.listener.DeviceStatusListener;
import com.evvevik.cpy.notification.listener.UpdateListener;
import com.evvevik.cpy.notification.model.DeviceStatus;
import com.evvevik.cpy.notification.model.UpdateDeviceInfoRequest;
import com.evvevik.cpy.notification.model.ValidateDeviceInfoRequest;
import com.evvevik.cpy.notification.task.UpdateDeviceInfoTask;
import com.evvevik.cpy.notification.task.ValidateDeviceInfoTask;

import java.util.concurrent.ConcurrentHashMap;

public final class NotificationHub {

	/** Base URL of the device-notification service (the tasks add the page). */
	public static String serviceUrl = "https://notify.example/TradeNotification";

	/**
	 * Created lazily. volatile makes the double-checked locking in getInstance publish a fully
	 * built object.
	 */
	private static volatile NotificationHub instance = null;
	private static final Object lock = new Object();
	
	private ConcurrentHashMap<Byte, DeviceStatusListener> deviceStatusListeners = null;
	private ConcurrentHashMap<Byte, UpdateListener> updateListeners = null;
	
	public NotificationHub() {
		deviceStatusListeners = new ConcurrentHashMap<Byte, DeviceStatusListener>();
		updateListeners = new ConcurrentHashMap<Byte, UpdateListener>();
	}
	
	public static NotificationHub getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NotificationHub();
				}
			}
		}
		
		return instance;
	}
	
	public synchronized final void addDeviceStatusListener(byte key, DeviceStatusListener listener) {
		deviceStatusListeners.put(key, listener);
	}
	
	public synchronized final void addUpdateListener(byte key, UpdateListener listener) {
		updateListeners.put(key, listener);
	}
	
	public synchronized final void removeDeviceStatusListener(byte key) {
		deviceStatusListeners.remove(key);
	}
	
	public synchronized final void removeUpdateListener(byte key) {
		updateListeners.remove(key);
	}
	
	public synchronized final void notifyDeviceStatus(DeviceStatus status) {
		if (deviceStatusListeners != null) {
			// Listeners run while the hub's monitor is held. Add and remove calls from other
			// threads therefore wait until every listener has returned.
			for (byte key : deviceStatusListeners.keySet()) {
				deviceStatusListeners.get(key).onDeviceStatus(status);
			}
		}
	}
	
	public synchronized final void notifyUpdateFinished() {
		if (updateListeners != null) {
			for (byte key : updateListeners.keySet()) {
				updateListeners.get(key).onUpdateFinished();
			}
		}
	}
	
	/**
	 * Returns at once. The outcome arrives later through notifyDeviceStatus, on the new thread.
	 */
	public static void validateDeviceInfo(ValidateDeviceInfoRequest request) {
		ValidateDeviceInfoTask task = new ValidateDeviceInfoTask(request);
		Thread thread = new Thread(task);
		thread.start();
	}
	
	/**
	 * Returns at once. Completion is signalled through notifyUpdateFinished, which carries no
	 * result.
	 */
	public static void updateDeviceInfo(UpdateDeviceInfoRequest request) {
		UpdateDeviceInfoTask task = new UpdateDeviceInfoTask(request);
		Thread thread = new Thread(task);
		thread.start();
	}
}
