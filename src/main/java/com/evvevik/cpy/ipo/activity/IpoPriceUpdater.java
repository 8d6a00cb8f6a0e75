/*
 * Looks up the selected IPO and shows the cash held in its currency, with two decimals, in
 * textLabel21. The cash value comes from the last entry in the quote data's total cash list whose
 * currency matches, or "0" when none does. The progress dialog is dismissed whether the update
 * succeeds or fails.
 */
package com.evvevik.cpy.ipo.activity;

import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;

final class IpoPriceUpdater implements Runnable {
	
	final IPOActivity activity;
	
	IpoPriceUpdater(IPOActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        try {
            IpoMaster ipo = activity.findItemByCode(activity.selectedKey);

            String ownCurrencyTotalCash = "0";

            if (ipo != null) {
                for (int i = 0; i < activity.quoteData.getTotalCashList().size(); i++) {
                    ownCurrencyTotalCash = (activity.quoteData.getTotalCashList().get(i).getCcy().equals(ipo.getCcy())) ? activity.quoteData.getTotalCashList().get(i).getCashHold() : ownCurrencyTotalCash;
                }
            }

            // With no master record getCcy throws here, so the label shows no_data and the dialog
            // is still dismissed.
            activity.textLabel21.setText(ipo.getCcy() + " " + activity.formatDecimal(new BigDecimal(ownCurrencyTotalCash), 2));
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        } catch (Exception e) {
            activity.textLabel21.setText(R.string.no_data);
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }
}
