/*
 * Sends one device-info update as an HTTP GET, then tells NotificationHub that the update
 * finished. It builds the query from every request field and reads the first line of the response
 * as a JSON object; a failure at any step is caught. The connection manager is shut down and
 * listeners are notified whether or not the request succeeded.
 */
package com.evvevik.cpy.notification.task;

import com.evvevik.cpy.notification.manager.NotificationHub;
import com.evvevik.cpy.notification.model.UpdateDeviceInfoRequest;
import com.evvevik.cpy.notification.model.UpdateDeviceInfoResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class UpdateDeviceInfoTask implements Runnable {

	private String url	= NotificationHub.serviceUrl + "/UpdateDeviceInfo.ashx";
	private UpdateDeviceInfoRequest request = null;
	
	public UpdateDeviceInfoTask(UpdateDeviceInfoRequest request) {
		this.request = request;
	}
	
	@Override
	public final void run() {
		
		// Every string value passes through encode, and the enable flag is sent as 1 or 0.
		String sRequestUrl = url + "?broker=" + encode(request.getBroker()) + "&product=" + encode(request.getProduct()) + "&tradeAcc=" + encode(request.getTradeAcc())
				+ "&platform=" + encode(request.getPlatform()) + "&deviceID=" + encode(request.getDeviceId()) + "&osVersion=" + encode(request.getOsVersion())
				+ "&appName=" + encode(request.getAppName()) + "&appVersion=" + encode(request.getAppVersion()) + "&language=" + encode(request.getLanguage()) 
				+ "&enable=" + (request.isEnable() ? "1" : "0");
		
		DefaultHttpClient httpClient	= new DefaultHttpClient();
		try {
			HttpGet request 				= new HttpGet(sRequestUrl);
			HttpResponse response   		= httpClient.execute(request);

			// Only the first line of the body is read, so the JSON reply must sit on a single
			// line.
			BufferedReader reader	= new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String jsonString;
			try {
				jsonString	= reader.readLine();
			} finally {
				reader.close();
			}
			JSONObject jsonResult	= new JSONObject(jsonString);
			
			UpdateDeviceInfoResult result	= new UpdateDeviceInfoResult();
			result.setUpdated(jsonResult.get("updated").equals("1"));
			
			if (result.isUpdated()) {
				result.setReason("");
			} else {
				result.setReason((String)jsonResult.get("reason"));
			}
		} catch (Exception ex) {
			UpdateDeviceInfoResult result	= new UpdateDeviceInfoResult();
			result.setUpdated(false);
			result.setReason(ex.getMessage());
		} finally {
			// Runs after success or failure and releases the client's connections before listeners
			// are told.
			httpClient.getConnectionManager().shutdown();
		}
		
		NotificationHub.getInstance().notifyUpdateFinished();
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
