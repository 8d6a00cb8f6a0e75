/*
 * Shows a table of technical indicators for one security in a tab: SMA values for five periods,
 * two MACD pairs, and three RSI and three STC values. The caller drives it in steps. setLabels (or
 * refresh) fills the label column from string resources, showValues writes formatted numbers from
 * an IndexItem, and clearValues blanks them again. Tapping the solution provider row opens an
 * InfoDialog through the shared popup slot in UiState, and onDismiss clears that slot when the
 * dialog closes.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.quote.data.IndexItem;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.common.ValueFormatter;

public final class TechnicalDataTab implements DialogInterface.OnDismissListener, View.OnClickListener, TabHost.TabContentFactory {
	// Local Variable
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private View contentView = null;
	/**
	 * The only view given a click listener; onClick compares against it, so any other view passed
	 * in is ignored.
	 */
	private TableRow solutionProviderRow = null;
	
	/**
	 * Inflates its own content view with no parent, so the table appears only once
	 * createTabContent hands it to a TabHost.
	 */
	public TechnicalDataTab(Activity parentActivity) {
		activity = parentActivity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		contentView = inflater.inflate(R.layout.free_app_technical_data_tab_content_layout, null);
		
		solutionProviderRow = (TableRow) contentView.findViewById(R.id.technical_data_solution_provider_tablerow);
		solutionProviderRow.setOnClickListener(this);
	}
	
	/**
	 * Returns the same view for every tag, so one instance fills one tab.
	 */
	public final View createTabContent(String tag) {
		return contentView;
	}
	
	/**
	 * Refreshing only reapplies the labels; the values on screen stay as they were.
	 */
	public final void refresh() {
		setLabels();
	}
	
	/**
	 * Nothing is released on leaving, so the shown values persist until clearValues or showValues
	 * runs.
	 */
	public final void onTabLeave() {
	}

	/**
	 * Blanks the thirteen value cells but leaves the labels and the footer text as they are.
	 */
	public final void clearValues() {
		((TextView) contentView.findViewById(R.id.technical_data_sma_10)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_sma_20)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_sma_50)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_sma_100)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_sma_250)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_macd_8_17)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_macd_12_25)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_rsi_10)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_rsi_14)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_rsi_20)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_stc_10)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_stc_14)).setText("");
		((TextView) contentView.findViewById(R.id.technical_data_stc_20)).setText("");
	}
	
	/**
	 * Fills the thirteen label cells and the footer disclaimer from string resources; calling it
	 * again rewrites the same cells with the current resource values.
	 */
	public final void setLabels() {
		((TextView) contentView.findViewById(R.id.technical_data_sma_10_label)).setText(R.string.free_app_tech_info_sma_10_label);
		((TextView) contentView.findViewById(R.id.technical_data_sma_20_label)).setText(R.string.free_app_tech_info_sma_20_label);
		((TextView) contentView.findViewById(R.id.technical_data_sma_50_label)).setText(R.string.free_app_tech_info_sma_50_label);
		((TextView) contentView.findViewById(R.id.technical_data_sma_100_label)).setText(R.string.free_app_tech_info_sma_100_label);
		((TextView) contentView.findViewById(R.id.technical_data_sma_250_label)).setText(R.string.free_app_tech_info_sma_250_label);
		((TextView) contentView.findViewById(R.id.technical_data_macd_8_17_label)).setText(R.string.free_app_tech_info_macd_817_label);
		((TextView) contentView.findViewById(R.id.technical_data_macd_12_25_label)).setText(R.string.free_app_tech_info_macd_1215_label);
		((TextView) contentView.findViewById(R.id.technical_data_rsi_10_label)).setText(R.string.free_app_tech_info_rsi_9_label);
		((TextView) contentView.findViewById(R.id.technical_data_rsi_14_label)).setText(R.string.free_app_tech_info_rsi_14_label);
		((TextView) contentView.findViewById(R.id.technical_data_rsi_20_label)).setText(R.string.free_app_tech_info_rsi_20_label);
		((TextView) contentView.findViewById(R.id.technical_data_stc_10_label)).setText(R.string.free_app_tech_info_stc_10_label);
		((TextView) contentView.findViewById(R.id.technical_data_stc_14_label)).setText(R.string.free_app_tech_info_stc_14_label);
		((TextView) contentView.findViewById(R.id.technical_data_stc_20_label)).setText(R.string.free_app_tech_info_stc_20_label);
		((TextView) contentView.findViewById(R.id.free_app_footer_short_solution_provider_disclaimer)).setText(R.string.free_app_solution_provider_label);
	}
	
	/**
	 * A non-null popup slot means some popup is already open, possibly one from another tab, so
	 * the tap is ignored rather than stacking a second dialog.
	 */
	public final void onClick(View view) {
		if (view.equals(this.solutionProviderRow)) {
			if (UiState.popupDialog != null) {
		    	return;
		    }
		    
		    UiState.popupDialog = new InfoDialog(this.activity);
		    // Registering this tab means its onDismiss empties the shared slot when the dialog
		    // closes, which lets the next tap open a new one.
		    UiState.popupDialog.setOnDismissListener(this);
		    if (!UiState.popupDialog.isShowing()) {
		    	UiState.popupDialog.show();
		    }
		}
	}
	
	/**
	 * Ignores any dialog other than the one in the popup slot; for that one it dismisses, cancels
	 * and empties the slot.
	 */
	public final void onDismiss(DialogInterface dialog) {
	    if (dialog.equals(UiState.popupDialog)) {
	    	dialog.dismiss();
	    	dialog.cancel();
	    	UiState.popupDialog = null;
	    }
	}
	
	/**
	 * Each indicator group is passed to the formatter with its own style code: 39 for the SMA
	 * cells, 40 for MACD, 42 for RSI and 41 for STC, so every value in a group is formatted alike.
	 * The item must be non-null, because its getters are called directly.
	 */
	public final void showValues(IndexItem indexItem) {
		((TextView) contentView.findViewById(R.id.technical_data_sma_10)).setText(ValueFormatter.getInstance().format(39, indexItem.getSma10()));
		((TextView) contentView.findViewById(R.id.technical_data_sma_20)).setText(ValueFormatter.getInstance().format(39, indexItem.getSma20()));
		((TextView) contentView.findViewById(R.id.technical_data_sma_50)).setText(ValueFormatter.getInstance().format(39, indexItem.getSma50()));
		((TextView) contentView.findViewById(R.id.technical_data_sma_100)).setText(ValueFormatter.getInstance().format(39, indexItem.getSma100()));
		((TextView) contentView.findViewById(R.id.technical_data_sma_250)).setText(ValueFormatter.getInstance().format(39, indexItem.getSma250()));
		((TextView) contentView.findViewById(R.id.technical_data_macd_8_17)).setText(ValueFormatter.getInstance().format(40, indexItem.getMacd817()));
		((TextView) contentView.findViewById(R.id.technical_data_macd_12_25)).setText(ValueFormatter.getInstance().format(40, indexItem.getMacd1225()));
		((TextView) contentView.findViewById(R.id.technical_data_rsi_10)).setText(ValueFormatter.getInstance().format(42, indexItem.getRsi10()));
		((TextView) contentView.findViewById(R.id.technical_data_rsi_14)).setText(ValueFormatter.getInstance().format(42, indexItem.getRsi14()));
		((TextView) contentView.findViewById(R.id.technical_data_rsi_20)).setText(ValueFormatter.getInstance().format(42, indexItem.getRsi20()));
		((TextView) contentView.findViewById(R.id.technical_data_stc_10)).setText(ValueFormatter.getInstance().format(41, indexItem.getStc10()));
		((TextView) contentView.findViewById(R.id.technical_data_stc_14)).setText(ValueFormatter.getInstance().format(41, indexItem.getStc14()));
		((TextView) contentView.findViewById(R.id.technical_data_stc_20)).setText(ValueFormatter.getInstance().format(41, indexItem.getStc20()));
	}
}
