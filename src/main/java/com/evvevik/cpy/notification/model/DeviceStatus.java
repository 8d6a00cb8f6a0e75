/*
 * Outcome of a device validation. The reason is empty when the device is registered; otherwise it
 * holds the server's reason or an exception message.
 */
package com.evvevik.cpy.notification.model;

public final class DeviceStatus {
	private boolean registered	= false;
	private String reason	 	= null;
	
	public final boolean isRegistered() {
		return registered;
	}
	
	public final void setRegistered(boolean registered) {
		this.registered = registered;
	}
	
	public final void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public final String toString() {
		return "DeviceStatus [registered=" + registered + ", reason=" + reason
				+ "]";
	}
}
