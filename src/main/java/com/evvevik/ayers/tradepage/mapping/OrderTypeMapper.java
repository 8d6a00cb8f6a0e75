package com.evvevik.ayers.tradepage.mapping;

import android.app.Activity;

import com.evvevik.ayers.tradepage.activity.R;

/**
 * Utility class for converting between order type labels and codes
 * (E, S, L, I, A and PL).
 */
public final class OrderTypeMapper {
    
    /**
     * Convert a localized order type label to its order code.
     * 
     * @param context Activity context for getting localized strings
     * @param label Localized order type label
     * @return Order code (E, S, L, I, A, or PL), or null if the label is not known
     */
    public static String toOrderCode(Activity context, String label) {
        // Labels are compared exactly with the strings for the current locale. A label in another
        // language, or with different case or spacing, gives null. A null label throws
        // NullPointerException before any comparison.
        String orderCode = null;
        if (label.equals(context.getText(R.string.orderTypeE).toString())) {
            orderCode = "E";
        } else if (label.equals(context.getText(R.string.orderTypeS).toString())) {
            orderCode = "S";
        } else if (label.equals(context.getText(R.string.orderTypeL).toString())) {
            orderCode = "L";
        } else if (label.equals(context.getText(R.string.orderTypeI).toString())) {
            orderCode = "I";
        } else if (label.equals(context.getText(R.string.orderTypeA).toString())) {
            orderCode = "A";
        } else if (label.equals(context.getText(R.string.orderTypePL).toString())) {
            orderCode = "PL";
        }
        return orderCode;
    }
    
    /**
     * Convert an order code to its localized label.
     * 
     * @param context Activity context for getting localized strings
     * @param code Order code (E, S, L, I, A, or PL)
     * @return Localized label for display, or null if the code is not known
     */
    public static String toOrderLabel(Activity context, String code) {
        // Codes are case-sensitive, so "e" or "pl" gives null, and a null code throws
        // NullPointerException. A round trip through toOrderCode returns the same code only while
        // the six localized labels are all distinct.
        if (code.equals("E")) {
            return context.getText(R.string.orderTypeE).toString();
        }
        if (code.equals("S")) {
            return context.getText(R.string.orderTypeS).toString();
        }
        if (code.equals("L")) {
            return context.getText(R.string.orderTypeL).toString();
        }
        if (code.equals("I")) {
            return context.getText(R.string.orderTypeI).toString();
        }
        if (code.equals("A")) {
            return context.getText(R.string.orderTypeA).toString();
        }
        if (code.equals("PL")) {
            return context.getText(R.string.orderTypePL).toString();
        }
        return null;
    }
}
