/*
 * Checks a device's registration with an HTTP GET and hands the resulting DeviceStatus to
 * NotificationHub. The query carries the five request fields, and the first response line is
 * parsed as JSON. A register field equal to the string "1" marks the device registered; otherwise
 * the server's reason is kept. Any exception yields an unregistered status whose reason is the
 * exception message.
 */
package com.evvevik.cpy.notification.task;

import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.cpy.notification.model.DeviceStatus;
import com.evvevik.cpy.notification.model.ValidateDeviceInfoRequest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class ValidateDeviceInfoTask implements Runnable {

	private String url	= NotificationHub.serviceUrl + "/ValidateDeviceInfo.ashx";
	private ValidateDeviceInfoRequest request = null;
	
	public ValidateDeviceInfoTask(ValidateDeviceInfoRequest request) {
		this.request = request;
	}
	
	@Override
	public final void run() {
		
		String sRequestUrl = url + "?broker=" + encode(request.getBroker()) + "&product=" + encode(request.getProduct()) + "&tradeAcc=" + encode(request.getTradeAcc())
				+ "&platform=" + encode(request.getPlatform()) + "&deviceID=" + encode(request.getDeviceId());
		
		DeviceStatus result	= null;
		DefaultHttpClient httpClient	= new DefaultHttpClient();
		try {
			HttpGet request 				= new HttpGet(sRequestUrl);
			HttpResponse response   		= httpClient.execute(request);

			// Only the first line of the body is parsed, so the JSON must arrive on a single line.
			String jsonString	= new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8")).readLine();
			JSONObject jsonResult	= new JSONObject(jsonString);
			
			result = new DeviceStatus();
			// equals compares against the string "1". A numeric JSON value would parse as a Number
			// and count as not registered.
			result.setRegistered(jsonResult.get("register").equals("1"));
			
			if (result.isRegistered()) {
				result.setReason("");
			} else {
				result.setReason((String)jsonResult.get("reason"));
			}
		} catch (Exception ex) {
			result = new DeviceStatus();
			result.setRegistered(false);
			result.setReason(ex.getMessage());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		// result is non-null here, since either the try or the catch assigned it.
		NotificationHub.getInstance().notifyDeviceStatus(result);
	}
	
	// Query values are URL-encoded so that reserved characters cannot alter the request
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return String.valueOf(value);
		}
	}
}
