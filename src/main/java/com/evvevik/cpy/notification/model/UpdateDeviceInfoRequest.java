/*
 * Holds the values UpdateDeviceInfoTask sends as query parameters of its update request, one
 * parameter per field. All string fields start null. The task passes each value through
 * String.valueOf, so a null field is sent as the text null after URL encoding.
 */
package com.evvevik.cpy.notification.model;

public final class UpdateDeviceInfoRequest {

	private String broker	= null;
	private String product	= null;
	/**
	 * Sent as tradeAcc. Like the other strings, the task URL-encodes it before sending.
	 */
	private String tradeAcc	= null;
	private String platform	= null;
	/**
	 * Sent under the parameter name deviceID, with a capital D.
	 */
	private String deviceId	= null;
	private String osVersion= null;
	private String appName	= null;
	private String appVersion = null;
	private String language	= null;
	
	/**
	 * Sent as enable=1 when true and enable=0 when false.
	 */
	private boolean isEnable	= false;
	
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
	
	public final String getOsVersion() {
		return osVersion;
	}
	
	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public final String getAppName() {
		return appName;
	}
	
	public final void setAppName(String appName) {
		this.appName = appName;
	}
	
	public final String getAppVersion(){
		return appVersion;
	}
	
	public final void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	
	public final String getLanguage() {
		return language;
	}
	
	public final void setLanguage(String language) {
		this.language = language;
	}
	
	public final boolean isEnable() {
		return isEnable;
	}
	
	public final void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	@Override
	public final String toString() {
		return "UpdateDeviceInfoRequest [broker=" + broker + ", product="
				+ product + ", tradeAcc=" + tradeAcc + ", platform="
				+ platform + ", deviceId=" + deviceId + ", osVersion="
				+ osVersion + ", appName=" + appName + ", appVersion="
				+ appVersion + ", language=" + language + ", isEnable="
				+ isEnable + "]";
	}
}
