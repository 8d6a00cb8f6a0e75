package com.evvevik.util.listener;

/**
 * A screen registered with the ActivityRegistry: asked to close itself when the user leaves the app.
 */
public interface FinishListener {
	void onFinishRequested();
}
