/*
 * Supplies index-quote rows to a list widget, with one footer row after the quotes. setItems
 * replaces the list and notifies observers. getCount is always the item count plus one, so a null
 * list reports only the footer. getView fills each quote row with the name in the language chosen
 * by nameSource, and formats value, change and percent change through ValueFormatter. It colours
 * the two change texts by their sign. The footer row shows a fixed label and passes clicks to the
 * listener given to the constructor.
 */
package com.evvevik.cpy.freeapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.feed.model.IndexQuote;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.common.ValueFormatter;

import java.util.ArrayList;

public final class FreeAppIndexAdapter2 extends BaseAdapter {

	private LayoutInflater inflater = null;
	
	/**
	 * Null until setItems is called; getCount and getView check for null, getItem does not.
	 */
	private ArrayList<IndexQuote.Entry> items = null;
	
	private View.OnClickListener footerClickListener = null;
	
	// 1: tc, 2: sc, 0: en
	private int nameSource;
	
	/**
	 * The language preference is read once here, defaulting to 1; later changes reach the adapter
	 * only through setNameSource.
	 */
	public FreeAppIndexAdapter2 (Context context, View.OnClickListener footerClickListener) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Narrowing to short and widening back to int leaves the values 0, 1 and 2 unchanged.
		nameSource = (short) PreferenceReader.read(context, PreferenceKeys.langPrefName, PreferenceKeys.langExtraKey, 1);
		this.footerClickListener = footerClickListener;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes the caller makes to that list
	 * show up in the rows.
	 */
	public final synchronized void setItems (ArrayList<IndexQuote.Entry> items) {
		this.items = items;
		this.notifyDataSetChanged ();
	}
	
	@Override
	public final synchronized int getCount () {
		// Example: 3 quotes give a count of 4, with positions 0 to 2 as quotes and 3 as the
		// footer; a null list gives 1.
		return items != null ? items.size () + 1 : 1;
	}
	
	@Override
	public final synchronized Object getItem (int position) {
		// Meant for quote positions only, since the footer position lies past the end of the list.
		return items.get (position);
	}
	
	@Override
	public final synchronized long getItemId (int position) {
		return position;
	}
	
	@Override
	public final View getView (int position, View view, ViewGroup parent) {
		
		// check, if it is item view or footer view
		if (items != null && position < items.size ()) {
			// Each call inflates a new row, so the holder below is built for that row.
			view = inflater.inflate (R.layout.free_app_index_item_layout, null);
			
			// Use a view holder for the views
			ItemViewHolder holder = (ItemViewHolder) view.getTag ();
			if (holder == null) {
				holder = new ItemViewHolder ();
				holder.table =  (TableLayout) view.findViewById (R.id.free_app_index_item_table);
				holder.name = (TextView) view.findViewById (R.id.free_app_index_item_name);
				holder.nominal = (TextView) view.findViewById (R.id.free_app_index_item_nominal);
				holder.change = (TextView) view.findViewById (R.id.free_app_index_item_change);
				holder.pctChange = (TextView) view.findViewById (R.id.free_app_index_item_pct_change);
				view.setTag (holder);
			}
			// Stripes rows: even positions use the panel colour and odd ones the background
			// colour, so position 0 is panel and 1 is background.
			if (position % 2 != 0)
				holder.table.setBackgroundColor (Color.parseColor (ColorScheme.backgroundColor));
			else
				holder.table.setBackgroundColor (Color.parseColor (ColorScheme.panelColor));
			
			IndexQuote.Entry item = items.get (position);
			
			// Set name according to the setting
			switch (nameSource) {
			case 2:
				holder.name.setText (item.getNameSc ());
				break;
				
			case 1:
				holder.name.setText (item.getNameTc ());
				break;
				
			case 0:
				holder.name.setText (item.getNameEn ());
				break;
				
			default:
				holder.name.setText (item.getNameTc ());
				break;
			}
			
			// Set the index value
			ValueFormatter.getInstance();
			String nominal = ValueFormatter.format(2, item.getNominal());
			holder.nominal.setText (nominal);
			
			// Set the index change
			ValueFormatter.getInstance();
			// The colour is chosen from the formatted text, through colorForChange, not from the
			// raw number.
			String change = ValueFormatter.format(3, item.getChange());
			holder.change.setText (change);
			// Set the color according to the change
			holder.change.setTextColor (colorForChange (change));

			// Set the percent change
			ValueFormatter.getInstance();
			String pctChange = ValueFormatter.format(4, item.getPctChange());
			// The percent is shown wrapped as (x%), while its colour comes from the unwrapped
			// text.
			holder.pctChange.setText ("(" + pctChange + "%)");
			// Set the color according to the percent change
			holder.pctChange.setTextColor (colorForChange (pctChange));

		} else {
			
			// Load the footer layout
			view = inflater.inflate (R.layout.free_app_solution_provider_footer_layout, null);

			FooterViewHolder holder = (FooterViewHolder) view.getTag ();
			if (holder == null) {
				holder = new FooterViewHolder ();
				holder.layout = (LinearLayout) view.findViewById (R.id.free_app_footer_short_solution_provider_layout);
				holder.disclaimer = (TextView) view.findViewById (R.id.free_app_footer_short_solution_provider_disclaimer);
				view.setTag (holder);
			}
			
			// The footer background is fixed black rather than taken from ColorScheme.
			holder.layout.setBackgroundColor (Color.parseColor ("#000000"));
			holder.layout.setOnClickListener (footerClickListener);

			// Set the disclaimer
			holder.disclaimer.setText (R.string.free_app_solution_provider_label);
		}

		return view;
	}
	
	/**
	 * Parses the text as a float: positive gives upColor, negative gives downColor, and zero or
	 * text that is not a plain number gives NEUTRAL_COLOR. Example: "1.25" is up, "-0.40" is down,
	 * "0" is neutral.
	 */
	private static int colorForChange (String change) {
		int color = 0;
		
		try {
			Float ch = Float.parseFloat (change);
			if (ch.floatValue () > 0)
				color = Color.parseColor (ColorScheme.upColor);
			else if (ch.floatValue () < 0)
				color = Color.parseColor (ColorScheme.downColor);
			else
				color = Color.parseColor (ColorScheme.NEUTRAL_COLOR);
		} catch (NumberFormatException e) {
			color = Color.parseColor (ColorScheme.NEUTRAL_COLOR);
		}
		
		return color;
	}
	
	/**
	 * Caches the row's child views in the view tag, so they are looked up once per inflated row.
	 */
	private final class ItemViewHolder {
		TableLayout table;
		TextView name;
		TextView nominal;
		TextView change;
		TextView pctChange;
	}
	
	private final class FooterViewHolder {
		LinearLayout layout;
		TextView disclaimer;
	}
	
	/**
	 * Switches the language used for names and redraws the rows; values outside 0 to 2 show
	 * traditional Chinese names.
	 */
	public final void setNameSource (int nameSource) {
		this.nameSource = nameSource;
		this.notifyDataSetChanged ();
	}
}
