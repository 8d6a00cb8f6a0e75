package com.evvevik.cpy.ipo.activity;

import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Fills the IPO summary page from ipoDetailData, with every field falling back to the
 * not-available text on its own. It then flips the page and dismisses the progress dialog.
 */
final class SummaryUpdater implements Runnable {
	
	final IPOActivity activity;

	SummaryUpdater(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		try{
			activity.stockCodeText.setText(activity.ipoDetailData.getStockCode());
		} catch(Exception e) {
			activity.stockCodeText.setText(R.string.notAvailable);
		}
		try{
			activity.stockNameText.setText(activity.ipoDetailData.getStockName());
		} catch(Exception e) {
			activity.stockNameText.setText(R.string.notAvailable);
		}
		try{
			activity.applicationStartText.setText(activity.ipoDetailData.getApplicationStart());
		} catch(Exception e) {
			activity.applicationStartText.setText(R.string.notAvailable);
		}
		try{
			activity.applicationEndText.setText(activity.ipoDetailData.getApplicationEnd());
		} catch(Exception e) {
			activity.applicationEndText.setText(R.string.notAvailable);
		}
		try{
			activity.listingDateText.setText(activity.ipoDetailData.getListingDate());
		} catch(Exception e) {
			activity.listingDateText.setText(R.string.notAvailable);
		}
		try{
			activity.allotmentDateText.setText(activity.ipoDetailData.getAllotmentDate());
		} catch(Exception e) {
			activity.allotmentDateText.setText(R.string.notAvailable);
		}
		try{
			// Lot size is shown without decimals, followed by a space and the quantity unit text.
			activity.lotSizeText.setText((new StringBuilder(String.valueOf(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getLotSize()), 0)))).append(" ").append(activity.getText(R.string.quantityUnit)).toString());
		} catch(Exception e) {
			activity.lotSizeText.setText(R.string.notAvailable);
		}
		
		// The currency prefix comes from the list item matching selectedKey. If that lookup fails,
		// the prefix stays empty and the amounts print without a currency.
		String tempCurrencyString = "";
		try{
			tempCurrencyString = (new StringBuilder(String.valueOf(activity.findItemByCode(activity.selectedKey).getCurrency()))).append(" ").toString();
		} catch(Exception e) {
		}
		
		try{ 
			activity.offerPriceText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(activity.ipoDetailData.getOfferPrice()).append(" ").append(activity.getText(R.string.priceUnit)).toString());
		} catch(Exception e) {
			activity.offerPriceText.setText(R.string.notAvailable);
		}
		try{
			activity.minimumAmountText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getMinimumAmount()), 2)).toString());
		} catch(Exception e) {
			activity.minimumAmountText.setText(R.string.notAvailable);
		}
		try{
			activity.maximumAmountText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getMaximumAmount()), 2)).toString());
		} catch(Exception e) {
			activity.maximumAmountText.setText(R.string.notAvailable);
		}
		try{
			activity.applicationFeeText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getApplicationFee()), 2)).toString());
		} catch(Exception e) {
			activity.applicationFeeText.setText(R.string.notAvailable);
		}
		try{
			DecimalFormat formatter = new DecimalFormat("0.00");
			// Margin ratio uses two decimals plus " %". For example, "50" shows as "50.00 %".
			activity.marginRatioText.setText((new StringBuilder(String.valueOf(formatter.format(Double.parseDouble(activity.ipoDetailData.getMarginRatio()))))).append(" %").toString());
		} catch(Exception e) {
			activity.marginRatioText.setText(R.string.notAvailable);
		}
		try{
			DecimalFormat formatter = new DecimalFormat("0.000");
			// The interest rate uses three decimals, matching the enquiry detail page.
			activity.ipoInterestRateText.setText((new StringBuilder(String.valueOf(formatter.format(Double.parseDouble(activity.ipoDetailData.getInterestRate()))))).append(" %").toString());
		} catch(Exception e) {
			activity.ipoInterestRateText.setText(R.string.notAvailable);
		}
		try{
			activity.sponsorText.setText(activity.ipoDetailData.getSponsor());
		} catch(Exception e) {
			activity.sponsorText.setText(R.string.notAvailable);
		}
		try{
			activity.priceRangeText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(activity.ipoDetailData.getPriceRange()).toString());
		} catch(Exception e) {
			activity.priceRangeText.setText(R.string.notAvailable);
		}
		try{
			activity.depositAmountText.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getDepositAmount()), 2)).toString());
		} catch(Exception e) {
			activity.depositAmountText.setText(R.string.notAvailable);
		}
		try{
			// Missing remarks leave the field blank rather than showing the not-available text.
			if(activity.ipoDetailData.getRemarks() != null && !activity.ipoDetailData.getRemarks().equals("")){
				activity.remarksText.setText(activity.ipoDetailData.getRemarks());
			} else {
				activity.remarksText.setText("");
			}
		} catch(Exception e) {
			activity.remarksText.setText("");
		} 
		// The flip and the dismissal come after every field is set, so the dialog shown on
		// selection stays up until the page is filled.
		activity.mainFlipper.showNext();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
