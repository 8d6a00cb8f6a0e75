package com.evvevik.cpy.freeapp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * The quote screen's third page: a titled summary text. Clicks on the page go to the screen's
 * listener. The text of the page last built is held statically, so clearValues needs no instance.
 */
public final class SummaryView {
	private static TextView summaryText = null;

	private final View contentView;
	private final TextView titleView;

	public SummaryView(Activity activity, View.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.free_app_quote_summary_layout, null);
		contentView.setOnClickListener(listener);
		titleView = (TextView) contentView.findViewById(R.id.summary_title);
		summaryText = (TextView) contentView.findViewById(R.id.summary_text);
	}

	public View getView() {
		return contentView;
	}

	public void updateLabels() {
		titleView.setText(R.string.free_app_quote_summary_title);
	}

	public static void clearValues() {
		if (summaryText != null) {
			summaryText.setText("");
		}
	}
}
