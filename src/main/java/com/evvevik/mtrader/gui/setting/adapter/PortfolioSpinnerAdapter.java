package com.evvevik.mtrader.gui.setting.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evvevik.portfolio.Portfolio;

/**
 * Spinner rows of the portfolio names. Each row's text view (the root of the row layout) carries the
 * portfolio id as an Integer tag, which the settings page stores as the default portfolio.
 */
public final class PortfolioSpinnerAdapter extends ArrayAdapter<String> {
	private final ArrayList<Portfolio> portfolios;

	public PortfolioSpinnerAdapter(Context context, int layout, String[] names, ArrayList<Portfolio> portfolios) {
		super(context, layout, names);
		this.portfolios = portfolios;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setTag(Integer.valueOf(portfolios.get(position).getId()));
		return view;
	}
}
