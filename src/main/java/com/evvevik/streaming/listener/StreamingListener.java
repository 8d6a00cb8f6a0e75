package com.evvevik.streaming.listener;

/**
 * Events of the streaming quote session, told on the main thread: the session is logged in and its
 * index data is ready, the index-futures stream is ready, the login failed, was cancelled by the server
 * or got no answer in time, and the server's ping.
 */
public interface StreamingListener {
	void onIndexReady();

	void onStreamReady();

	void onLoginFailed();

	void onLoginCancelled();

	void onTimeout();

	void onPing();
}
