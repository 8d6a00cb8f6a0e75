/*
 * Prepares the IPO application form for the record matching activity.selectedKey. It shows the
 * account, the cash held in the IPO currency, the stock and price details, and a quantity spinner
 * built from the record's sizes. It then sets the margin checkbox's state and text from the margin
 * ratio and close time and resets the margin inputs. Each step sits in its own try block, so a
 * failure clears or marks only that field. The order matters: the spinner adapter is set before
 * the order amount reads its selected position. The progress dialog is dismissed once the cash
 * step finishes, whether or not it succeeded.
 */
package com.evvevik.cpy.ipo.activity;

import android.widget.ArrayAdapter;

import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.ayers.ipo.IpoMasterParser.IpoMasterSize;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class IpoFormFiller implements Runnable {
	
	final IPOActivity activity;
	
	IpoFormFiller(IPOActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        // With no matching record nothing on the form changes and this runnable leaves the
        // progress dialog alone.
        IpoMaster ipo = activity.findItemByCode(activity.selectedKey);

        if (ipo != null) {
            //Set account number
            try {
                activity.textLabel58.setText(SessionState.getInstance().getAccountNumber());
            } catch (Exception e) {
                activity.textLabel58.setText(R.string.no_data);
            }

            //Set total cash held in the IPO currency
            try {
                String ownCurrencyTotalCash = "0";

                for (int i = 0; i < activity.quoteData.getTotalCashList().size(); i++) {
                    // Each entry whose currency equals the IPO currency overwrites the result, so
                    // the last match wins; with no match the value stays "0" and the label shows
                    // zero cash.
                    ownCurrencyTotalCash = (activity.quoteData.getTotalCashList().get(i).getCcy().equals(ipo.getCcy())) ? activity.quoteData.getTotalCashList().get(i).getCashHold() : ownCurrencyTotalCash;
                }

                activity.textLabel59.setText(ipo.getCcy() + " " + activity.formatDecimal(new BigDecimal(ownCurrencyTotalCash), 2));
                if (activity.progressDialog != null) {
                    // Dismissal happens in both the success and the failure path, so the dialog
                    // closes even when the cash list is missing.
                    activity.progressDialog.dismiss();
                }
            } catch (Exception e) {
                activity.textLabel59.setText(R.string.no_data);
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
            }

            //Set stock code
            try {
                activity.textLabel60.setText(ipo.getStockCode());
            } catch (Exception e) {
                activity.textLabel60.setText(R.string.no_data);
            }

            //Set stock name
            try {
                activity.textLabel61.setText(ipo.getStockName());
            } catch (Exception e) {
                activity.textLabel61.setText(R.string.no_data);
            }

            //Set quantity spinner
            try {
                List<String> quantities = new ArrayList<String>();

                for (int i = 0; i < ipo.getSizes().size(); i++) {
                    IpoMasterSize size = ipo.getSizes().get(i);
                    // Quantities are shown with no decimals, one spinner entry per size, in the
                    // record's order.
                    quantities.add(activity.formatDecimal(new BigDecimal(size.getQty()), 0));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_item, quantities);
                activity.quantitySpinner.setAdapter(adapter);
            } catch (Exception e) {
                // A null adapter empties the spinner, which then makes the order amount step below
                // fail and clear.
                activity.quantitySpinner.setAdapter(null);
            }

            //Set issue price currency
            try {
                activity.textLabel62.setText(ipo.getCcy());
            } catch (Exception e) {
                activity.textLabel62.setText("");
            }

            //Set issue price
            try {
                // The issue price goes into quantityInput with two decimals and is made read-only.
                activity.quantityInput.setText(activity.formatDecimal(new BigDecimal(ipo.getIssuePrice()), 2));
                activity.quantityInput.setEnabled(false);
            } catch (Exception e) {
                activity.quantityInput.setText("");
            }

            //Set amount currency
            try {
                activity.textLabel63.setText(ipo.getCcy());
            } catch (Exception e) {
                activity.textLabel63.setText("");
            }

            //Set order amount value
            try {
                // Read right after the adapter is set, so it normally points at the first size; an
                // empty spinner or an index past the sizes list throws and the amount is cleared.
                int position = activity.quantitySpinner.getSelectedItemPosition();

                String ipoAmount = ipo.getSizes().get(position).getAmt();

                activity.amountInput.setText(ipoAmount);

                activity.amountInput.setEnabled(false);
            } catch (Exception e) {
                activity.amountInput.setText("");
            }

            //Set fee currency
            try {
                activity.textLabel64.setText(ipo.getCcy());
            } catch (Exception e) {
                activity.textLabel64.setText("");
            }

            //Set internet IPO fee
            try {
                // The internet IPO fee is shown with two decimals in limitInput and locked.
                activity.limitInput.setText(activity.formatDecimal(new BigDecimal(ipo.getInternetIpoFee()), 2));
                activity.limitInput.setEnabled(false);
            } catch (Exception e) {
                activity.limitInput.setText("");
            }

            //Set margin option
            try {
                // The box is unchecked before its text and state change and again afterwards, so a
                // previous selection never carries over to a new record.
                activity.priceCheckBox.setChecked(false);

                try {
                    if (ipo.getMaxMarginRatio() != null && Double.parseDouble(ipo.getMaxMarginRatio()) > 0) {
                        String lastString = ipo.getMarginCloseTime();

                        // A trailing "*" on the margin close time marks margin as closed for this
                        // IPO; an empty close time throws and shows margin_unavailable.
                        if (lastString.substring(lastString.length() - 1).equals("*")) {
                            activity.priceCheckBox.setEnabled(false);
                            activity.priceCheckBox.setText(R.string.margin_closed);
                        }
                        else {
                            activity.priceCheckBox.setEnabled(true);

                            String gearing = ipo.getMaxMarginRatio();
                            // The cash share is what remains of 100, e.g. a gearing of "90" gives
                            // "10.0", and both go into the margin_option text.
                            String cash = new BigDecimal("100.0").subtract(new BigDecimal(gearing)).toPlainString();

                            activity.priceCheckBox.setText(String.format(activity.getString(R.string.margin_option), gearing, cash));
                        }
                    }
                    else {
                        // A null, zero or negative ratio means margin cannot be chosen.
                        activity.priceCheckBox.setEnabled(false);
                        activity.priceCheckBox.setText(R.string.margin_unavailable);
                    }
                } catch (Exception e) {
                    activity.priceCheckBox.setEnabled(false);
                    activity.priceCheckBox.setText(R.string.margin_unavailable);
                }

                activity.priceCheckBox.setChecked(false);
                activity.disablePriceInput();

                // Simulates a click on the fixed-price option, so its click handling runs as if
                // the user had picked it.
                activity.fixedPriceRadio.performClick();
            } catch (Exception e) {};

            try {
                activity.textLabel66.setText(ipo.getCcy());
            } catch (Exception e) {
                activity.textLabel66.setText("");
            }

            //Reset the margin inputs and their currency labels
            try {
                activity.quantityInput2.setEnabled(false);
                activity.quantityInput2.setText("");
                activity.sharesInput.setEnabled(false);
                activity.sharesInput.setText("");
                activity.feeInput.setEnabled(false);
                activity.feeInput.setText("");

                // All margin amount fields are emptied and disabled; only their currency labels
                // take the IPO currency.
                activity.textLabel68.setText(R.string.no_data);
                activity.textLabel69.setText(R.string.no_data);
                activity.passwordInput.setEnabled(false);
                activity.passwordInput.setText("");
                activity.textLabel70.setText(ipo.getCcy());

                activity.codeInput.setEnabled(false);
                activity.codeInput.setText("");
                activity.textLabel71.setText(ipo.getCcy());

                activity.textLabel67.setText(ipo.getCcy());

                activity.textLabel65.setText(ipo.getCcy());
            } catch (Exception e) {};
        }
    }
}
