/*
 * Builds a quote snapshot panel by inflating one layout in the constructor and caching each row,
 * text field and image it later fills. Callers show the tree returned by getContentView(), not
 * this View. setLabels writes the static captions, updateQuote copies the first item of a FeedData
 * into the cached fields and shows or hides rows by security type, clearValues blanks them, and
 * setChartDrawable swaps the chart. A click on the underlying row starts a new quote through the
 * host activity's quote bar; a click on the data provider row opens the single InfoDialog held in
 * UiState.popupDialog, which onDismiss releases.
 */
package com.evvevik.cpy.freeapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.InfoDialog;
import com.evvevik.util.common.ValueFormatter;

/**
 * The View superclass is only given the activity as context; everything displayed lives in the
 * separately inflated contentView, and this object serves as click and dismiss listener for rows
 * inside it.
 */
public final class SnapshotQuoteView extends View
    implements DialogInterface.OnDismissListener,
    View.OnClickListener
{

/**
 * Constructor
 */
	public SnapshotQuoteView(Activity activity, OnClickListener listener) {
		super(activity);
		this.activity = activity;
		clickListener = listener;
		
        layoutInflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout parameters are not applied until a
        // caller adds contentView to a parent.
        contentView = layoutInflater.inflate(R.layout.free_app_snapshot_quote_layout, null);
        peRow = (TableRow)contentView.findViewById(R.id.pe_tablerow);
        yieldRow = (TableRow)contentView.findViewById(R.id.yield_tablerow);
        premiumRow = (TableRow)contentView.findViewById(R.id.premium_tablerow);
        gearingRow = (TableRow)contentView.findViewById(R.id.gearing_tablerow);
        underlyingRow = (TableRow)contentView.findViewById(R.id.underlying_tablerow);
        yearHighRow = (TableRow)contentView.findViewById(R.id.year_high_tablerow);
        yearLowRow = (TableRow)contentView.findViewById(R.id.year_low_tablerow);
        openView = (TextView)contentView.findViewById(R.id.open);
        prevCloseView = (TextView)contentView.findViewById(R.id.prev_close);
        averageView = (TextView)contentView.findViewById(R.id.average);
        volumeView = (TextView)contentView.findViewById(R.id.volume);
        turnoverView = (TextView)contentView.findViewById(R.id.turnover);
        peView = (TextView)contentView.findViewById(R.id.pe);
        yieldView = (TextView)contentView.findViewById(R.id.yield);
        premiumView = (TextView)contentView.findViewById(R.id.premium);
        gearingView = (TextView)contentView.findViewById(R.id.gearing);
        lotSizeView = (TextView)contentView.findViewById(R.id.lot_size);
        dayHighView = (TextView)contentView.findViewById(R.id.day_high);
        dayLowView = (TextView)contentView.findViewById(R.id.day_low);
        yearHighView = (TextView)contentView.findViewById(R.id.year_high);
        yearLowView = (TextView)contentView.findViewById(R.id.year_low);
        underlyingView = (TextView)contentView.findViewById(R.id.snapshot_quote_underlying_value);
        // This registration is what routes taps on the underlying row into the first branch of
        // onClick.
        underlyingRow.setOnClickListener(this);
        bidPriceView = (TextView)contentView.findViewById(R.id.snapshot_quote_page_bid_price);
        askPriceView = (TextView)contentView.findViewById(R.id.snapshot_quote_page_ask_price);
        chartImageView = (ImageView)contentView.findViewById(R.id.snapshot_quote_page_small_stock_chart_imageview);
        suspensionImageView = (ImageView)contentView.findViewById(R.id.snapshot_quote_page_small_stock_suspension_imageview);
        // The suspension badge stays hidden until updateQuote sees a suspended item.
        suspensionImageView.setVisibility(View.GONE);
        
		// Unlike the other fields, this view is looked up in the activity's own layout, not in
		// contentView. clearValues writes to it without a null check, so that id must exist in the
		// activity when this object is built.
		messageView = (TextView)this.activity.findViewById(R.id.freetext_message_textview);
		
		// Registered here so onClick can open the shared info dialog from this row.
		dataProviderRow = (TableRow)contentView.findViewById(R.id.data_provider_module_tablerow);
		dataProviderRow.setOnClickListener(this);
		
		// Both the row and its message text get this listener; onClick matches them but takes no
		// action for either.
		subscribeRow = (TableRow)contentView.findViewById(R.id.wing_fung_subscribe_streaming_quote_service_row);
		subscribeRow.setOnClickListener(this);
		subscribeMessageView = (TextView)contentView.findViewById(R.id.wing_fung_subscribe_streaming_quote_service_message);
		subscribeMessageView.setOnClickListener(this);
	}

	
	/**
	 * Returns the inflated tree; this is what must be added to a parent for anything to appear.
	 */
	public View getContentView() {
		return contentView;
	}
	
	//Static Labels
	public void setLabels() {
		// Each call looks the caption views up again and sets text by resource id, which resolves
		// against the current resources, so calling it again refreshes every caption.
		TextView v = (TextView)contentView.findViewById(R.id.snapshot_quote_page_bid_label_textview);
		v.setText(R.string.free_app_quote_page_best_bid_price_label);
		
		v = (TextView)contentView.findViewById(R.id.snapshot_quote_page_ask_label_textview);
		v.setText(R.string.free_app_quote_page_best_ask_price_label);

		v = (TextView)contentView.findViewById(R.id.open_label);
		v.setText(R.string.free_app_quote_page_open_label);
		
		v = (TextView)contentView.findViewById(R.id.prev_close_label);
		v.setText(R.string.free_app_quote_page_previous_label);
		
		v = (TextView)contentView.findViewById(R.id.average_label);
		v.setText(R.string.free_app_quote_page_average_label);
		
		v = (TextView)contentView.findViewById(R.id.day_high_label);
		v.setText(R.string.free_app_quote_page_day_high_label);
		
		v = (TextView)contentView.findViewById(R.id.day_low_label);
		v.setText(R.string.free_app_quote_page_day_low_label);
		
		v = (TextView)contentView.findViewById(R.id.volume_label);
		v.setText(R.string.free_app_quote_page_volume_label);
		
		v = (TextView)contentView.findViewById(R.id.turnover_label);
		v.setText(R.string.free_app_quote_page_turnover_label);
		
		v = (TextView)contentView.findViewById(R.id.year_high_label);
		v.setText(R.string.free_app_quote_page_year_high_label);
		
		v = (TextView)contentView.findViewById(R.id.year_low_label);
		v.setText(R.string.free_app_quote_page_year_low_label);
		
		v = (TextView)contentView.findViewById(R.id.pe_label);
		v.setText(R.string.free_app_quote_page_pe_label);
		
		v = (TextView)contentView.findViewById(R.id.yield_label);
		v.setText(R.string.free_app_quote_page_yield_label);
		
		v = (TextView)contentView.findViewById(R.id.premium_label);
		v.setText(R.string.free_app_quote_page_premium_label);
		
		v = (TextView)contentView.findViewById(R.id.gearing_label);
		v.setText(R.string.free_app_quote_page_gearing_label);
		
		v = (TextView)contentView.findViewById(R.id.lot_size_label);
		v.setText(R.string.free_app_quote_page_lot_size);
		
		v = (TextView)contentView.findViewById(R.id.snapshot_quote_underlying_label);
		v.setText(R.string.free_app_quote_page_underlying_label);
		
		v = (TextView)contentView.findViewById(R.id.data_provider_label);
		v.setText(R.string.snapshot_quote_page_data_provider_label);
		
		if(subscribeMessageView !=null)
			subscribeMessageView.setText(R.string.free_app_subscribe_streaming_quote_service_contact_label);
	}

	
	
	/**
	 * Blanks every value, removes the chart and hides the suspension badge, but leaves row
	 * visibility as the last updateQuote set it.
	 */
	public void clearValues() {
		openView.setText("");
		prevCloseView.setText("");
		averageView.setText("");
		dayHighView.setText("");
		dayLowView.setText("");
		volumeView.setText("");
		turnoverView.setText("");
		yearHighView.setText("");
		yearLowView.setText("");
		peView.setText("");
		yieldView.setText("");
		premiumView.setText("");
		gearingView.setText("");
		lotSizeView.setText("");
		underlyingView.setText("");
		bidPriceView.setText("");
		askPriceView.setText("");
		// The chart is stored as the background by setChartDrawable, so clearing the background is
		// what removes it.
		chartImageView.setBackgroundDrawable(null);
		suspensionImageView.setVisibility(View.GONE);		
		messageView.setText("");
	}

	
	/**
	 * Only item 0 of feedData.getItems() is read and cast to IndexItem, so an empty list or an
	 * item of another type throws before any field changes. Each field goes through ValueFormatter
	 * with a fixed format code; paired fields share a code (bid and ask, day high and low, year
	 * high and low).
	 */
	public void updateQuote(FeedData feedData) {
		IndexItem indexItem = (IndexItem)feedData.getItems().get(0);
		
        if(bidPriceView!=null)
            bidPriceView.setText(ValueFormatter.getInstance().format(7, indexItem.getBidPrice()));
        if(askPriceView!=null)
            askPriceView.setText(ValueFormatter.getInstance().format(7, indexItem.getAskPrice()));
        if(openView!=null)
            openView.setText(ValueFormatter.getInstance().format(8, indexItem.getOpenPrice()));
        if(prevCloseView!=null)
            prevCloseView.setText(ValueFormatter.getInstance().format(9, indexItem.getPreviousClose()));
        if(averageView!=null)
            averageView.setText(ValueFormatter.getInstance().format(10, indexItem.getAveragePrice()));
        if(dayHighView!=null)
            dayHighView.setText(ValueFormatter.getInstance().format(17, indexItem.getDayHigh()));
        if(dayLowView!=null)
            dayLowView.setText(ValueFormatter.getInstance().format(17, indexItem.getDayLow()));
        if(volumeView!=null)
            volumeView.setText(ValueFormatter.getInstance().format(6, indexItem.getVolume()));
        if(turnoverView!=null)
            turnoverView.setText(ValueFormatter.getInstance().format(5, indexItem.getTurnover()));
        if(yearHighView!=null)
            yearHighView.setText(ValueFormatter.getInstance().format(18, indexItem.getYearHigh()));
        if(yearLowView!=null)
            yearLowView.setText(ValueFormatter.getInstance().format(18, indexItem.getYearLow()));
		
        // Type 'S' shows the P/E, yield and year high/low rows and hides premium, gearing and
        // underlying; any other type char does the reverse. Both branches set every one of these
        // rows, so switching between items of different types leaves no row from the previous item
        // visible, though hidden rows keep their old text.
        if('S' == indexItem.getSecurityType()) {
            if(peRow!=null)
                peRow.setVisibility(android.view.View.VISIBLE);
            if(yieldRow!=null)
                yieldRow.setVisibility(android.view.View.VISIBLE);
            if(premiumRow!=null)
                premiumRow.setVisibility(android.view.View.GONE);
            if(gearingRow!=null)
                gearingRow.setVisibility(android.view.View.GONE);
            if(underlyingRow!=null)
                underlyingRow.setVisibility(android.view.View.GONE);
            if(yearHighRow!=null)
                yearHighRow.setVisibility(android.view.View.VISIBLE);
            if(yearLowRow!=null)
                yearLowRow.setVisibility(android.view.View.VISIBLE);
            if(peView!=null)
                peView.setText(ValueFormatter.getInstance().format(11, indexItem.getPeRatio()));
            if(yieldView!=null)
                yieldView.setText(ValueFormatter.getInstance().format(12, indexItem.getYield()));
        } else {
            if(peRow!=null)
                peRow.setVisibility(android.view.View.GONE);
            if(yieldRow!=null)
                yieldRow.setVisibility(android.view.View.GONE);
            if(premiumRow!=null)
                premiumRow.setVisibility(android.view.View.VISIBLE);
            if(gearingRow!=null)
                gearingRow.setVisibility(android.view.View.VISIBLE);
            if(underlyingRow!=null)
                underlyingRow.setVisibility(android.view.View.VISIBLE);
            if(yearHighRow!=null)
                yearHighRow.setVisibility(android.view.View.GONE);
            if(yearLowRow!=null)
                yearLowRow.setVisibility(android.view.View.GONE);
            if(premiumView!=null)
                premiumView.setText((new StringBuilder()).append(ValueFormatter.getInstance().format(13, indexItem.getPremium())).append("%").toString());
            if(gearingView!=null) {
                // Null or empty formatter output leaves gearing blank instead of a bare "x"; a
                // formatted "5.2" becomes "5.2x".
                String formattedGearing = ValueFormatter.getInstance().format(14, indexItem.getGearing());
                String gearingText;
                if(formattedGearing == null || "".equals(formattedGearing)) {
                    gearingText = "";
                } else {
                    gearingText = (new StringBuilder()).append(formattedGearing).append("x").toString();
                }
                gearingView.setText(gearingText);
            }
            // Written unformatted because onClick later parses this exact text as an integer.
            if(underlyingView!=null)
                underlyingView.setText(indexItem.getUnderlyingCode());
        }
        if(lotSizeView!=null)
            lotSizeView.setText(ValueFormatter.getInstance().format(15, indexItem.getLotSize()));
        // Produces "<real-time or delayed label> <last update label><lastUpdate>", with a space
        // after the first label and none before the timestamp.
        if(messageView!=null) {
            String message;
            if(feedData.isRealTime())
                message = (new StringBuilder()).append(activity.getText(R.string.snapshot_quote_page_real_time_snapshot_label).toString()).append(" ").toString();
            else
                message = (new StringBuilder()).append(activity.getText(R.string.snapshot_quote_page_delay_snapshot_label).toString()).append(" ").toString();
            message = (new StringBuilder()).append(message).append(activity.getText(R.string.snapshot_quote_page_last_update_label).toString()).toString();
            messageView.setText((new StringBuilder()).append(message).append(indexItem.getLastUpdate()).toString());
        }
        
        // The badge is reset on every update, so a quote that is no longer suspended hides it
        // again.
        if(indexItem.isSuspended() && this.suspensionImageView!=null)
            suspensionImageView.setVisibility(View.VISIBLE);
        else
            suspensionImageView.setVisibility(View.GONE);
    }
	
	/**
	 * The bitmap is installed as the background, which clearValues also resets; the scale type
	 * applies to the ImageView's source drawable, not to this background.
	 */
	public void setChartDrawable(BitmapDrawable md) {
		chartImageView.setBackgroundDrawable(md);
		chartImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
		chartImageView.refreshDrawableState();
	}

	@Override
	public void onClick(View view) {
		// For a non-'S' item the underlying code text is parsed as an integer, e.g. "00700"
		// becomes 700. It is reformatted with code 1 into the activity's quote bar input, the
		// quote button's listener is replaced with the one passed to the constructor, and
		// performClick fires it at once. Text that is empty or not numeric throws
		// NumberFormatException, which the catch swallows, so the tap does nothing; the catch also
		// swallows failures in the view lookups.
		if (view.equals(underlyingRow)) {
			String underlyingCode = underlyingView.getText().toString();
			try {
				int quoteCode = Integer.valueOf(underlyingCode).intValue();
				
				EditText editText = (EditText)activity.findViewById(R.id.quote_bar_module_input_edittext);
				editText.setText(ValueFormatter.getInstance().format(1, quoteCode));
				
				Button button = (Button)activity.findViewById(R.id.quote_bar_module_quote_button);
				button.setOnClickListener(clickListener);
				button.performClick();
				
			} catch (Exception e) {
				//ignore
			}
		} else if (view.equals(dataProviderRow)) {
			 // UiState.popupDialog is static, so while any dialog is stored there, this tap
			 // creates nothing; the slot frees only when onDismiss nulls it.
			 if(UiState.popupDialog == null)
			 {
				 UiState.popupDialog = new InfoDialog(activity);
				 // Registering this object as dismiss listener is what lets onDismiss clear the
				 // shared slot.
				 UiState.popupDialog.setOnDismissListener(this);
				 if(!UiState.popupDialog.isShowing())
					 UiState.popupDialog.show();
			 }	        
		} else if (view.equals(subscribeRow)) {		
			// no action
		} else if (view.equals(subscribeMessageView)) {		
			// no action
		}
		
	}
	

	@Override
	public void onDismiss(DialogInterface dialog) {	
		 // Only the dialog stored in UiState.popupDialog clears the slot; setting it to null lets
		 // the next data provider tap create a new dialog.
		 if(dialog.equals(UiState.popupDialog)) {
			dialog.dismiss();		
			dialog.cancel();
			UiState.popupDialog = null;
		}
	}

	
	
	/**
	 * Used both as the inflation context and to find views outside contentView: the message text,
	 * the quote bar input and the quote button.
	 */
	private Activity activity = null;
	/**
	 * Installed on the activity's quote button when the underlying row is tapped.
	 */
	private OnClickListener clickListener = null;
	private LayoutInflater layoutInflater = null;
	private View contentView = null;
	private TableRow subscribeRow = null;
	private TextView subscribeMessageView = null;
	private TableRow peRow;
	private TableRow yieldRow;
	private TableRow premiumRow;
	private TableRow gearingRow;
	private TableRow underlyingRow;
	private TableRow yearHighRow;
	private TableRow yearLowRow;
	private TextView openView;
	private TextView prevCloseView;
	private TextView averageView;
	private TextView volumeView;
	private TextView turnoverView;
	private TextView peView;
	private TextView yieldView;
	private TextView premiumView;
	private TextView gearingView;
	private TextView lotSizeView;
	private TextView dayHighView;
	private TextView dayLowView;
	private TextView yearHighView;
	private TextView yearLowView;
	private TextView underlyingView;
	private TextView bidPriceView;
	private TextView askPriceView;
	private ImageView chartImageView;
	private ImageView suspensionImageView;
	private TextView messageView;
	private TableRow dataProviderRow;
	
}
