package com.evvevik.ayers.accountpage.state;

import android.app.Dialog;

import com.evvevik.ayers.ipo.ExchangeListResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the trade and account pages: the one loading dialog now showing, the tags that
 * mark the selected sort radio, the badge colour of each order status and the exchanges the rows
 * name.
 */
public final class AccountPageState {

	/**
	 * The loading dialog now showing. Whoever opens it stores it here; the handler of the reply it
	 * waits for dismisses it.
	 */
	public static Dialog loadingDialog = null;

	/** Tags of the sort radios: the selected radio holds the checked tag, the others the unchecked. */
	public static final Integer checkedTag = Integer.valueOf(1);
	public static final Integer uncheckedTag = Integer.valueOf(0);
	public static final Integer selectedTag = checkedTag;
	public static final Integer unselectedTag = uncheckedTag;
	public static final Integer TAG_CHECKED = checkedTag;
	public static final Integer TAG_UNCHECKED = uncheckedTag;

	/** Badge colour ("#RRGGBB") of every order status an order row can show. */
	public static final HashMap<String, String> statusColors = new HashMap<String, String>();

	/** Exchanges whose names the order rows show in place of the code; none known by default. */
	public static ArrayList<ExchangeListResponse.Exchange> exchanges = new ArrayList<ExchangeListResponse.Exchange>();

	static {
		statusColors.put("NEW", "#0066CC");
		statusColors.put("WA", "#808080");
		statusColors.put("PRO", "#CC8800");
		statusColors.put("Q", "#008080");
		statusColors.put("PEX", "#669900");
		statusColors.put("FEX", "#008800");
		statusColors.put("CAN", "#666666");
		statusColors.put("REJ", "#CC0000");
	}

	private AccountPageState() { }
}
