/*
 * Success flag and reason for a device-info update, filled from the server reply or from a caught
 * exception.
 */
package com.evvevik.cpy.notification.model;

public final class UpdateDeviceInfoResult {

	private boolean updated	= false;
	private String reason 	= null;
	
	public final boolean isUpdated() {
		return updated;
	}
	
	public final void setUpdated(boolean updated) {
		this.updated = updated;
	}
	
	public final void setReason(String reason) {
		this.reason = reason;
	}
}
