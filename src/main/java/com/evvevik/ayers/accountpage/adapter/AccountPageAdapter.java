/*
 * List adapter that shows one portfolio product per row and flashes a row when its quoted price
 * changes. update swaps in the product list and a code-to-name map. setPrice stores a price per
 * integer product code and moves the old value into previousPrices. Both end with
 * notifyDataSetChanged, so getView redraws rows from this shared state. A row counts as valid only
 * when the names map has a non-empty name for its parsed code, and only valid rows show prices,
 * take clicks and can flash.
 */
package com.evvevik.ayers.accountpage.adapter;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.tradepage.activity.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountPageAdapter extends BaseAdapter {
	/**
	 * Caches a row's views in the convertView tag, so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		RelativeLayout row = null;
		TextView symbol = null;
		TextView name = null;
		TextView price = null;
		TextView change = null;
		TextView quantity = null;
		TextView value = null;
		TextView profit = null;
		TextView cost = null;
	}
	
	private static final Locale locale = Locale.US;
	
	private View.OnClickListener clickListener = null;
	private ArrayList<ClientPortfolioEnquiryResponse.Product> items = null;
	private ConcurrentHashMap<Integer, String> names = null;
	private ConcurrentHashMap<Integer, Float> prices = null;
	/**
	 * Per code, holds the price that last caused a flash, or the price that setPrice replaced;
	 * getView compares it with the current price.
	 */
	private ConcurrentHashMap<Integer, Float> previousPrices = null;
	private Context context = null;
	private boolean showChanges = false;
	
	public AccountPageAdapter(Context context, View.OnClickListener clickListener, boolean showChanges) {
		this.items = new ArrayList<ClientPortfolioEnquiryResponse.Product>();
		this.names = new ConcurrentHashMap<Integer, String>();
		this.prices = new ConcurrentHashMap<Integer, Float>();
		this.showChanges = showChanges;
		this.previousPrices = new ConcurrentHashMap<Integer, Float>();
		this.context = context;
		this.clickListener = clickListener;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public final int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ClientPortfolioEnquiryResponse.Product item = items.get(position);
		ViewHolder holder = null;
		boolean validity = false; // is a name known for this item's code?
		
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.portfolio_row, parent, false);
			
			holder = new ViewHolder();
			holder.row = (RelativeLayout)convertView.findViewById(R.id.row);
			holder.symbol = (TextView)convertView.findViewById(R.id.symbol);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.change = (TextView)convertView.findViewById(R.id.change);
			holder.quantity = (TextView)convertView.findViewById(R.id.quantity);
			holder.value = (TextView)convertView.findViewById(R.id.value);
			holder.profit = (TextView)convertView.findViewById(R.id.profit);
			holder.cost = (TextView)convertView.findViewById(R.id.cost);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.price.setText(R.string.priceLabel);
		holder.quantity.setText(R.string.quantityLabel);
		holder.profit.setText(R.string.profitLabel);
		
		/* set row background colour */
		if (position % 2 == 0) {
			if (!holder.row.getBackground().equals(context.getResources().getDrawable(R.drawable.odd_row_background))) {
				holder.row.setBackgroundResource(R.drawable.even_row_background);
			}
		}
		else {
			if (!holder.row.getBackground().equals(context.getResources().getDrawable(R.drawable.even_row_background))) {
				holder.row.setBackgroundResource(R.drawable.odd_row_background);
			}
		}
		
		try {
			holder.symbol.setText(item.getProductCode());
		}
		catch (Exception e) { }
		
		/* set name based on symbol */
		try {
			// For an unknown code, names.get returns null and equals then throws; a non-numeric
			// code throws in parseInt. Both cases reach the catch, which shows the product name
			// and leaves the row invalid.
			if (names.get(Integer.parseInt(item.getProductCode())).equals("")) {
				holder.name.setText(item.getProductName());
				validity = false;
			}
			else {
				holder.name.setText(names.get(Integer.parseInt(item.getProductCode())));
				validity = true;
			}
		}
		catch (Exception e) {
			holder.name.setText(item.getProductName());
			validity = false;
		}
		
		try {
			// The value column shows the quantity with no forced decimals; for example, qty "1500"
			// is shown as "1,500".
			holder.value.setText(formatNumber(new BigDecimal(item.getQty()), 0));
		}
		catch (Exception e) {
			holder.value.setText("");
		}
		
		/* set latest price */
		try {
			if (validity) {
				float price = prices.get(Integer.parseInt(item.getProductCode()));
				// A code with no price unboxes null and throws, so the cell is blanked. A price of
				// 12.5f is shown as "12.500".
				holder.change.setText(formatNumber(new BigDecimal(price), 3));
			}
			else {
				holder.change.setText("");
			}
		}
		catch (Exception e) {
			holder.change.setText("");
		}
		
		/* latest price x quantity */
		try {
			if (validity) {
				float price = prices.get(Integer.parseInt(item.getProductCode()));
				// Multiplies the float price by the parsed quantity; for example, 2.5 × 1000 =
				// 2500 is shown as "2,500.000".
				BigDecimal decimal = new BigDecimal(price * Float.parseFloat(item.getQty()));
				holder.cost.setText(formatNumber(decimal, 3));
			}
			else {
				holder.cost.setText("");
			}
		}
		catch (Exception e) {
			holder.cost.setText("");
		}
		
		/* set click listeners */
		if (validity) {
			holder.symbol.setOnClickListener(clickListener);
			holder.symbol.setTag(Integer.parseInt(item.getProductCode()));
			holder.name.setOnClickListener(clickListener);
			holder.name.setTag(Integer.parseInt(item.getProductCode()));
		}
		else {
			holder.symbol.setOnClickListener(null);
			holder.name.setOnClickListener(null);
		}
		
		/* flash the row when the shown price has changed */
		if (validity && showChanges) {
			try {
				int symbolKey = Integer.parseInt(item.getProductCode());
				boolean pricesUnequal = false;
				
				if (previousPrices.containsKey(symbolKey)) {
					String previousPrice = formatNumber(new BigDecimal(previousPrices.get(symbolKey)), 3);
					String newPrice = formatNumber(new BigDecimal(prices.get(symbolKey)), 3);
					
					// Prices are compared at three decimals, so a change below the shown precision
					// does not flash. For example, 10.0 to 10.25 gives "10.000" versus "10.250"
					// and flashes. Writing the new price back stops the next redraw at the same
					// price from flashing again.
					if (previousPrice.equals(newPrice) == false) {
						pricesUnequal = true;
						previousPrices.put(symbolKey, prices.get(symbolKey));
					}
				}
				
				if (pricesUnequal) {
					((TransitionDrawable)holder.row.getBackground()).startTransition(10);
					// The Handler binds to the calling thread's Looper, so the reset runs on the
					// thread that ran getView.
					Handler handler = new Handler();
					handler.postDelayed(new TransitionResetTask(this, holder), 300L);
				}
			}
			catch (Exception e) { }
		}
		
		return convertView;
	}
	
	/**
	 * Keeps references to the given list and map, not copies.
	 */
	public final synchronized void update(ArrayList<ClientPortfolioEnquiryResponse.Product> items, ConcurrentHashMap<Integer, String> names) {
		this.items = items;
		this.names = names;
		
		notifyDataSetChanged();
	}
	
	public final synchronized void setPrice(int code, float price) {
		// The first price for a code records no previous value, so that code cannot flash until
		// its second price arrives.
		if (prices.containsKey(code)) {
			float previousPrice = prices.get(code);
			previousPrices.put(code, previousPrice);
		}
		
		prices.put(code, price);
		notifyDataSetChanged();
	}
	
	public final synchronized void clearPrices() {
		// previousPrices is left intact. After a clear, the next price for a code is compared in
		// getView against the value saved before the clear.
		prices.clear();
		notifyDataSetChanged();
	}
	
	private static String formatNumber(BigDecimal value, int decimals) {
		String formattedNumber = "";
		
		try {
			// The US locale gives comma grouping and a dot as the decimal point. The maximum
			// number of fraction digits stays at the NumberFormat default of three, so decimals 3
			// fixes exactly three places.
			NumberFormat nf = NumberFormat.getNumberInstance(locale);
			nf.setMinimumFractionDigits(decimals);
			formattedNumber = nf.format(value);
		}
		catch (Exception e) {
			formattedNumber = "";
		}
		
		return formattedNumber;
	}
}
