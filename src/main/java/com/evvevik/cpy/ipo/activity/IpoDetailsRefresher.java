/*
 * Fills the IPO details screen from the master record whose code matches activity.selectedKey,
 * writing each value into one of the activity's labels. Every field is set inside its own try
 * block, so a missing or unparsable value shows no_data in that label and the remaining fields are
 * still filled. Margin-related labels depend on two markers in the record: a margin close time of
 * "--" means no margin, and a trailing "*" on it is stripped before display. The interest text is
 * built from the record's interest tiers. When no record matches, the activity's placeholder
 * labels are shown instead.
 */
package com.evvevik.cpy.ipo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.ayers.ipo.IpoMasterParser.IpoMasterTier;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.ipo.R;
import com.evvevik.util.common.ValueFormatter;

import java.math.BigDecimal;

/**
 * Holds only the activity; all state it reads and writes lives in IPOActivity fields, so it must
 * run where those views may be touched.
 */
final class IpoDetailsRefresher implements Runnable {
	
	final IPOActivity activity;
	
	IpoDetailsRefresher(IPOActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        // Looked up again on each run, so the screen reflects whatever selectedKey holds at the
        // moment this runs.
        IpoMaster ipo = activity.findItemByCode(activity.selectedKey);
        if (ipo != null) {
            try {
                activity.textLabel20.setText(SessionState.getInstance().getAccountNumber());
            } catch (Exception e) {
                activity.textLabel20.setText(R.string.no_data);
            }

            try {
                activity.textLabel22.setText(ipo.getStockCode());
            } catch (Exception e) {
                activity.textLabel22.setText(R.string.no_data);
            }

            try {
                activity.textLabel23.setText(ipo.getStockName());
            } catch (Exception e) {
                activity.textLabel23.setText(R.string.no_data);
            }

            try {
                // The issue price is parsed as a double before formatting; a non-numeric or null
                // price throws and the label falls back to no_data.
                activity.textLabel24.setText(String.valueOf(ipo.getCcy()) + " " + activity.amountFormat.format(Double.parseDouble(ipo.getIssuePrice())) + " " + activity.getString(R.string.per_share));
            } catch (Exception e) {
                activity.textLabel24.setText(R.string.no_data);
            }

            try {
                ValueFormatter.getInstance();
                // The board lot must parse as an integer, so a value such as "1000.0" throws and
                // shows no_data.
                activity.textLabel25.setText(String.valueOf(ValueFormatter.format(Integer.valueOf(ipo.getBoardlot()))) + " " + activity.getString(R.string.shares));
            } catch (Exception e) {
                activity.textLabel25.setText(R.string.no_data);
            }

            try {
                activity.textLabel26.setText(ipo.getCloseTime());
            } catch (Exception e) {
                activity.textLabel26.setText(R.string.no_data);
            }

            try {
                String marginCloseTime = ipo.getMarginCloseTime();

                // A trailing "*" is a marker and is removed for display, e.g. "12:00*" becomes
                // "12:00"; an empty string makes substring throw, giving no_data.
                if (marginCloseTime.substring(marginCloseTime.length() - 1, marginCloseTime.length()).equals("*")) {
                    activity.textLabel27.setText(marginCloseTime.substring(0, marginCloseTime.length() - 1));
                }
                else {
                    activity.textLabel27.setText(marginCloseTime);
                }
            } catch (Exception e) {
                activity.textLabel27.setText(R.string.no_data);
            }

            try {
                // Only a positive ratio is shown; "0" or a negative value shows no_data, the same
                // as an unparsable one.
                if (Double.parseDouble(ipo.getMaxMarginRatio()) > 0) {
                    activity.textLabel28.setText(String.valueOf(activity.rateFormat.format(Double.parseDouble(ipo.getMaxMarginRatio()))) + "%");
                }
                else {
                    activity.textLabel28.setText(R.string.no_data);
                }
            } catch (Exception e) { activity.textLabel28.setText(R.string.no_data);
            }

            try {
                // The raw interest day string is shown only when it parses to a positive number.
                if (Double.parseDouble(ipo.getInterestDay()) > 0) {
                    activity.textLabel31.setText(ipo.getInterestDay());
                }
                else {
                    activity.textLabel31.setText(R.string.no_data);
                }
            } catch (Exception e) { activity.textLabel31.setText(R.string.no_data);
            }

            try {
                activity.textLabel32.setText(ipo.getRefundDate());
            } catch (Exception e) {
                activity.textLabel32.setText(R.string.no_data);
            }

            try {
                activity.textLabel33.setText(ipo.getListDate());
            } catch (Exception e) {
                activity.textLabel33.setText(R.string.no_data);
            }

            try {
                // A margin close time of exactly "--" means no margin, so the interest text
                // becomes no_data and the remark label is collapsed.
                boolean noMargin = ipo.getMarginCloseTime().equals("--");
                int size = ipo.getInterests().size();
                String interestRates = "";

                if (noMargin) {
                    interestRates = activity.getString(R.string.no_data);

                    activity.textLabel30.setText("");
                    // Collapsing shrinks the existing layout params to height 1 and hides the
                    // label; the remark branches below replace the params entirely, which is what
                    // lets a collapsed label grow again.
                    activity.textLabel30.getLayoutParams().height = 1;
                    activity.textLabel30.setVisibility(View.GONE);
                }
                else if (size != 1) {
                    String tierHigh = activity.getString(R.string.interest_tier_first);
                    String tierLow = activity.getString(R.string.interest_tier_next);

                    for (int i = 0; i < size; i++) {
                        IpoMasterTier interest = ipo.getInterests().get(i);

                        if (i == 0) {
                            // The first line pairs the amount of the second tier (index 1) with
                            // the first tier's rate, so this only runs when at least two tiers
                            // exist.
                            interestRates += String.format(tierHigh, ipo.getCcy(), activity.formatDecimal(new BigDecimal(ipo.getInterests().get(i + 1).getAmt()), 0), activity.priceFormat.format(Double.parseDouble(interest.getInterest()))) + "%";
                        }
                        else {
                            // Each later tier adds a CRLF-separated line with its own amount and
                            // rate.
                            interestRates += "\r\n" + String.format(tierLow, ipo.getCcy(), activity.formatDecimal(new BigDecimal(interest.getAmt()), 0), activity.priceFormat.format(Double.parseDouble(interest.getInterest()))) + "%";
                        }
                    }

                    try {if (!"".equals(ipo.getRemark())) {
                            activity.textLabel30.setText(ipo.getRemark());

                            // New params (wrap width, match height) placed below the anchor undo
                            // any earlier height of 1.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.details_remark_anchor);
                            activity.textLabel30.setLayoutParams(params);
                            activity.textLabel30.setVisibility(View.VISIBLE);
                        }
                        else {
                            activity.textLabel30.setText("");
                            activity.textLabel30.getLayoutParams().height = 1;
                            activity.textLabel30.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the remark hides the label rather than leaving
                        // stale text.
                        activity.textLabel30.setText("");
                        activity.textLabel30.getLayoutParams().height = 1;
                        activity.textLabel30.setVisibility(View.GONE);

                    }
                } else {
                    // A single tier shows only its rate followed by "%", with no amount.
                    interestRates += String.valueOf(activity.priceFormat.format(Double.parseDouble(ipo.getInterests().get(0).getInterest()))) + "%";
                    try {if (!"".equals(ipo.getRemark())) {
                            activity.textLabel30.setText(ipo.getRemark());

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.details_remark_anchor);
                            activity.textLabel30.setLayoutParams(params);
                            activity.textLabel30.setVisibility(View.VISIBLE);
                        }
                        else {
                            activity.textLabel30.setText("");
                            activity.textLabel30.getLayoutParams().height = 1;
                            activity.textLabel30.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        activity.textLabel30.setText("");
                        activity.textLabel30.getLayoutParams().height = 1;
                        activity.textLabel30.setVisibility(View.GONE);

                    }
                }

                activity.textLabel29.setText(interestRates);
            } catch (Exception e) {
                // Reached for example when the tier list is missing or a tier value cannot be
                // parsed; the whole interest label then shows no_data.
                activity.textLabel29.setText(R.string.no_data);
            }
        } else {
            // No matching record, so none of the fields above are touched.
            activity.setPlaceholderLabels();
        }
    }
}
