/*
 * Binds IPO enquiry records to rows that show stock name, code, status, currency with application
 * amount, and quantity. Rows reuse a view holder stored in the row's tag, and each text is set in
 * its own try block so a bad field shows the not-available text on that text alone. Numbers are
 * formatted in the US English locale through formatAmount.
 */
package com.evvevik.cpy.ipo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.cpy.ipo.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class ResultListAdapter extends BaseAdapter {
	
	private ArrayList<IpoEnquiryHandler.IpoEnquiry> items = null;
	/**
	 * Fixed US English locale, so amounts use comma grouping and a dot for decimals whatever the
	 * device locale is.
	 */
	private static final Locale LOCALE = new Locale("en", "US");
	
	public ResultListAdapter() {
		items = new ArrayList<IpoEnquiryHandler.IpoEnquiry>();
	}
	
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	public final int getViewTypeCount() {
		return 1;
	}

	public final int getItemViewType(int position) {
		return 0;
	}

	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		
		IpoEnquiryHandler.IpoEnquiry item = items.get(position);
		ResultViewHolder holder = null;
		
		if(convertView == null) {
			
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());;
			convertView = inflater.inflate(R.layout.result_list_item, parent, false);
			
			holder = new ResultViewHolder();
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.resultRowLayout);
			holder.titleText = (TextView) convertView.findViewById(R.id.resultTitleText);
			holder.codeText = (TextView) convertView.findViewById(R.id.resultCodeText);
			holder.marketText = (TextView) convertView.findViewById(R.id.resultMarketText);
			holder.sharesText = (TextView) convertView.findViewById(R.id.resultSharesText);
			holder.amountText = (TextView) convertView.findViewById(R.id.resultAmountText);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		
		// Blocks child views from taking focus so that focus stays with the row itself.
		holder.rowLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		try{ 
			holder.titleText.setText(item.getStockName());
		} catch(Exception e) {
			holder.titleText.setText(R.string.notAvailable);
		}
		
		try{ 
			holder.codeText.setText(item.getStockCode());
		} catch(Exception e) {
			holder.codeText.setText(R.string.notAvailable);
		}
		
		try{ 
			holder.marketText.setText(item.getStatus());
		} catch(Exception e) {
			holder.marketText.setText(R.string.notAvailable);
		}
		
		try{
			// The currency code is joined to the amount with no space, so "HKD" and 1234.5 give
			// "HKD1,234.50".
			holder.sharesText.setText(item.getSettcCyCode() + formatAmount(new BigDecimal(item.getApplicationAmt()), 2));
		} catch(Exception e) {
			holder.sharesText.setText(R.string.notAvailable);
		}
		
		try{ 
			// Quantity uses no minimum decimals, so 2000 shows as "2,000".
			holder.amountText.setText(formatAmount(new BigDecimal(item.getQty()), 0));
		} catch(Exception e) {
			holder.amountText.setText(R.string.notAvailable);
		}
		
		return convertView;
	}
	
	public final synchronized void setItems(ArrayList<IpoEnquiryHandler.IpoEnquiry> items) {
		// The given list is kept itself, not copied.
		this.items = items;
		notifyDataSetChanged();
	}
	
	private static final class ResultViewHolder {
		RelativeLayout rowLayout;
		TextView titleText;
		TextView codeText;
		TextView marketText;
		TextView sharesText;
		TextView amountText;
	}
	
	/**
	 * Sets only the minimum number of fraction digits, and the number instance's default maximum
	 * of three still applies. With 2 places, 1234.5 gives "1,234.50" and 1.23456 gives "1.235".
	 * Any failure returns an empty string.
	 */
	private static String formatAmount(BigDecimal amount, int decimalPlaces) {
		String formatString = "";
		try {
			NumberFormat formatter = NumberFormat.getNumberInstance(LOCALE);
			formatter.setMinimumFractionDigits(decimalPlaces);
			formatString = formatter.format(amount);
		} catch(Exception e) {
			
		}
		return formatString;
	}
}
