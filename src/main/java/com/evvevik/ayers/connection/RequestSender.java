/*
 * Builds and writes outbound requests and owns the polling and status background tasks. Each
 * static send method checks ConnectionManager.isConnected, builds a request, and passes its bytes
 * with the shared output stream to a MessageSender on a new thread. Nothing is sent while
 * disconnected, and calls return before the write happens. sendLogin also stores the login fields
 * in SessionState, which ConnectionManager.onRootEvent later reads.
 */
package com.evvevik.ayers.connection;

import com.evvevik.ayers.net.HeartbeatRunnable;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.ChannelQueryRequest;
import com.evvevik.ayers.request.order.OrderListRequest;
import com.evvevik.ayers.request.order.OrderPlaceRequest;
import com.evvevik.ayers.request.order.ShowZeroQtyRequest;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.hub.message.request.HubLoginRequest;
import com.evvevik.hub.task.PollingTask;

public final class RequestSender {

	private static RequestSender instance = null;
	
	/**
	 * Null when stopped; stopPolling drops the reference, so the next startPolling builds a new
	 * PollingTask bound to the current output stream.
	 */
	private PollingTask pollingTask = null;
	private HeartbeatRunnable statusTask = null;
	
	public RequestSender() {
		
	}
	
	public static RequestSender getInstance() {
		if(instance == null) {
			instance = new RequestSender();
		}
		return instance;
	}
	
	//-----------------------------------------------------------
	// start polling task
	//-----------------------------------------------------------
	public final void startPolling() {
		if(ConnectionManager.getInstance().isConnected()) {
			if(this.pollingTask == null) {
				this.pollingTask = new PollingTask(ConnectionManager.getInstance().getOutputStream());
			}else {
				// An existing task is restarted and handed to a new thread; it keeps the output
				// stream it was built with.
				this.pollingTask.restart();
			}
			Thread thread = new Thread(this.pollingTask);
			thread.start();
		}
	}
	
	//-----------------------------------------------------------
	// stop polling task
	//-----------------------------------------------------------
	public final void stopPolling() {
		if(this.pollingTask != null) {
			this.pollingTask.stop();
			this.pollingTask = null;
		}
	}
	
	//-----------------------------------------------------------
	// start status task
	//-----------------------------------------------------------
	public final void startStatusTask() {
		if(ConnectionManager.getInstance().isConnected()) {
			if(this.statusTask == null) {
				this.statusTask = new HeartbeatRunnable();
			}else {
				// start() is called on an existing HeartbeatRunnable before it gets a new thread;
				// a freshly created one runs without that call.
				this.statusTask.start();
			}
			Thread thread = new Thread(this.statusTask);
			thread.start();
		}
	}
	
	//-----------------------------------------------------------
	// stop status task
	//-----------------------------------------------------------
	public final void stopStatusTask() {
		if(this.statusTask != null) {
			this.statusTask.stop();
			this.statusTask = null;
		}
	}
	
	//-----------------------------------------------------------
	// send login request
	//-----------------------------------------------------------
	public static void sendLogin(String pinNo, String sessionKey, String encoding, boolean messaging, String mtexName) {
		// When not connected, nothing is stored in SessionState and nothing is sent.
		if(ConnectionManager.getInstance().isConnected()) {
			SessionState session = SessionState.getInstance();
			// pinNo becomes both account number and PIN code, sessionKey the session key, encoding
			// the charset, messaging the connected flag and mtexName the token.
			session.setToken(mtexName);
			session.setConnected(messaging);
			session.setAccountNumber(pinNo);
			session.setSessionKey(sessionKey);
			session.setCharset(encoding);
			session.setPinCode(pinNo);
			// Only the account number goes into the HubLoginRequest; the other fields stay in
			// SessionState for onRootEvent to use when the hub answers.
			HubLoginRequest packet = new HubLoginRequest(session.getAccountNumber());
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), packet.build());
			new Thread(sender).start();
		}
	}
	
	//-----------------------------------------------------------
	// send order request
	//-----------------------------------------------------------
	public static void sendOrder(boolean orderType, 
			String orderAction, 
			String exchangeCode, 
			String stockCode, 
			float orderPrice, 
			long orderQty, 
			String newPassword) {
		// When not connected the order is dropped, with no error or return value to report it.
		if(ConnectionManager.getInstance().isConnected()) {
			OrderPlaceRequest request = new OrderPlaceRequest(orderType, orderAction, exchangeCode, stockCode, orderPrice, orderQty, newPassword);
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
			new Thread(sender).start();
		}
	}
	
	//-----------------------------------------------------------
	// send quote request
	//-----------------------------------------------------------
	public static void sendQuoteRequest(String symbolName) {
		if(ConnectionManager.getInstance().isConnected()) {
			// Builds a ShowZeroQtyRequest from symbolName and sends it on a new thread.
			ShowZeroQtyRequest request = new ShowZeroQtyRequest(symbolName);
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
			new Thread(sender).start();
		}
	}
	
	//-----------------------------------------------------------
	// send channel request
	//-----------------------------------------------------------
	public static void sendQuery(String localChannel) {
		if(ConnectionManager.getInstance().isConnected()) {
			ChannelQueryRequest request = new ChannelQueryRequest(localChannel);
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
			new Thread(sender).start();
		}
	}
	
	//-----------------------------------------------------------
	// send keep alive request
	//-----------------------------------------------------------
	public static void sendKeepAlive() {
		if(ConnectionManager.getInstance().isConnected()) {
			// The keep-alive sent here is an OrderListRequest, written on its own thread like
			// every other request.
			OrderListRequest request = new OrderListRequest();
			MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
			new Thread(sender).start();
		}
	}
}
