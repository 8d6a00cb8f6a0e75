/*
 * Shows one account's cash summary (client code, available cash, market value and two more
 * amounts) in an inflated layout that is handed out as tab content. The constructor wires the
 * page's three buttons to onClick. subscribe registers the page with MessageDispatcher under
 * accountType, and onTrade fills the text fields from a ClientPortfolioEnquiryResponse. The share
 * button opens the shared loading dialog in AccountPageState and calls reset, which blanks the
 * fields and sends a quote request. onTrade dismisses that dialog at its end.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.dialog.ActionDialog;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.gui.util.AccountUtil;
import com.evvevik.util.ui.DialogUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public final class CashBalancePage implements
View.OnClickListener, TabHost.TabContentFactory, TradeListener {

	/**
	 * The locale is fixed to en-US, so amounts use comma grouping and a dot decimal point whatever
	 * the device locale is.
	 */
	private static final Locale LOCALE = new Locale("en", "US");
	
	// Button
	private Button infoButton = null;
	private Button detailButton = null;
	private ImageButton shareButton = null;
	
	// Others
	private Activity activity = null;
	private LayoutInflater inflater = null;
	
	// Data
	private ClientPortfolioEnquiryResponse response = null;
	
	// Views
	private View rootView = null;
	private byte sizeCode = 2;
	private byte accountType = -1;
	
	/**
	 * rootView is inflated once here and every createTabContent call returns it, so every later
	 * findViewById searches this one tree.
	 */
	public CashBalancePage(Activity activity, byte accountType) {
		this.activity = activity;
		this.accountType = accountType;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.cash_balance_page, null);
		
		if (infoButton == null) {
			infoButton = (Button) rootView.findViewById(R.id.cashBalanceInfoButton);
			infoButton.setOnClickListener(this);
		}
		if (detailButton == null) {
			detailButton = (Button) rootView.findViewById(R.id.cashBalanceDetailButton);
			detailButton.setOnClickListener(this);
		}
		if (shareButton == null) {
			shareButton = (ImageButton) rootView.findViewById(R.id.cashBalanceShareButton);
			shareButton.setOnClickListener(this);
		}
	}

	public void clearValues () {
		((TextView) rootView.findViewById(R.id.clientAccCodeText)).setText("");
		((TextView) rootView.findViewById(R.id.totalAvailCashText)).setText("");
		((TextView) rootView.findViewById(R.id.marketValueText)).setText("");
		((TextView) rootView.findViewById(R.id.osBuyText)).setText("");
		((TextView) rootView.findViewById(R.id.availPrevPpEText)).setText("");
	}

	/**
	 * Stores the size code and resets each label's text. The market value label depends on the
	 * MT_TELETEXT entitlement, which matches the choice onTrade makes for the value shown beneath
	 * it.
	 */
	public void applyFontSize (short size) {
		sizeCode = AccountUtil.toSizeCode(size);

		TextView tv;

		tv = (TextView) rootView.findViewById(R.id.clientAccCodeLabel);
		tv.setText(activity.getText(R.string.clientAccCodeTitle));

		tv = (TextView) rootView.findViewById(R.id.totalAvailCashLabel);
		tv.setText(activity.getText(R.string.totalAvailCashTitle));
		
		CredentialStore.load();
		if(CredentialStore.getEntitlements().contains("MT_TELETEXT")){
			tv = (TextView) rootView.findViewById(R.id.marketValueLabel);
			tv.setText(activity.getText(R.string.refMarketValueTitle));
		}
		else{
			tv = (TextView) rootView.findViewById(R.id.marketValueLabel);
			tv.setText(activity.getText(R.string.prevMarketValueTitle));
		}
		
		tv = (TextView) rootView.findViewById(R.id.osBuyLabel);
		tv.setText(activity.getText(R.string.osBuyTitle));

		tv = (TextView) rootView.findViewById(R.id.availPrevPpELabel);
		tv.setText(activity.getText(R.string.availPrevPpETitle));
		
	}

	/**
	 * Unregisters by accountType alone, the same key that subscribe registers under.
	 */
	public void unsubscribe() {
		MessageDispatcher.getInstance().unregisterDepthHandler(accountType);
	}

	public void subscribe() {
		MessageDispatcher.getInstance().registerDepthHandler(accountType, this);
	}
	
	/**
	 * The fields are blanked before the request goes out, so old figures are not shown while the
	 * progress dialog is open.
	 */
	public void reset() {
		clearValues();
		RequestSender.getInstance();
		RequestSender.sendQuoteRequest(null);
	}

	@Override
	public View createTabContent(String tag) {
		return rootView;
	}

	@Override
	public void onTrade(ClientPortfolioEnquiryResponse response) {
		// A null response leaves the fields as they are, but the loading dialog below is still
		// dismissed.
		this.response = response;
		
		if (this.response != null) {
			
			((TextView) rootView.findViewById(R.id.clientAccCodeText)).setText(this.response.getClientAccCode());
			
			TextView tv = (TextView) rootView.findViewById(R.id.totalAvailCashText);
			// Each amount has its own try block. A value that new BigDecimal rejects throws, and
			// only this field is blanked while the others still fill. For example, "1234.5" shows
			// as "$1,234.50".
			try {
				tv.setText( "$" + formatAmount(new BigDecimal(this.response.getTotalAvailCash())));
			} catch (Exception e) {
				tv.setText("");
			}
			
			tv = (TextView) rootView.findViewById(R.id.marketValueText);
			try {
				CredentialStore.load();
				// This is the same entitlement test as in applyFontSize, so the reference value
				// appears under the reference label and the previous value under the previous
				// label.
				if(CredentialStore.getEntitlements().contains("MT_TELETEXT")){
					tv.setText( "$" + formatAmount(new BigDecimal(this.response.getTotalRefMktValue())));
				}
				else{
					tv.setText( "$" + formatAmount(new BigDecimal(this.response.getTotalPrevMktValue())));
				}				
			} catch (Exception e) {
				tv.setText("");
			}

			tv = (TextView) rootView.findViewById(R.id.osBuyText);
			try {
				tv.setText("$" + formatAmount(new BigDecimal(this.response.getOsBuy())));
			} catch (Exception e) {
				tv.setText("");
			}

			tv = (TextView) rootView.findViewById(R.id.availPrevPpEText);
			try {
				tv.setText("$" + formatAmount(new BigDecimal(this.response.getAvailPrevPpE())));
			} catch (Exception e) {
				tv.setText("");
			}
			
		}
		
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
			// so onTrade can find it and dismiss it.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity, activity.getText(R.string.loadingMessage).toString());
			reset();
		}
		
	}
    /**
     * Formats with at least 2 fraction digits and, by NumberFormat's default, at most 3, so
     * 1234.5678 gives "1,234.568". Any exception returns an empty string, which the callers show
     * as a bare "$".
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
