package com.evvevik.loader;

import java.util.ArrayList;

/**
 * Told what a com.evvevik.f.task load task has loaded.
 */
public interface LoadCallback {
	void onIntegerLoaded(int value);

	void onListLoaded(ArrayList list);

	void onObjectLoaded(DataObject object);

	void onObjectRefreshed(DataObject object);

	void onObjectSaved(DataObject object);
}
