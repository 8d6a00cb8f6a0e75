package com.evvevik.cpy.ipo.activity;

import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Fills the enquiry detail page from the entry at selectedIndex. A negative index means nothing is
 * selected and leaves the page as it was.
 */
final class DetailUpdater implements Runnable {
	
	final IPOActivity activity;

	DetailUpdater(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		if (activity.selectedIndex < 0) {
			return;
		}
		// selectedIndex must also be below the size of statusItems, because only the negative case
		// returns early.
		IpoEnquiryHandler.IpoEnquiry tempSaved = activity.statusItems.get(activity.selectedIndex);
		
		if (tempSaved != null) {
			
			// Each field catches its own failure and shows the not-available text, so a bad value
			// hides only that field.
			try {
				activity.accountNumberText.setText(SessionState.getInstance().getAccountNumber());
			} catch(Exception e) {
				activity.accountNumberText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryTitleText.setText(tempSaved.getTitle());
			} catch(Exception e) {
				activity.enquiryTitleText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryCodeText.setText(tempSaved.getCode());
			} catch(Exception e) {
				activity.enquiryCodeText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryMarketText.setText(tempSaved.getMarket());
			} catch(Exception e) {
				activity.enquiryMarketText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryQuantityText.setText(IPOActivity.formatDecimal(new BigDecimal(tempSaved.getQuantity()), 0));
			} catch(Exception e) {
				activity.enquiryQuantityText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryCurrencyText.setText(tempSaved.getCurrency());
			} catch(Exception e) {
				activity.enquiryCurrencyText.setText(R.string.notAvailable);
			}
			try{
				activity.enquiryAmountText.setText(IPOActivity.formatDecimal(new BigDecimal(tempSaved.getAmount()), 2));
			} catch(Exception e) {
				activity.enquiryAmountText.setText(R.string.notAvailable);
			}
			try{
				// Cash percent is the remainder of the margin percent. For example, a margin of
				// "90" gives "10.00".
				double tempPercent = 100 - Double.parseDouble(tempSaved.getMarginPercent());
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.cashPercentText.setText(formatter.format(tempPercent));
			} catch(Exception e) {
				activity.cashPercentText.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.marginPercentText.setText(formatter.format(Double.parseDouble(tempSaved.getMarginPercent())));
			} catch(Exception e) {
				activity.marginPercentText.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.loanAmountText.setText(formatter.format(Double.parseDouble(tempSaved.getLoanAmount())));
			} catch(Exception e) {
				activity.loanAmountText.setText(R.string.notAvailable);
			}
			try{
				// The interest rate keeps three decimals, while the other amounts on this page
				// keep two.
				DecimalFormat formatter = new DecimalFormat("0.000");
				activity.interestRateText.setText(formatter.format(Double.parseDouble(tempSaved.getInterestRate())));
			} catch(Exception e) {
				activity.interestRateText.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.interestAmountText.setText(formatter.format(Double.parseDouble(tempSaved.getInterestAmount())));
			} catch(Exception e) {
				activity.interestAmountText.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.handlingFeeText.setText(formatter.format(Double.parseDouble(tempSaved.getHandlingFee())));
			} catch(Exception e) {
				activity.handlingFeeText.setText(R.string.notAvailable);
			}
		}
	}
}
