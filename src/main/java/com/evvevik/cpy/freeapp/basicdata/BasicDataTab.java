/*
 * Shows reference data for one quoted instrument in a twelve-row table whose labels and values
 * depend on a product type of 'S', 'C' or 'W'. The constructor inflates the layout once and caches
 * each row and cell, and createTabContent hands that one view to the TabHost. populate reads the
 * language preference, sets the locale and the shared language code, shows or hides rows, writes
 * labels through a label setter, then writes formatted values taken from an IndexItem.
 * refreshLabels reapplies labels for the last populated type without touching values, and
 * clearFields hides and blanks the table. Tapping the provider row opens a single info dialog kept
 * in UiState, which onDismiss releases.
 */
package com.evvevik.cpy.freeapp.basicdata;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;
import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

/**
 * One instance is the tab's content factory and also the click and dismiss listener for its own
 * provider row and dialog, so the view and its dialog handling share the fields below.
 */
public final class BasicDataTab implements DialogInterface.OnDismissListener, 
                                           View.OnClickListener,
                                           TabHost.TabContentFactory
{
	/**
	 * Supplies the inflater, the preference reads, the context for the locale change and the owner
	 * of the info dialog.
	 */
	private Activity activity = null;
	private LayoutInflater inflater = null;
	
	/**
	 * The single inflated view; every cached row and cell below is looked up inside it, and
	 * createTabContent returns it on every call.
	 */
	private View tabContent = null;
	
	/**
	 * Tappable row that opens the info dialog; onClick compares the clicked view against this
	 * reference.
	 */
	private TableRow solutionProviderRow = null;
	/**
	 * populate shows or hides these per product type: 'S' shows rows 1 to 4 and 7 to 10, 'W' shows
	 * rows 1 to 10, and 'C' shows all twelve.
	 */
	private TableRow row1 = null;
	private TableRow row2 = null;
	private TableRow row3 = null;
	private TableRow row4 = null;
	private TableRow row5 = null;
	private TableRow row6 = null;
	private TableRow row7 = null;
	private TableRow row8 = null;
	private TableRow row9 = null;
	private TableRow row10 = null;
	private TableRow row11 = null;
	private TableRow row12 = null;
	
	/**
	 * Rows 1 to 6 hold two label and value pairs: columns 1 and 3 are labels, columns 2 and 4 are
	 * values; clearFields sizes labels at 13sp and values at 11sp.
	 */
	private TextView row1Column1 = null;
	private TextView row1Column2 = null;
	private TextView row1Column3 = null;
	private TextView row1Column4 = null;
	
	private TextView row2Column1 = null;
	private TextView row2Column2 = null;
	private TextView row2Column3= null;
	private TextView row2Column4= null;
	
	private TextView row3Column1 = null;
	private TextView row3Column2 = null;
	private TextView row3Column3 = null;
	private TextView row3Column4 = null;
	
	private TextView row4Column1 = null;
	private TextView row4Column2 = null;
	private TextView row4Column3 = null;
	private TextView row4Column4 = null;
	
	private TextView row5Column1 = null;
	private TextView row5Column2 = null;
	private TextView row5Column3 = null;
	private TextView row5Column4 = null;
	
	private TextView row6Column1 = null;
	private TextView row6Column2 = null;
	private TextView row6Column3 = null;
	private TextView row6Column4 = null;
	
	/**
	 * Rows 7 to 12 hold one label in column 1 and its value in column 2, so they have no third or
	 * fourth cell.
	 */
	private TextView row7Column1 = null;
	private TextView row7Column2 = null;
	
	private TextView row8Column1 = null;
	private TextView row8Column2 = null;
	
	private TextView row9Column1 = null;
	private TextView row9Column2 = null;
	
	private TextView row10Column1 = null;
	private TextView row10Column2 = null;
	
	private TextView row11Column1 = null;
	private TextView row11Column2 = null;
	
	private TextView row12Column1 = null;
	private TextView row12Column2 = null;
	
	// 0 = English, 2 = Simplified Chinese, anything else = Traditional Chinese
	private int language = 0;
	/**
	 * Holds the last type passed to populate and is only ever set to 'S', 'C' or 'W'; it stays
	 * '\0' until the first populate, so refreshLabels writes no row labels before then.
	 */
	private char productType = '\0';
	
	/**
	 * Must be built before the tab is added, since createTabContent only returns the view made
	 * here.
	 */
	public BasicDataTab(Activity activity)
	{
		this.activity = activity;
		
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with a null parent, so the view is not attached here; the TabHost attaches it
		// when it calls createTabContent.
		this.tabContent = this.inflater.inflate(R.layout.free_app_basic_data_tab_content_layout, null);
		
		// Each row and cell is cast and cached once so populate and clearFields never search the
		// view tree again.
		this.row1 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_1);
		this.row2 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_2);
		this.row3 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_3);
		this.row4 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_4);
		this.row5 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_5);
		this.row6 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_6);
		this.row7 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_7);
		this.row8 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_8);
		this.row9 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_9);
		this.row10 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_10);
		this.row11 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_11);
		this.row12 = (TableRow) this.tabContent.findViewById(R.id.basic_data_row_12);
		
		this.row1Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_1_column_1);
		this.row1Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_1_column_2);
		this.row1Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_1_column_3);
		this.row1Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_1_column_4);
		
		this.row2Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_2_column_1);
		this.row2Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_2_column_2);
		this.row2Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_2_column_3);
		this.row2Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_2_column_4);
		
		this.row3Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_3_column_1);
		this.row3Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_3_column_2);
		this.row3Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_3_column_3);
		this.row3Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_3_column_4);
		
		this.row4Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_4_column_1);
		this.row4Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_4_column_2);
		this.row4Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_4_column_3);
		this.row4Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_4_column_4);
		
		this.row5Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_5_column_1);
		this.row5Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_5_column_2);
		this.row5Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_5_column_3);
		this.row5Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_5_column_4);
		
		this.row6Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_6_column_1);
		this.row6Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_6_column_2);
		this.row6Column3 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_6_column_3);
		this.row6Column4 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_6_column_4);
		
		this.row7Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_7_column_1);
		this.row7Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_7_column_2);
		
		this.row8Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_8_column_1);
		this.row8Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_8_column_2);
		
		this.row9Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_9_column_1);
		this.row9Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_9_column_2);
		
		this.row10Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_10_column_1);
		this.row10Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_10_column_2);
		
		this.row11Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_11_column_1);
		this.row11Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_11_column_2);
		
		this.row12Column1 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_12_column_1);
		this.row12Column2 = (TextView) this.tabContent.findViewById(R.id.basic_data_row_12_column_2);
		
		// The provider row is the only view given a click listener, so onClick only ever sees this
		// row from this class.
		this.solutionProviderRow = (TableRow)
			this.tabContent.findViewById(R.id.basic_data_solution_provider_tablerow);
		this.solutionProviderRow.setOnClickListener(this);
	}
	
	/**
	 * Ignores the tag and returns the view built in the constructor, so repeated calls never
	 * inflate again.
	 */
	@Override
	public View createTabContent(String tag)
	{
		return this.tabContent;
	}
	
	/**
	 * Reads the language with a default of 1, which the code treats like any non-0, non-2 value as
	 * Traditional Chinese, stores it and reapplies labels. Unlike populate it does not call
	 * DialogUtil.setLocale or write AppConfig.languageCode, so label resources resolve against
	 * whichever locale was set last.
	 */
	public void loadLanguage()
	{
		int langVal = PreferenceReader.read(this.activity, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		this.language = langVal;
		this.refreshLabels();
	}
	
	// Intentionally empty.
	public void onTabLeave()
	{
	}
	
	/**
	 * Hides every row, blanks every cell and resets text sizes to 13sp for label columns 1 and 3
	 * and 11sp for value columns 2 and 4. This is the only place that undoes the smaller English
	 * sizes the label setters apply, such as 9sp on row5Column1. productType is left unchanged, so
	 * a later refreshLabels still writes labels for the last type into the hidden rows.
	 */
	public void clearFields()
	{
		this.row1.setVisibility(View.GONE);
		this.row2.setVisibility(View.GONE);
		this.row3.setVisibility(View.GONE);
		this.row4.setVisibility(View.GONE);
		this.row5.setVisibility(View.GONE);
		this.row6.setVisibility(View.GONE);
		this.row7.setVisibility(View.GONE);
		this.row8.setVisibility(View.GONE);
		this.row9.setVisibility(View.GONE);
		this.row10.setVisibility(View.GONE);
		this.row11.setVisibility(View.GONE);
		this.row12.setVisibility(View.GONE);
		
		this.row1Column1.setText("");
		this.row1Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row1Column2.setText("");
		this.row1Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row1Column3.setText("");
		this.row1Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row1Column4.setText("");
		this.row1Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row2Column1.setText("");
		this.row2Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row2Column2.setText("");
		this.row2Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row2Column3.setText("");
		this.row2Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row2Column4.setText("");
		this.row2Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row3Column1.setText("");
		this.row3Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row3Column2.setText("");
		this.row3Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row3Column3.setText("");
		this.row3Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row3Column4.setText("");
		this.row3Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row4Column1.setText("");
		this.row4Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row4Column2.setText("");
		this.row4Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row4Column3.setText("");
		this.row4Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row4Column4.setText("");
		this.row4Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row5Column1.setText("");
		this.row5Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row5Column2.setText("");
		this.row5Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row5Column3.setText("");
		this.row5Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row5Column4.setText("");
		this.row5Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row6Column1.setText("");
		this.row6Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row6Column2.setText("");
		this.row6Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		this.row6Column3.setText("");
		this.row6Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row6Column4.setText("");
		this.row6Column4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		// From here only two cells per row exist, so only columns 1 and 2 are reset.
		this.row7Column1.setText("");
		this.row7Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row7Column2.setText("");
		this.row7Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row8Column1.setText("");
		this.row8Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row8Column2.setText("");
		this.row8Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row9Column1.setText("");
		this.row9Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row9Column2.setText("");
		this.row9Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row10Column1.setText("");
		this.row10Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row10Column2.setText("");
		this.row10Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row11Column1.setText("");
		this.row11Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row11Column2.setText("");
		this.row11Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row12Column1.setText("");
		this.row12Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.row12Column2.setText("");
		this.row12Column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
	}
	
	/**
	 * Looks up the footer text on each call instead of caching it, then dispatches on the stored
	 * productType; with '\0' only the footer is set. Value cells are not rewritten, so they keep
	 * the text from the last populate while labels change.
	 */
	public void refreshLabels()
	{
		TextView solutionProviderText = (TextView)
			this.tabContent.findViewById(R.id.free_app_footer_short_solution_provider_disclaimer);
		solutionProviderText.setText(R.string.free_app_solution_provider_label);
		
		if (this.productType == 'S')
			this.setSharedLabels();
		else if (this.productType == 'C')
			this.setCallLabels();
		else if (this.productType == 'W')
			this.setWarrantLabels();
	}
	
	/**
	 * Only the provider row is handled. A dialog is created only when UiState.popupDialog is null,
	 * so a second tap while one is open does nothing, and because the field is shared static
	 * state, any dialog stored there blocks this one too.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.equals(this.solutionProviderRow))
		{
			if (UiState.popupDialog == null)
			{
				UiState.popupDialog = new InfoDialog(this.activity);
				// Registering this instance is what later nulls the shared field; without it the
				// field would stay set and every later tap would be ignored.
				UiState.popupDialog.setOnDismissListener(this);
				
				if (!UiState.popupDialog.isShowing())
					UiState.popupDialog.show();
			}
		}
	}
	
	/**
	 * Acts only when the dismissed dialog is the one in UiState.popupDialog; it dismisses and
	 * cancels it again, then nulls the field so the next provider-row tap creates a fresh dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (dialog.equals(UiState.popupDialog))
		{
			dialog.dismiss();
			dialog.cancel();
			
			UiState.popupDialog = null;
		}
	}
	
	/**
	 * The language is reread and the locale applied before any label is set, so the string
	 * resources in the label setters resolve in the chosen language, and labels are written before
	 * values. For a productType other than 'S', 'C' or 'W' only the locale and language code
	 * change; visibility, labels, values and the stored type stay as they were.
	 */
	public void populate(IndexItem item, char productType)
	{
		// A missing preference yields 1, which reaches the last branch below and sets Traditional
		// Chinese with code "tc".
		this.language = PreferenceReader.read(this.activity, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		if (this.language == 0)
		{
			// Besides the activity locale, this writes the shared static AppConfig.languageCode,
			// so each populate call updates that global as well.
			DialogUtil.setLocale(Locale.ENGLISH, this.activity);
			AppConfig.languageCode = "en";
		}
		else if (this.language == 2)
		{
			DialogUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this.activity);
			AppConfig.languageCode = "sc";
		}
		else
		{
			DialogUtil.setLocale(Locale.TRADITIONAL_CHINESE, this.activity);
			AppConfig.languageCode = "tc";
		}
		
		// For 'S', rows 5 and 6 are hidden and their value cells blanked; rows 11 and 12 are
		// hidden but keep whatever value text they had.
		if (productType == 'S')
		{
			this.productType = 'S';
			
			this.row1.setVisibility(View.VISIBLE);
			this.row2.setVisibility(View.VISIBLE);
			this.row3.setVisibility(View.VISIBLE);
			this.row4.setVisibility(View.VISIBLE);
			this.row5.setVisibility(View.GONE);
			this.row6.setVisibility(View.GONE);
			this.row7.setVisibility(View.VISIBLE);
			this.row8.setVisibility(View.VISIBLE);
			this.row9.setVisibility(View.VISIBLE);
			this.row10.setVisibility(View.VISIBLE);
			this.row11.setVisibility(View.GONE);
			this.row12.setVisibility(View.GONE);
			
			this.setSharedLabels();
			
			// Each value goes through the shared ValueFormatter with a numeric format code, and
			// the same code is used for the same field in every branch, such as 22 for IEP and 38
			// for month low and high; currency uses an overload with no code.
			this.row1Column2.setText(ValueFormatter.getInstance().format(22, item.getIep()));
			this.row2Column2.setText(ValueFormatter.getInstance().format(21, item.getIev()));
			this.row3Column2.setText(ValueFormatter.getInstance().format(24, item.getVolatility()));
			this.row4Column2.setText(ValueFormatter.getInstance().format(item.getCurrency()));
			this.row5Column2.setText("");
			this.row6Column2.setText("");
			
			this.row1Column4.setText(ValueFormatter.getInstance().format(25, item.getAuthorizedShares()));
			this.row2Column4.setText(ValueFormatter.getInstance().format(26, item.getSharesIssued()));
			this.row3Column4.setText(ValueFormatter.getInstance().format(27, item.getMarketCap()));
			this.row4Column4.setText(ValueFormatter.getInstance().format(48, item.getNav()));
			this.row5Column4.setText("");
			this.row6Column4.setText("");
			
			this.row7Column2.setText(ValueFormatter.getInstance().format(28, item.getEps())); // EPS
			this.row8Column2.setText(ValueFormatter.getInstance().format(29, item.getDps())); // DPS
			
			// Any exception from either getter or format leaves the cell empty instead of aborting
			// populate, so row 10 below is still written; when both succeed the cell reads bid and
			// ask joined by "/".
			try
			{
				String bidSize = ValueFormatter.getInstance().format(7, item.getBidPrice());
				String askSize = ValueFormatter.getInstance().format(7, item.getAskPrice());
				this.row9Column2.setText(bidSize + "/" + askSize);
			}
			catch (Exception e)
			{
				this.row9Column2.setText("");
			}
			
			// Low and high are joined with " - "; unlike the bid/ask step this has no catch, so an
			// exception here leaves populate with row 10 unwritten.
			this.row10Column2.setText(ValueFormatter.getInstance().format(38, item.getMonthLow()) + " - "
				+ ValueFormatter.getInstance().format(38, item.getMonthHigh()));
		}
		else if (productType == 'C')
		{
			// 'C' shows all twelve rows because it adds call level and percentage-to-call rows,
			// which push bid/ask and month range down to rows 11 and 12.
			this.productType = 'C';
			
			this.row1.setVisibility(View.VISIBLE);
			this.row2.setVisibility(View.VISIBLE);
			this.row3.setVisibility(View.VISIBLE);
			this.row4.setVisibility(View.VISIBLE);
			this.row5.setVisibility(View.VISIBLE);
			this.row6.setVisibility(View.VISIBLE);
			this.row7.setVisibility(View.VISIBLE);
			this.row8.setVisibility(View.VISIBLE);
			this.row9.setVisibility(View.VISIBLE);
			this.row10.setVisibility(View.VISIBLE);
			this.row11.setVisibility(View.VISIBLE);
			this.row12.setVisibility(View.VISIBLE);
			
			this.setCallLabels();
			
			this.row1Column2.setText(ValueFormatter.getInstance().format(22, item.getIep()));	// IEP
			this.row2Column2.setText(ValueFormatter.getInstance().format(21, item.getIev()));	// IEV
			this.row3Column2.setText(ValueFormatter.getInstance().format(item.getCurrency())); 	// Currency
			// Issuer and, further down, expiry date are set exactly as returned, without
			// ValueFormatter.
			this.row4Column2.setText(item.getIssuer());	// Issuer
			this.row5Column2.setText(ValueFormatter.getInstance().format(30, item.getEntitlementRatio()));	// Entitlement Ratio
			this.row6Column2.setText(ValueFormatter.getInstance().format(31, item.getStrike()));	// Strike
			
			this.row1Column4.setText(ValueFormatter.getInstance().format(32, item.getOutstandingPercent())); // Outstanding %
			this.row2Column4.setText(ValueFormatter.getInstance().format(33, item.getEffectiveGearing()));	// Effective Gearing
			this.row3Column4.setText(ValueFormatter.getInstance().format(34, item.getImpliedVolatility())); // Implied Vol
			this.row4Column4.setText(ValueFormatter.getInstance().format(35, item.getDelta())); // Delta
			this.row5Column4.setText("");
			this.row6Column4.setText("");
			
			this.row7Column2.setText(item.getExpiryDate());
			this.row8Column2.setText(ValueFormatter.getInstance().format(36, item.getMoneyness()));
			this.row9Column2.setText(ValueFormatter.getInstance().format(50, item.getCallLevel()));
			
			// Percent distance of the call level from the underlying price. Example: callLevel
			// 22.0 and underlyingPrice 20.0 give (2.0 / 20.0) * 100 = 10.0; callLevel 18.0 gives
			// -10.0, which Math.abs also turns into 10.0, so the direction is not shown. Float
			// division means underlyingPrice 0 gives Infinity, or NaN when callLevel is also 0,
			// rather than an exception, and that value goes to format code 49.
			float callLevel = item.getCallLevel();
			float underlyingPrice = item.getUnderlyingPrice();
			float pctToCall = Math.abs((callLevel - underlyingPrice) / underlyingPrice * 100.0F);
			this.row10Column2.setText(ValueFormatter.getInstance().format(49, pctToCall));
			
			// Same bid/ask handling as the 'S' branch, but written to row 11 because rows 9 and 10
			// hold the call values here.
			try
			{
				String bidSize = ValueFormatter.getInstance().format(7, item.getBidPrice());
				String askSize = ValueFormatter.getInstance().format(7, item.getAskPrice());
				this.row11Column2.setText(bidSize + "/" + askSize);
			}
			catch (Exception e)
			{
				this.row11Column2.setText("");
			}
			
			this.row12Column2.setText(ValueFormatter.getInstance().format(38, item.getMonthLow()) + " - "
				+ ValueFormatter.getInstance().format(38, item.getMonthHigh()));
		}
		else if (productType == 'W')
		{
			// 'W' fills rows 1 to 8 with the same fields as 'C', then bid/ask in row 9 and month
			// range in row 10; rows 11 and 12 are hidden with their value text untouched.
			this.productType = 'W';
			
			this.row1.setVisibility(View.VISIBLE);
			this.row2.setVisibility(View.VISIBLE);
			this.row3.setVisibility(View.VISIBLE);
			this.row4.setVisibility(View.VISIBLE);
			this.row5.setVisibility(View.VISIBLE);
			this.row6.setVisibility(View.VISIBLE);
			this.row7.setVisibility(View.VISIBLE);
			this.row8.setVisibility(View.VISIBLE);
			this.row9.setVisibility(View.VISIBLE);
			this.row10.setVisibility(View.VISIBLE);
			this.row11.setVisibility(View.GONE);
			this.row12.setVisibility(View.GONE);
			
			this.setWarrantLabels();
			
			this.row1Column2.setText(ValueFormatter.getInstance().format(22, item.getIep()));	// IEP
			this.row2Column2.setText(ValueFormatter.getInstance().format(21, item.getIev()));	// IEV
			this.row3Column2.setText(ValueFormatter.getInstance().format(item.getCurrency())); 	// Currency
			this.row4Column2.setText(item.getIssuer()); // Issuer
			this.row5Column2.setText(ValueFormatter.getInstance().format(30, item.getEntitlementRatio()));	// Entitlement Ratio
			this.row6Column2.setText(ValueFormatter.getInstance().format(31, item.getStrike()));	// Strike
			
			this.row1Column4.setText(ValueFormatter.getInstance().format(32, item.getOutstandingPercent()));	// Outstanding %
			this.row2Column4.setText(ValueFormatter.getInstance().format(33, item.getEffectiveGearing()));	// Effective Gearing
			this.row3Column4.setText(ValueFormatter.getInstance().format(34, item.getImpliedVolatility())); // Implied Vol
			this.row4Column4.setText(ValueFormatter.getInstance().format(35, item.getDelta())); // Delta
			this.row5Column4.setText("");
			this.row6Column4.setText("");
			
			this.row7Column2.setText(item.getExpiryDate());
			this.row8Column2.setText(ValueFormatter.getInstance().format(36, item.getMoneyness()));
			
			try
			{
				String bidSize = ValueFormatter.getInstance().format(7, item.getBidPrice());
				String askSize = ValueFormatter.getInstance().format(7, item.getAskPrice());
				this.row9Column2.setText(bidSize + "/" + askSize);
			}
			catch (Exception e)
			{
				this.row9Column2.setText("");
			}
			
			this.row10Column2.setText(ValueFormatter.getInstance().format(38, item.getMonthLow()) + " - "
				+ ValueFormatter.getInstance().format(38, item.getMonthHigh()));
		}
	}
	
	/**
	 * Labels for 'S'; rows 5, 6, 11 and 12 get empty labels to match the rows populate hides. In
	 * English only, row2Column3 is shrunk to 11sp, and nothing here sets it back to 13sp, so the
	 * smaller size stays until clearFields runs.
	 */
	private void setSharedLabels()
	{
		this.row1Column1.setText(R.string.free_app_basic_data_iep_label);
		this.row2Column1.setText(R.string.free_app_basic_data_iev_label);
		this.row3Column1.setText(R.string.free_app_basic_data_volatility_label);
		this.row4Column1.setText(R.string.free_app_basic_data_currency_label);
		this.row5Column1.setText("");
		this.row6Column1.setText("");
		
		// Column 3 labels sit next to the column 4 values populate writes for authorized shares,
		// shares issued, market cap and NAV.
		this.row1Column3.setText(R.string.free_app_basic_data_auth_shared_label);
		this.row2Column3.setText(R.string.free_app_basic_data_shared_issued_label);
		
		if (this.language == 0)
			this.row2Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row3Column3.setText(R.string.free_app_basic_data_market_cap_label);
		this.row4Column3.setText(R.string.free_app_basic_data_nav_label);
		this.row5Column3.setText("");
		this.row6Column3.setText("");
		
		this.row7Column1.setText(R.string.free_app_basic_data_eps_label);
		this.row8Column1.setText(R.string.free_app_basic_data_dps_label);
		this.row9Column1.setText(R.string.free_app_basic_data_bid_ask_spread_label);
		this.row10Column1.setText(R.string.free_app_basic_data_month_mont_label);
		
		this.row11Column1.setText("");
		this.row12Column1.setText("");
	}
	
	/**
	 * Warrant labels match setCallLabels for rows 1 to 8; rows 9 and 10 carry the bid/ask and
	 * month-range labels and rows 11 and 12 are blanked, matching where populate's 'W' branch
	 * writes values.
	 */
	private void setWarrantLabels()
	{
		this.row1Column1.setText(R.string.free_app_basic_data_iep_label);
		this.row2Column1.setText(R.string.free_app_basic_data_iev_label);
		this.row3Column1.setText(R.string.free_app_basic_data_currency_label);
		this.row4Column1.setText(R.string.free_app_basic_data_issuer_label);
		this.row5Column1.setText(R.string.free_app_basic_data_entitlement_ratio_label);
		
		// The English-only sizes here, 9sp for the entitlement ratio label and 11sp for
		// outstanding %, are never reset by this class except in clearFields, so calling
		// loadLanguage after switching to Chinese keeps the smaller sizes.
		if (this.language == 0)
			this.row5Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
		
		this.row6Column1.setText(R.string.free_app_basic_data_strike_label);
		
		this.row1Column3.setText(R.string.free_app_basic_data_outstanding_pct_label);
		
		if (this.language == 0)
			this.row1Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row2Column3.setText(R.string.free_app_basic_data_eff_gearing_label);
		this.row3Column3.setText(R.string.free_app_basic_data_imp_vol_label);
		this.row4Column3.setText(R.string.free_app_basic_data_delta_label);
		this.row5Column3.setText("");
		this.row6Column3.setText("");
		
		this.row7Column1.setText(R.string.free_app_basic_data_exp_date_label);
		this.row8Column1.setText(R.string.free_app_basic_data_moneyness_label);
		this.row9Column1.setText(R.string.free_app_basic_data_bid_ask_spread_label);
		this.row10Column1.setText(R.string.free_app_basic_data_month_mont_label);
		
		this.row11Column1.setText("");
		this.row12Column1.setText("");
	}
	
	/**
	 * Call labels put call level and percentage to call in rows 9 and 10 and move bid/ask and
	 * month range to rows 11 and 12. Labels and values are placed separately, so any row change
	 * here must be mirrored in populate's 'C' branch or labels will sit beside the wrong values.
	 */
	private void setCallLabels()
	{
		this.row1Column1.setText(R.string.free_app_basic_data_iep_label);
		this.row2Column1.setText(R.string.free_app_basic_data_iev_label);
		this.row3Column1.setText(R.string.free_app_basic_data_currency_label);
		this.row4Column1.setText(R.string.free_app_basic_data_issuer_label);
		this.row5Column1.setText(R.string.free_app_basic_data_entitlement_ratio_label);
		
		// Same English-only shrinks as setWarrantLabels, with the same rule that only clearFields
		// restores 13sp.
		if (this.language == 0)
			this.row5Column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
		
		this.row6Column1.setText(R.string.free_app_basic_data_strike_label);
		
		this.row1Column3.setText(R.string.free_app_basic_data_outstanding_pct_label);
		
		if (this.language == 0)
			this.row1Column3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
		
		this.row2Column3.setText(R.string.free_app_basic_data_eff_gearing_label);
		this.row3Column3.setText(R.string.free_app_basic_data_imp_vol_label);
		this.row4Column3.setText(R.string.free_app_basic_data_delta_label);
		this.row5Column3.setText("");
		this.row6Column3.setText("");
		
		this.row7Column1.setText(R.string.free_app_basic_data_exp_date_label);
		this.row8Column1.setText(R.string.free_app_basic_data_moneyness_label);
		this.row9Column1.setText(R.string.free_app_basic_data_call_level_label);
		this.row10Column1.setText(R.string.free_app_basic_data_pct_call_label);
		this.row11Column1.setText(R.string.free_app_basic_data_bid_ask_spread_label);
		this.row12Column1.setText(R.string.free_app_basic_data_month_mont_label);
	}
} // end BasicDataTab class
