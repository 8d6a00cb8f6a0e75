/*
 * Shows the nationality rules of the selected IPO: whether listed countries are included or
 * excluded, and the list itself.
 */
package com.evvevik.cpy.ipo.activity;

import com.evvevik.ayers.ipo.IpoMasterParser.IpoMaster;
import com.evvevik.cpy.ipo.R;

final class IpoRestrictionsUpdater implements Runnable {

    final IPOActivity activity;

    IpoRestrictionsUpdater(IPOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Unchecked first, so a confirmation given for an earlier IPO is never kept.
        activity.agreeCheckBox.setChecked(false);

        IpoMaster ipo = activity.findItemByCode(activity.selectedKey);
        if (ipo != null) {
            // The match is exact and case-sensitive; any other value shows no_data in both the
            // label and the checkbox.
            if (ipo.getIncludeExcludeNationality().equals("Include")) {
                activity.textLabel34.setText(R.string.nationality_include);
                activity.agreeCheckBox.setText(R.string.nationality_include_confirm);

            }
            else if (ipo.getIncludeExcludeNationality().equals("Exclude")){
                activity.textLabel34.setText(R.string.nationality_exclude);
                activity.agreeCheckBox.setText(R.string.nationality_exclude_confirm);
            }
            else {
                activity.textLabel34.setText(R.string.no_data);
                activity.agreeCheckBox.setText(R.string.no_data);

            }

            try {
                String countries = "";

                // Countries are joined with CRLF in list order; an empty list leaves the label
                // blank, and a failure shows no_data.
                for (int i = 0; i < ipo.getNationalityRestrictions().size(); i++) {
                    if (i == 0) {
                        countries += ipo.getNationalityRestrictions().get(i).getCountry();
                    }
                    else {
                        countries += "\r\n" + ipo.getNationalityRestrictions().get(i).getCountry();
                    }
                }

                activity.textLabel36.setText(countries);
            } catch (Exception e) {
                activity.textLabel36.setText(R.string.no_data);
            }
        }
    }
}
