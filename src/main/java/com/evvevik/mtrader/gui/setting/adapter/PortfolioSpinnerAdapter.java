package com.evvevik.mtrader.gui.setting.adapter;

<<<<<<< HEAD
=======
import java.util.ArrayList;

>>>>>>> main
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

<<<<<<< HEAD
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.portfolio.Portfolio;

import java.util.ArrayList;

/**
 * Rows of the default-portfolio spinner: each shows a portfolio's name, and its name text carries the
 * portfolio's id (Integer) as tag, which the settings page stores when the row is picked.
=======
import com.evvevik.portfolio.Portfolio;

/**
 * Spinner rows of the portfolio names. Each row's text view (the root of the row layout) carries the
 * portfolio id as an Integer tag, which the settings page stores as the default portfolio.
>>>>>>> main
 */
public final class PortfolioSpinnerAdapter extends ArrayAdapter<String> {
	private final ArrayList<Portfolio> portfolios;

	public PortfolioSpinnerAdapter(Context context, int layout, String[] names, ArrayList<Portfolio> portfolios) {
<<<<<<< HEAD
		super(context, layout, R.id.portfolio_name_text, names);
=======
		super(context, layout, names);
>>>>>>> main
		this.portfolios = portfolios;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
<<<<<<< HEAD
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.portfolio_name_text).setTag(Integer.valueOf(portfolios.get(position).getId()));
		return row;
=======
		View view = super.getView(position, convertView, parent);
		view.setTag(Integer.valueOf(portfolios.get(position).getId()));
		return view;
>>>>>>> main
	}
}
