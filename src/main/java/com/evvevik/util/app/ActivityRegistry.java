package com.evvevik.util.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;

import com.evvevik.util.listener.FinishListener;

/**
 * The app's screens by id: the class that serves each id (set by CPY_MT, extended at login) and the
 * screens that are open and registered themselves. navigate starts the class of an id from a screen,
 * without finishing that screen (several screens end the process when they are destroyed).
 */
public final class ActivityRegistry {
	private static final ActivityRegistry instance = new ActivityRegistry();

	private final Map<Short, Class<?>> classes = new HashMap<Short, Class<?>>();
	private final Map<Short, FinishListener> screens = new HashMap<Short, FinishListener>();

	private ActivityRegistry() { }

	public static ActivityRegistry getInstance() {
		return instance;
	}

	public synchronized void setActivityClassMap(HashMap<Short, Class> map) {
		classes.clear();
		for (Map.Entry<Short, Class> entry : map.entrySet()) {
			classes.put(entry.getKey(), entry.getValue());
		}
	}

	public synchronized void register(Short id, Class<?> activityClass) {
		classes.put(id, activityClass);
	}

	public synchronized Class<?> getActivityClass(Short id) {
		return classes.get(id);
	}

	public synchronized void register(Short id, FinishListener screen) {
		screens.put(id, screen);
	}

	public synchronized void unregister(Short id) {
		screens.remove(id);
	}

	/** Drops the screen registered under id, at the request of the screen from. */
	public void unregister(Activity from, Short id) {
		unregister(id);
	}

	/** Starts the screen class registered for id from the given screen. */
	public void navigate(Activity from, Short id) {
		Class<?> target = getActivityClass(id);
		if (target != null) {
			from.startActivity(new Intent(from, target));
		}
	}

	/** Asks every registered screen to close (the user leaves the app). */
	public void finishAll() {
		ArrayList<FinishListener> open;
		synchronized (this) {
			open = new ArrayList<FinishListener>(screens.values());
			screens.clear();
		}
		for (FinishListener screen : open) {
			screen.onFinishRequested();
		}
	}
}
