package com.evvevik.ayers.accountpage.listener;

import java.util.HashMap;

/**
 * An order list that OrderStatusFilterDialog filters by status.
 */
public interface OrderFilterListener {
	/** Where the dialog keeps its radio and row states between openings. */
	public HashMap<Integer, Boolean> getCheckedStates();

	/** Shows only the orders whose status maps to true. */
	public void applyFilter(HashMap<String, Boolean> statusFilter);
}
