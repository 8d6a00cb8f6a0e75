package com.evvevik.ayers.accountpage.listener;

/**
 * The order list behind OrderActionDialog, told which of the row's actions the user chose.
 */
public interface OrderActionListener {
	/** Cancel the open order with this number (asks first). */
	public void onAmend(String orderNo);

	/** Modify the open order. */
	public void onClose();

	/** Show the order's detail; the argument is its stock code. */
	public void onCancel(String stockCode);
}
