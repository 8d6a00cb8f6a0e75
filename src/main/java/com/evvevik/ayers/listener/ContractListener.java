/*
 * Callback that ContractHandler invokes with the IpoEnquiryHandler carried by a message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.ipo.IpoEnquiryHandler;

public interface ContractListener {

	public void onContract(IpoEnquiryHandler responseData);
	
}
