/*
 * Fills the confirmation summary page from the filled-in application form and the values already
 * shown on the form screen. Amounts such as quantity, total, loan and interest rate come from
 * activity.applicationForm and are reformatted here, while currencies, prices and the option
 * states are copied from the form's views. The gearing section is filled only when the copied
 * margin checkbox is checked. If any step outside the inner try blocks throws, the dialog is
 * dismissed and the flipper is not advanced.
 */
package com.evvevik.cpy.ipo.activity;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;

final class IpoSummaryCopier implements Runnable {

    final IPOActivity activity;

    IpoSummaryCopier(IPOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            //Set account number
            activity.textLabel92.setText(activity.applicationForm.getClientAccCode());
            // Copies text already on the form screen, so IpoFormFiller must have run first for
            // these to hold values.
            activity.textLabel93.setText(activity.textLabel59.getText());

            activity.textLabel94.setText(activity.applicationForm.getStockCode());
            activity.textLabel95.setText(activity.textLabel61.getText());
            // Quantity is shown with no decimals; total, loan amounts and interest rate use two,
            // two and three decimals.
            activity.textLabel96.setText(activity.formatDecimal(new BigDecimal(activity.applicationForm.getQty()), 0));

            activity.textLabel98.setText(activity.textLabel62.getText());
            activity.textLabel97.setText(activity.quantityInput.getText());

            activity.textLabel100.setText(activity.textLabel63.getText());
            activity.textLabel99.setText(activity.amountInput.getText());

            activity.textLabel102.setText(activity.textLabel64.getText());

            activity.textLabel101.setText(activity.limitInput.getText());
            // The summary checkbox mirrors the margin choice and is locked, and it decides below
            // whether the gearing fields are filled.
            activity.extraCheckBox.setChecked(activity.priceCheckBox.isChecked());
            activity.extraCheckBox.setEnabled(false);
            activity.extraCheckBox.setText(activity.priceCheckBox.getText());

            //Disable all radio buttons of the group
            for (int i = 0; i < activity.secondaryTypeGroup.getChildCount(); i++) {
                ((RadioButton)activity.secondaryTypeGroup.getChildAt(i)).setEnabled(false);
            }

            // The summary radios copy both the labels and the checked state of the form's fixed
            // and range price options.
            activity.primaryRadio.setText(activity.fixedPriceRadio.getText());
            activity.primaryRadio.setChecked(activity.fixedPriceRadio.isChecked());

            activity.secondaryRadio.setText(activity.rangePriceRadio.getText());
            activity.secondaryRadio.setChecked(activity.rangePriceRadio.isChecked());

            activity.textLabel82.setText(activity.textLabel49.getText());
            activity.textLabel104.setVisibility(activity.textLabel65.getVisibility());
            activity.textLabel104.setText(activity.textLabel65.getText());
            try {
                activity.textLabel115.setText(activity.formatDecimal(new BigDecimal(activity.applicationForm.getTotalAmt()), 2));
                activity.textLabel116.setText(activity.textLabel70.getText());
            } catch (Exception e) {
                // Only the total amount falls back to no_data; its currency label is left as it
                // was.
                activity.textLabel115.setText(R.string.no_data);
            };
        //UI: gearing option
            if (activity.extraCheckBox.isChecked()) {
                activity.textLabel103.setText(activity.priceInput.getText());

                //Set gearing amount value
                try {
                    activity.textLabel105.setText(activity.formatDecimal(new BigDecimal(activity.applicationForm.getLoanAmount()), 2));
                    activity.textLabel106.setText(activity.textLabel66.getText());
                } catch (Exception e) {
                    activity.textLabel105.setText(R.string.no_data);
                };

                try {
                    // Shows the same loan amount as above, but next to the order currency label
                    // from textLabel63.
                    activity.textLabel107.setText(activity.formatDecimal(new BigDecimal(activity.applicationForm.getLoanAmount()), 2));
                    activity.textLabel108.setText(activity.textLabel63.getText());
                } catch (Exception e) {
                    activity.textLabel107.setText(R.string.no_data);
                };

                //Set cash funded amount value
                try {
                    activity.textLabel109.setText(activity.applicationForm.getDepositAmount());
                } catch (Exception e) {
                    activity.textLabel109.setText(R.string.no_data);
                };

                //Set interest day
                try {
                    IpoMaster ipoDetails = activity.findItemByCode(activity.selectedKey);
                    // A missing record throws here and shows no_data.
                    activity.textLabel112.setText(ipoDetails.getInterestDay());
                } catch (Exception e) {
                    activity.textLabel112.setText(R.string.no_data);
                };

                //Set margin paid amount
                try {
                    activity.textLabel113.setText(activity.applicationForm.getInterest());
                    activity.textLabel114.setText(activity.textLabel70.getText());
                } catch (Exception e) {
                    activity.textLabel113.setText(R.string.no_data);
                };

                //Set remark
                try {
                    // A non-empty remark is placed below the summary anchor with fresh params; an
                    // empty or missing one collapses the label to height 1.
                    if (activity.applicationForm.getRemark() != null && !activity.applicationForm.getRemark().equals("")) {
                        activity.textLabel111.setText(activity.applicationForm.getRemark());

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.BELOW, R.id.summary_remark_anchor);
                        activity.textLabel111.setLayoutParams(params);
                    }
                    else {
                        activity.textLabel111.setText("");
                        activity.textLabel111.getLayoutParams().height = 1;
                    }
                } catch (Exception e) {
                    activity.textLabel111.setText("");
                    activity.textLabel111.getLayoutParams().height = 1;
                };

                //Set gearing interest
                try {
                    activity.textLabel110.setText(String.valueOf(activity.formatDecimal(new BigDecimal(activity.applicationForm.getInterestRate()), 3)) + "%");
                } catch (Exception e) {
                    activity.textLabel110.setText(R.string.no_data);
                };
            } else {
                // Without margin every gearing field shows no_data, and the remark is emptied
                // without collapsing its layout.
                activity.textLabel103.setText(R.string.no_data);
                activity.textLabel105.setText(R.string.no_data);
                activity.textLabel107.setText(R.string.no_data);
                activity.textLabel109.setText(R.string.no_data);
                activity.textLabel110.setText(R.string.no_data);
                activity.textLabel111.setText("");
                activity.textLabel113.setText(R.string.no_data);
                activity.textLabel112.setText(R.string.no_data);
            }
        } catch (Exception e) {
            // Any uncaught failure in the copy, such as a group child that is not a RadioButton,
            // ends up here; progressDialog must be non-null on this path and below.
            activity.progressDialog.dismiss();
            return;
        };

        // Runs only when copying succeeded; a failed copy dismisses the dialog and stays on the form.
        activity.mainFlipper.setDisplayedChild(5);
        activity.progressDialog.dismiss();
    }
}
