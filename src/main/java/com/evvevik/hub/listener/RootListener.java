package com.evvevik.hub.listener;

import com.evvevik.hub.message.response.HubResponse;

/**
 * Receives the hub's session-key reply, on the thread that parsed it.
 */
public interface RootListener {

	public void onRootEvent(HubResponse source);

}
