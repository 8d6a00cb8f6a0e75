/*
 * Holds the five values ValidateDeviceInfoTask sends as query parameters when checking whether a
 * device is registered. Each field maps to one parameter and starts null, which is sent as the
 * text null.
 */
package com.evvevik.cpy.notification.model;

public final class ValidateDeviceInfoRequest {

	private String broker	= null;
	private String product	= null;
	private String tradeAcc	= null;
	private String platform	= null;
	/**
	 * Sent under the parameter name deviceID, with a capital D.
	 */
	private String deviceId	= null;
	
	public final String getBroker() {
		return broker;
	}
	
	public final void setBroker(String broker) {
		this.broker = broker;
	}
	
	public final String getProduct() {
		return product;
	}
	
	public final void setProduct(String product) {
		this.product = product;
	}
	
	public final String getTradeAcc() {
		return tradeAcc;
	}
	
	public final void setTradeAcc(String tradeAcc) {
		this.tradeAcc = tradeAcc;
	}
	
	public final String getPlatform() {
		return platform;
	}
	
	public final void setPlatform(String platform) {
		this.platform = platform;
	}
	
	public final String getDeviceId() {
		return deviceId;
	}
	
	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
