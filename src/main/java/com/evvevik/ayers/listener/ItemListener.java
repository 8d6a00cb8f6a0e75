/*
 * Callback that ItemHandler invokes with the ItemData from a handled message.
 */
package com.evvevik.ayers.listener;

import com.evvevik.ayers.model.common.ItemData;

public interface ItemListener {

	public void onItem(ItemData responseData);
	
}
