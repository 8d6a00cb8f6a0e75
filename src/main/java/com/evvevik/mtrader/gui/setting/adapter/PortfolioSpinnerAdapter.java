package com.evvevik.mtrader.gui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.portfolio.Portfolio;

import java.util.ArrayList;

/**
 * Rows of the default-portfolio spinner: each shows a portfolio's name, and its name text carries the
 * portfolio's id (Integer) as tag, which the settings page stores when the row is picked.
 */
public final class PortfolioSpinnerAdapter extends ArrayAdapter<String> {
	private final ArrayList<Portfolio> portfolios;

	public PortfolioSpinnerAdapter(Context context, int layout, String[] names, ArrayList<Portfolio> portfolios) {
		super(context, layout, R.id.portfolio_name_text, names);
		this.portfolios = portfolios;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.portfolio_name_text).setTag(Integer.valueOf(portfolios.get(position).getId()));
		return row;
	}
}
