/*
 * Fills the application summary labels from the activity's ipoDetailData, then advances the main
 * flipper and dismisses the progress dialog. Each label is set in its own try block, so one bad or
 * missing field shows the not-available text on that label only. Money fields take the currency of
 * the IPO found by selectedKey, so selectedKey and ipoDetailData must both be set before this
 * runs. The flip and the dismiss come last, after every label holds its final text.
 */
package com.evvevik.cpy.ipo.activity;

import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

final class SummaryUpdater implements Runnable {
	
	final IPOActivity activity;

	SummaryUpdater(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		try{
			activity.textLabel135.setText(activity.ipoDetailData.getStockCode());
		} catch(Exception e) {
			activity.textLabel135.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel136.setText(activity.ipoDetailData.getStockName());
		} catch(Exception e) {
			activity.textLabel136.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel137.setText(activity.ipoDetailData.getClientAccCode());
		} catch(Exception e) {
			activity.textLabel137.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel138.setText(activity.ipoDetailData.getClientAccName());
		} catch(Exception e) {
			activity.textLabel138.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel139.setText(activity.ipoDetailData.getHkid());
		} catch(Exception e) {
			activity.textLabel139.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel140.setText(activity.ipoDetailData.getApplyDate());
		} catch(Exception e) {
			activity.textLabel140.setText(R.string.notAvailable);
		}
		try{
			// Quantity is formatted with no decimals, then followed by a space and the quantity
			// unit text.
			activity.textLabel141.setText((new StringBuilder(String.valueOf(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getQty()), 0)))).append(" ").append(activity.getText(R.string.quantityUnit)).toString());
		} catch(Exception e) {
			activity.textLabel141.setText(R.string.notAvailable);
		}
		
		// Stays empty when the item lookup or its currency fails, and the money labels then show
		// their values with no currency prefix.
		String tempCurrencyString = "";
		try{
			// With a currency of "HKD" the prefix is "HKD ", trailing space included.
			tempCurrencyString = (new StringBuilder(String.valueOf(activity.findItemByCode(activity.selectedKey).getCcy()))).append(" ").toString();
		} catch(Exception e) {
		}
		
		try{ 
			// The issue price is appended as given, without formatting, then a space and the price
			// unit text.
			activity.textLabel142.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(activity.ipoDetailData.getIssuePrice()).append(" ").append(activity.getText(R.string.priceUnit)).toString());
		} catch(Exception e) {
			activity.textLabel142.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel143.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getApplicationAmt()), 2)).toString());
		} catch(Exception e) {
			activity.textLabel143.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel144.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getInternetIpoFee()), 2)).toString());
		} catch(Exception e) {
			activity.textLabel144.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel145.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getLoanAmount()), 2)).toString());
		} catch(Exception e) {
			activity.textLabel145.setText(R.string.notAvailable);
		}
		try{
			DecimalFormat formatter = new DecimalFormat("0.00");
			// Loan ratio gets two decimals and a percent sign, so "50" shows as "50.00 %".
			activity.textLabel146.setText((new StringBuilder(String.valueOf(formatter.format(Double.parseDouble(activity.ipoDetailData.getLoanRatio()))))).append(" %").toString());
		} catch(Exception e) {
			activity.textLabel146.setText(R.string.notAvailable);
		}
		try{
			DecimalFormat formatter = new DecimalFormat("0.000");
			// Interest rate keeps three decimals, so "2.5" shows as "2.500 %".
			activity.textLabel147.setText((new StringBuilder(String.valueOf(formatter.format(Double.parseDouble(activity.ipoDetailData.getInterestRate()))))).append(" %").toString());
		} catch(Exception e) {
			activity.textLabel147.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel148.setText(activity.ipoDetailData.getInterestDay());
		} catch(Exception e) {
			activity.textLabel148.setText(R.string.notAvailable);
		}
		try{
			// Interest is appended as given after the currency prefix, unlike the formatted
			// amounts around it.
			activity.textLabel149.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(activity.ipoDetailData.getInterest()).toString());
		} catch(Exception e) {
			activity.textLabel149.setText(R.string.notAvailable);
		}
		try{
			activity.textLabel150.setText((new StringBuilder(String.valueOf(tempCurrencyString))).append(IPOActivity.formatDecimal(new BigDecimal(activity.ipoDetailData.getTotalAmt()), 2)).toString());
		} catch(Exception e) {
			activity.textLabel150.setText(R.string.notAvailable);
		}
		try{
			// A null or empty remark leaves the label blank instead of showing the not-available
			// text, and a failure does the same.
			if(activity.ipoDetailData.getRemark() != null && !activity.ipoDetailData.getRemark().equals("")){
				activity.textLabel151.setText(activity.ipoDetailData.getRemark());
			} else {
				activity.textLabel151.setText("");
			}
		} catch(Exception e) {
			activity.textLabel151.setText("");
		} 
		activity.mainFlipper.showNext();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
