/*
 * On a click, reads the stock code from the view's Integer tag and puts its code, name, false,
 * quote item and the whole feed under "TRADE_COPY_PRICE_OBJ" in the EventBus. It then clicks the
 * tab FeatureToggles returns for 11.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.view.View;

import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.util.common.EventBus;

final class PriceCopyListener
	implements View.OnClickListener {
	final OrderBookTab owner;

	PriceCopyListener(OrderBookTab owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view) {
		int code = (Integer) view.getTag();

		Object[] args = new Object[] {
			String.valueOf(code),
			owner.priceLabels.get(code),
			false,
			owner.quoteItems.get(code),
			owner.quotes };

		EventBus
			.getInstance().put(
					"TRADE_COPY_PRICE_OBJ",
					args);

		owner.tabs.getTabActivity().getTabWidget().getChildAt(
			FeatureToggles.getTabIndex(
				(short) 11)).performClick();
	}
}
