/*
 * Callback that NoticeHandler invokes with the IpoSubmitResponse carried in a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.IpoSubmitResponse;

public interface NoticeListener {

	public void onNotice(IpoSubmitResponse responseData);
	
}
