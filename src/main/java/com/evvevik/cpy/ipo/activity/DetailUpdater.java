/*
 * Fills the IPO status detail labels from the status entry at the activity's selected index, and
 * does nothing while that index is negative. Each label is filled in its own try block, so a
 * missing or unparseable field shows the not-available text on that label alone while the others
 * still fill. The account number comes from the session, not from the entry.
 */
package com.evvevik.cpy.ipo.activity;

import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

final class DetailUpdater implements Runnable {
	
	final IPOActivity activity;

	DetailUpdater(IPOActivity ipoactivity) {
		activity = ipoactivity;
	}

		public final void run() {
		// A negative selectedIndex means no selection, and the status list is not read.
		if (activity.selectedIndex < 0) {
			return;
		}
		IpoEnquiryHandler.IpoEnquiry tempSaved = activity.statusItems.get(activity.selectedIndex);
		
		if (tempSaved != null) {
			
			try {
				activity.textLabel160.setText(SessionState.getInstance().getAccountNumber());
			} catch(Exception e) {
				activity.textLabel160.setText(R.string.notAvailable);
			}
			try{
				activity.textLabel161.setText(tempSaved.getStockName());
			} catch(Exception e) {
				activity.textLabel161.setText(R.string.notAvailable);
			}
			try{
				activity.textLabel162.setText(tempSaved.getStockCode());
			} catch(Exception e) {
				activity.textLabel162.setText(R.string.notAvailable);
			}
			try{
				activity.textLabel163.setText(tempSaved.getStatus());
			} catch(Exception e) {
				activity.textLabel163.setText(R.string.notAvailable);
			}
			try{
				// Quantity goes through formatDecimal with no decimal places; the application
				// amount below uses two.
				activity.textLabel164.setText(IPOActivity.formatDecimal(new BigDecimal(tempSaved.getQty()), 0));
			} catch(Exception e) {
				activity.textLabel164.setText(R.string.notAvailable);
			}
			try{
				activity.textLabel165.setText(tempSaved.getSettcCyCode());
			} catch(Exception e) {
				activity.textLabel165.setText(R.string.notAvailable);
			}
			try{
				activity.textLabel166.setText(IPOActivity.formatDecimal(new BigDecimal(tempSaved.getApplicationAmt()), 2));
			} catch(Exception e) {
				activity.textLabel166.setText(R.string.notAvailable);
			}
			try{
				// Label 167 shows the complement of the margin ratio: a ratio of "30" gives 100 -
				// 30 = 70, shown as "70.00".
				double tempPercent = 100 - Double.parseDouble(tempSaved.getMarginRatio());
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.textLabel167.setText(formatter.format(tempPercent));
			} catch(Exception e) {
				activity.textLabel167.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				// The same margin ratio is shown unchanged with two decimals, so "30" shows as
				// "30.00"; a non-numeric ratio sets both this label and label 167 to not
				// available.
				activity.textLabel168.setText(formatter.format(Double.parseDouble(tempSaved.getMarginRatio())));
			} catch(Exception e) {
				activity.textLabel168.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.textLabel169.setText(formatter.format(Double.parseDouble(tempSaved.getLoanAmount())));
			} catch(Exception e) {
				activity.textLabel169.setText(R.string.notAvailable);
			}
			try{
				// Interest rate keeps three decimals where the other amounts keep two, so "2.5"
				// shows as "2.500".
				DecimalFormat formatter = new DecimalFormat("0.000");
				activity.textLabel170.setText(formatter.format(Double.parseDouble(tempSaved.getInterestRate())));
			} catch(Exception e) {
				activity.textLabel170.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.textLabel171.setText(formatter.format(Double.parseDouble(tempSaved.getInterest())));
			} catch(Exception e) {
				activity.textLabel171.setText(R.string.notAvailable);
			}
			try{
				DecimalFormat formatter = new DecimalFormat("0.00");
				activity.textLabel172.setText(formatter.format(Double.parseDouble(tempSaved.getInternetIpoFee())));
			} catch(Exception e) {
				activity.textLabel172.setText(R.string.notAvailable);
			}
		}
	}
}
