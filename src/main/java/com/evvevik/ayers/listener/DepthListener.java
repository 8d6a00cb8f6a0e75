/*
 * Callback that DepthHandler invokes with the IpoMasterParser carried in a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.IpoMasterParser;

public interface DepthListener {

	public void onDepth(IpoMasterParser responseData);
	
}
