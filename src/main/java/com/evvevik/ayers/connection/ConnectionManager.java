/*
 * Owns the single socket connection to the server named by ServerConfig and the login state built
 * on it. connect opens the socket, wraps its streams and starts a MessageReceiver thread, and
 * disconnect stops RequestSender's polling and status tasks and tears the streams down. Login
 * finishes through callbacks: the manager registers with MessageDispatcher as root listener and as
 * quote listener under key 1. onRootEvent, given the hub response, starts polling and sends a
 * LogLoginRequest. onPosition, given the login authentication response, stores account data,
 * starts the status task and posts state to every registered StateListener.
 */
package com.evvevik.ayers.connection;

import android.os.Handler;

import com.evvevik.ayers.exception.AyersException;
import com.evvevik.ayers.error.ErrorFactory;
import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.handler.StateHandler;
import com.evvevik.ayers.listener.PositionListener;
import com.evvevik.ayers.listener.StateListener;
import com.evvevik.ayers.net.MessageReceiver;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.LogLoginRequest;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;
import com.evvevik.hub.listener.RootListener;
import com.evvevik.hub.message.response.HubResponse;
import com.evvevik.hub.session.HubSession;
import com.evvevik.util.library.init.LibraryInitializer;
import com.evvevik.util.common.AppInitializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionManager implements PositionListener, RootListener  {

	private static ConnectionManager instance = null;
	/**
	 * StateListeners keyed by a caller-chosen byte, one listener per key; registerHandler and
	 * unregisterHandler change it without taking the lock that the broadcasting methods hold.
	 */
	private ConcurrentHashMap<Byte, StateListener> handlers = null;
	
	private InputStream input = null;
	private OutputStream output = null;
	private Socket socket = null;
	private MessageReceiver reader = null;
	private Thread readerThread = null;

	/**
	 * Set to true only by notifyLogout and reset nowhere in this class, so isStopped stays true
	 * once a logout has been announced.
	 */
	private boolean stopped = false;
	private boolean loggedIn = false;
	private boolean connected = false;
	private StateHandler dispatcher = null;
	
	private Handler handler = null;
	private Runnable reconnectTask = null;
	
	/**
	 * Package-private so ReconnectTask can read them and pass them to RequestSender.sendLogin
	 * after it reconnects.
	 */
	String userId = null;
	String password = null;
	boolean autoLogin = false;
	String clientName = null;
	String clientToken = null;
	
	private ConnectionManager() {
		this.handlers = new ConcurrentHashMap<Byte, StateListener>();
		this.dispatcher = new StateHandler();
		// These registrations make broadcastQuoteEvent include this manager under key 1 and make
		// it the one root listener, which is how onPosition and onRootEvent receive their input.
		MessageDispatcher.getInstance().registerQuoteHandler((byte) 1, this);
		MessageDispatcher.getInstance().registerRootListener(this);
		
		// initialize the reconnect handler
		LibraryInitializer.init();
		this.handler = new ReconnectHandler(this);
		AppInitializer.getInstance().addHandler(this.handler);
		this.reconnectTask = new ReconnectTask(this);
	}
	
	public static ConnectionManager getInstance() {
		if(instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}
	
	//------------------------------------------------------
	// register StateListener
	//------------------------------------------------------
	public final void registerHandler(byte key, StateListener handler) {
		this.handlers.put(key, handler);
	}
	
	//------------------------------------------------------
	// unregister StateListener
	//------------------------------------------------------
	public final void unregisterHandler(byte key) {
		this.handlers.remove(key);
	}
	
	//------------------------------------------------------
	// connect server
	//------------------------------------------------------
	public final void connect() throws AyersException {
		// Tearing down first stops any earlier reader and closes its streams before new ones
		// replace them, and resets loggedIn, so a reconnect always starts logged out.
		this.disconnect();
		try {
			// create socket, and get input and output stream
			this.socket = new Socket(ServerConfig.host, ServerConfig.port);
			// Both streams buffer up to 10960 bytes; with the BufferedOutputStream, bytes written
			// through getOutputStream reach the socket only when the buffer fills or is flushed.
			this.input = new BufferedInputStream(this.socket.getInputStream(), 10960);
			this.output = new BufferedOutputStream(this.socket.getOutputStream(), 10960);
			
			// make reader to read from server through the input stream in background
			this.reader = new MessageReceiver(this.input);
			this.readerThread = new Thread(this.reader);
			this.readerThread.start();
			
			this.connected = true;
			
		}catch(UnknownHostException e) {
			// createException takes no argument, so the cause survives only in the printed stack
			// trace; every failure reaches the caller as an AyersException with connected left
			// false.
			e.printStackTrace();
			this.connected = false;
			throw ErrorFactory.getInstance().createException();
		}catch(IOException e) {
			e.printStackTrace();
			this.connected = false;
			throw ErrorFactory.getInstance().createException();
		}catch(Exception e) {
			e.printStackTrace();
			this.connected = false;
			throw ErrorFactory.getInstance().createException();
		}
		
	}
	
	//------------------------------------------------------
	// disconnect server
	//------------------------------------------------------
	public final void disconnect() {
		
		// stop polling thread
		RequestSender.getInstance().stopPolling();
		// Polling and status tasks are stopped before the streams close; the polling task was
		// built around the output stream that is closed below.
		RequestSender.getInstance().stopStatusTask();
		
		// close the reader thread
		if(this.reader != null) {
			this.reader.stop();
			this.reader = null;
		}
		
		// interrupt the reader thread
		if(this.readerThread != null) {
			this.readerThread.interrupt();
			this.readerThread = null;
		}
		
		// close the input stream
		if(this.input != null) {
			try {
				this.input.close();
			}catch(IOException e) {}
			this.input = null;
		}
		
		// clear output stream
		if(this.output != null) {
			try {
				this.output.close();
			} catch (IOException e) {}
			this.output = null;
		}
		this.connected = false;
		this.loggedIn = false;
	}
	
	//------------------------------------------------------
	// notify connection lost to handlers
	//------------------------------------------------------
	public final synchronized void onConnectionLost() {
		// Posts command 5 to each StateListener, then stops the status and polling tasks; unlike
		// disconnect it leaves the streams, the reader and loggedIn untouched.
		this.connected = false;
		
		// broadcast the event to activities
		for(Byte key : this.handlers.keySet()) {
			// Iterating the weakly consistent key set may include or miss a listener registered or
			// removed during the loop, because registration does not take this lock.
			this.postState(this.handlers.get(key), (byte) 5);
		}
		
		// cancel polling thread
		RequestSender.getInstance().stopStatusTask();
		RequestSender.getInstance().stopPolling();
	}
	
	//------------------------------------------------------
	// notify loggedin to handlers
	//------------------------------------------------------
	private synchronized void notifyLoggedIn() {
		this.loggedIn = true;

		// broadcast the event to activities
		for(Byte key : this.handlers.keySet()) {
			this.postState(this.handlers.get(key), (byte) 2);
		}
	}
	
	//------------------------------------------------------
	// notify logout message to handlers
	//------------------------------------------------------
	public final synchronized void notifyLogout() {
		// Sets stopped as well as clearing loggedIn, then posts command 4 to every StateListener.
		this.loggedIn = false;
		this.stopped = true;
		
		// broadcast the event to activities
		for(Byte key : this.handlers.keySet()) {
			this.postState(this.handlers.get(key), (byte) 4);
		}
	}
	
	/**
	 * Each state is queued on the shared dispatcher instead of being delivered here; setting
	 * listener and command inside the same Runnable, directly before dispatchMessage, pairs each
	 * dispatch with its own values even though those fields are shared.
	 */
	private void postState(final StateListener listener, final byte command) {
		this.dispatcher.post(new Runnable() {
			@Override
			public void run() {
				dispatcher.setListener(listener);
				dispatcher.setCommand(command);
				dispatcher.dispatchMessage(dispatcher.obtainMessage(0));
			}
		});
	}
	
	//------------------------------------------------------
	// get output stream to server
	//------------------------------------------------------
	public final OutputStream getOutputStream() {
		// Null before the first successful connect and after disconnect; the send paths check
		// isConnected before calling this.
		return this.output;
	}
	
	//------------------------------------------------------
	// check if logout request has been reached
	//------------------------------------------------------
	public final boolean isStopped() {
		return this.stopped;
	}
	
	//------------------------------------------------------
	// check if loggedin to server
	//------------------------------------------------------
	public final boolean isLoggedIn() {
		return this.loggedIn;
	}
	
	public final boolean isConnected() {
		return this.connected;
	}

	
	//------------------------------------------------------
	// receive loggedin notification from PositionListener
	//------------------------------------------------------
	@Override
	public final void onPosition(ClientTradingLoginAuthenResponse source) {
		// Stores the account code, then the client name, then starts the status task and announces
		// the login with command 2.
		SessionState.getInstance().setAccountNumber(source.getClientAccCode());
		try {
			// Any exception while reading or storing the name is dropped so that the status task
			// and the login notice still follow.
			SessionState.getInstance().setClientName(source.getRtquotesUser());
		}catch(Exception e) {
			
		}
		RequestSender.getInstance().startStatusTask();
		this.notifyLoggedIn();
	}
	
	//------------------------------------------------------
	// receive hub response from RootListener, then start polling and send the log login request
	//------------------------------------------------------
	@Override
	public final void onRootEvent(HubResponse source) {
		// Stores the hub session token, starts polling, then sends a LogLoginRequest on a new
		// thread if the socket is still marked connected.
		HubSession.getInstance().setSessionToken(source.getSessionToken());
		RequestSender.getInstance().startPolling();
		// SessionState.isConnected holds the messaging flag stored by sendLogin: if sendLogin got
		// messaging true and mtexName "desk", the request carries account, session key, true and
		// "desk"; if messaging was false, the else branch sends false and an empty name.
		if(SessionState.getInstance().isConnected()) {
			RequestSender.getInstance();
			boolean connected = SessionState.getInstance().isConnected();
			String mtexName = SessionState.getInstance().getToken();
			if(ConnectionManager.getInstance().isConnected()) {
				SessionState session = SessionState.getInstance();
				LogLoginRequest request = new LogLoginRequest(session.getAccountNumber(), session.getSessionKey(), connected, mtexName);
				MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
				// The write runs on its own thread, so this callback, which runs while
				// broadcastRootEvent holds the dispatcher lock, does not wait on the socket.
				new Thread(sender).start();
			}
		}else {
			RequestSender.getInstance();
			if(ConnectionManager.getInstance().isConnected()) {
				SessionState session = SessionState.getInstance();
				LogLoginRequest request = new LogLoginRequest(session.getAccountNumber(), session.getSessionKey(), false, "");
				MessageSender sender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
				new Thread(sender).start();
			}
		}
	}
}
