/*
 * Callback that ResultHandler invokes with the ResultData from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.ResultData;

public interface ResultListener {

	public void onResult(ResultData resultData);
	
}
