/*
 * Lists each currency's cash balance as a row of a TableLayout inside an inflated layout that is
 * handed out as tab content. subscribe registers the tab with MessageDispatcher under accountType.
 * onTrade keeps the response's Cash list, and renderRows rebuilds the whole table from it, with
 * one row per entry showing currency, settlement amount and available amount. The share button
 * opens the shared loading dialog in AccountPageState and calls reset, which drops the list,
 * empties the table and sends a quote request. renderRows dismisses the dialog when it finishes.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse.Cash;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.gui.view.ViewCleaner;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class HoldingsTab implements View.OnClickListener,
TabHost.TabContentFactory, TradeListener {

	/**
	 * The locale is fixed to en-US, so amounts use comma grouping and a dot decimal point whatever
	 * the device locale is.
	 */
	private static final Locale LOCALE = new Locale("en", "US");
	
	// Data
	private ArrayList<Cash> cashes = null;
	
	// Settings
	private byte sizeCode = -1;
	private byte accountType = -1;
	
	// Button
	private Button infoButton = null;
	private Button detailButton = null;
	private ImageButton shareButton = null;
	
	// Others
	private Activity activity = null;
	private LayoutInflater inflater = null;
	
	// Views
	private View rootView = null;
	private TableLayout holdingsTable = null;
	
	/**
	 * rootView is built once and createTabContent returns that same view each time. holdingsTable
	 * is looked up here, and renderRows and clearTable both rely on it being set.
	 */
	public HoldingsTab(Activity activity, byte accountType) {
		
		this.activity = activity;
		this.accountType = accountType;

		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.holdings_tab, null);
		
		if (infoButton == null) {
			infoButton = (Button) rootView.findViewById(R.id.holdingsInfoButton);
			infoButton.setOnClickListener(this);
		}
		if (detailButton == null) {
			detailButton = (Button) rootView.findViewById(R.id.holdingsDetailButton);
			detailButton.setOnClickListener(this);
		}
		if (shareButton == null) {
			shareButton = (ImageButton) rootView.findViewById(R.id.holdingsShareButton);
			shareButton.setOnClickListener(this);
		}
		
		this.holdingsTable = (TableLayout) rootView.findViewById(R.id.holdingsTable);
	}
	
	public void applyFontSize (short size) {
		sizeCode = AccountUtil.toSizeCode(size);
	}
	
	public void subscribe() {
		MessageDispatcher.getInstance().registerDepthHandler(accountType, this);
	}
	
	public void unsubscribe() {
		MessageDispatcher.getInstance().unregisterDepthHandler(accountType);
	}
	
	/**
	 * Clears the list as well as the table, so a render that runs before the next reply finds
	 * nothing to draw.
	 */
	public void reset() {
		this.cashes = null;
		clearTable();
		RequestSender.getInstance();
		RequestSender.sendQuoteRequest("");
	}
	
	// TabContentFactory
	@Override
	public View createTabContent(String tag) {
		return rootView;
	}
	
	/**
	 * synchronized stops two renders on the same tab from interleaving their clear and fill steps.
	 * A null or empty list leaves the table empty, and the loading dialog is dismissed in either
	 * case.
	 */
	private synchronized void renderRows() {
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
        
		// The screen width in pixels sets the width of each entry's first sub-row.
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		// The table is emptied first, so each call replaces the rows from the previous reply
		// instead of adding to them.
		clearTable();
		
		if (cashes != null && cashes.size() > 0) {
			
			int iCounter = 0;
			
			this.holdingsTable.setStretchAllColumns(true);
			
			for (Cash cash : cashes) {
				
				TableRow row = new TableRow(this.activity.getApplicationContext());
				row.setMinimumHeight(DialogUtil.dpToPx(this.activity, 60f));
				
				// Alternates the two background colours by position: entries 0, 2, 4 get the first
				// colour and entries 1, 3, 5 get the second.
				if (iCounter%2 == 0)
					row.setBackgroundColor(Color.parseColor("#334053"));
				else 
					row.setBackgroundColor(Color.parseColor("#161E2D"));
				
				iCounter++;
				
				// Each entry is one RelativeLayout holding three stacked sub-layouts: currency on
				// top, then settlement, then available.
				RelativeLayout rlLeftMain = new RelativeLayout(this.activity.getApplicationContext());		
				RelativeLayout.LayoutParams rlparamsRow1 = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				RelativeLayout rlRow1 = new RelativeLayout(this.activity.getApplicationContext());	
				rlRow1.setLayoutParams(rlparamsRow1);
				// Ids 1, 2 and 3 repeat in every entry. BELOW rules resolve among the siblings
				// inside one rlLeftMain, so the same ids in other rows do not clash.
				rlRow1.setId(1);
				
				RelativeLayout.LayoutParams rlparamsRow2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparamsRow2.addRule(RelativeLayout.BELOW, rlRow1.getId());
				
				RelativeLayout rlRow2 = new RelativeLayout(this.activity.getApplicationContext());	
				rlRow2.setLayoutParams(rlparamsRow2);
				rlRow2.setId(2);
				
				RelativeLayout.LayoutParams rlparamsRow3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparamsRow3.addRule(RelativeLayout.BELOW, rlRow2.getId());
				
				RelativeLayout rlRow3 = new RelativeLayout(this.activity.getApplicationContext());	
				rlRow3.setLayoutParams(rlparamsRow3);
				rlRow3.setId(3);
				
				TextView ccy = null;
				TextView pr = null;
				TextView stlAmt = null;
				
				TextView availAmt = null;

				RelativeLayout.LayoutParams rlparams = null;
				
				// Currency
				rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// For ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT, RelativeLayout only checks that
				// the second argument is non-zero, so the sub-row id passed here acts as true.
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rlRow1.getId());
				ccy = new TextView(this.activity.getApplicationContext());
				ccy.setId(201);
				ccy.setLayoutParams(rlparams);
				ccy.setText(cash.getCcy());
				ccy.setTextColor(Color.parseColor("#FFFF00"));
				ccy.setTextSize(DialogUtil.dpToPx(this.activity, 10));
				ccy.setTypeface(Typeface.DEFAULT_BOLD);
				ccy.setPadding(DialogUtil.dpToPx(this.activity, 5), 0, 0, 0);
				rlRow1.addView(ccy);
				
				// Settlement Label
				rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rlRow2.getId());
				pr = new TextView(this.activity.getApplicationContext());
				pr.setId(202);
				pr.setLayoutParams(rlparams);
				pr.setText(this.activity.getText(R.string.settlementAmountTitle));
				pr.setTextColor(Color.parseColor("#FFB614"));
				pr.setTextSize(DialogUtil.dpToPx(this.activity, 10));
				pr.setPadding(DialogUtil.dpToPx(this.activity, 5), 0, 0, 0);
				
				// Settlement Amount
				rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, rlRow2.getId());
				stlAmt = new TextView(this.activity.getApplicationContext());
				stlAmt.setId(204);
				stlAmt.setLayoutParams(rlparams);
				// A value that new BigDecimal rejects throws and leaves only this amount blank;
				// the row is still added to the table.
				try {	
					stlAmt.setText(formatAmount(new BigDecimal(cash.getAmt())));
				} catch (Exception e) {
					stlAmt.setText("");
				}
				stlAmt.setTextColor(Color.parseColor("#FFFFFF"));
				stlAmt.setTextSize(DialogUtil.dpToPx(this.activity, 10));
				stlAmt.setPadding(0, 0, DialogUtil.dpToPx(this.activity, 5), 0);
				
				// Left and right alignment place the label and its amount at opposite ends of the
				// same line.
				rlRow2.addView(pr);
				rlRow2.addView(stlAmt);
				
				// Available Label
				rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, rlRow3.getId());
				// The pr variable is reused for the second label. The first label is already a
				// child of rlRow2, so reassigning the variable does not remove it from the layout.
				pr = new TextView(this.activity.getApplicationContext());
				pr.setId(203);
				pr.setLayoutParams(rlparams);
				pr.setText(this.activity.getText(R.string.availableAmountTitle));
				pr.setTextColor(Color.parseColor("#FFB614"));
				pr.setTextSize(DialogUtil.dpToPx(this.activity, 10));
				pr.setPadding(DialogUtil.dpToPx(this.activity, 5), 0, 0, 0);
				
				// Available Amount
				rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, rlRow3.getId());
				availAmt = new TextView(this.activity.getApplicationContext());
				availAmt.setId(205);
				availAmt.setLayoutParams(rlparams);
				try {		
				availAmt.setText(formatAmount(new BigDecimal(cash.getAvailAmt())));
				} catch (Exception e) {
					availAmt.setText("");
				}	
				availAmt.setTextColor(Color.parseColor("#FFFFFF"));
				availAmt.setTextSize(DialogUtil.dpToPx(this.activity, 10));
				availAmt.setPadding(0, 0, DialogUtil.dpToPx(this.activity, 5), 0);
				
				rlRow3.addView(pr);
				rlRow3.addView(availAmt);
				
				rlLeftMain.addView(rlRow1);
				rlLeftMain.addView(rlRow2);
				rlLeftMain.addView(rlRow3);
				
				row.addView(rlLeftMain);
				
				this.holdingsTable.addView(row);
			}
			
		}
		
		// Runs whether or not any rows were drawn, and closes the dialog that the share button
		// opened.
		DialogUtil.dismiss(AccountPageState.loadingDialog);
	}

	@Override
	public void onClick(View v) {
		
		if (v.equals(infoButton)) {
			InfoDialog infoDialog = new InfoDialog(activity);
			infoDialog.show();
		}
		else if (v.equals(detailButton)) {
			ActionDialog actionDialog = new ActionDialog(activity);
			actionDialog.show();
		}
		else if (v.equals(shareButton)) {
			// The dialog is stored in the shared AccountPageState before reset sends the request,
			// so renderRows can dismiss it later.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loadingMessage).toString());
			reset();
		}
		
	}
	
	/**
	 * Removes the table's rows through ViewCleaner, then asks the JVM for a garbage collection,
	 * which is only a hint that the JVM may ignore.
	 */
	public void clearTable() {
		ViewCleaner.clean(this.holdingsTable);
	    System.gc();
	}

	/**
	 * Only frees memory; the rows stay until the next reset or reply.
	 */
	public void runGarbageCollection() {
		System.gc();
	}

	@Override
	public void onTrade(ClientPortfolioEnquiryResponse response) {
		// The stored list is replaced as a whole, not merged with the old one, and renderRows
		// redraws the table from it straight away.
		this.cashes = response.getCashes();
		renderRows();
	}
	
	/**
	 * Works the same way as the formatter in CashBalancePage, but callers here add no "$" prefix,
	 * so "1234.5" shows as "1,234.50". Any exception returns an empty string.
	 */
	private static String formatAmount(BigDecimal amount) {
    	String formattedAmount = "";

        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(LOCALE);
            formatter.setMinimumFractionDigits(2);

            formattedAmount = formatter.format(amount);
        } catch (Exception e) {}
        
        return formattedAmount;
    }
}
