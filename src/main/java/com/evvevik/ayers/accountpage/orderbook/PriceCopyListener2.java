/*
 * Handles a row click: it looks up the last price for the clicked row's order id, puts it on the
 * EventBus under "TRADE_COPY_PRICE_OBJ", then clicks another tab.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.view.View;

import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.util.common.EventBus;

final class PriceCopyListener2 implements View.OnClickListener {
	
	final OrderTabView owner;

	PriceCopyListener2(OrderTabView owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		
		// The tag must be an Integer; when no price has arrived yet, -1 is sent.
		int orderId = (Integer) view.getTag();
		float price = owner.prices.get(orderId) != null? owner.prices.get(orderId) : -1f;
		Object[] objParams = { orderId, false, price, null };
		EventBus.getInstance().put("TRADE_COPY_PRICE_OBJ", objParams);
		owner.pageHost.getTabActivity().getTabGroup().getChildAt(FeatureToggles.getTabIndex((short) 11)).performClick();
	}
}
