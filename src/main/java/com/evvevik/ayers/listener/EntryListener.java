/*
 * Callback that EntryHandler invokes with the EntryData from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.model.common.EntryData;

public interface EntryListener {

	public void onEntry(EntryData responseData);
	
}
