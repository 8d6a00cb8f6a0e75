/*
 * Shows the detail of one order in a tab page. The constructor inflates the layout and wires two
 * buttons, and bindLabels fills the shared status-label map and the caption texts. onSession
 * stores an incoming OrderDetailRecord and refreshes every value field from it. fetchOrder sends
 * an order query over the open connection on a new thread, and subscribe and unsubscribe register
 * this object with the MessageDispatcher under the orderType key. Both buttons open a progress
 * dialog, kept in AccountPageState.loadingDialog, and ask the parent callback to switch tab;
 * refreshFields dismisses that dialog when it finishes.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.listener.SessionListener;
import com.evvevik.ayers.ipo.OrderDetailRecord;
import com.evvevik.ayers.request.order.OrderQueryRequest;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.common.ValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class OrderDetailView implements View.OnClickListener, TabHost.TabContentFactory, SessionListener {
	/**
	 * Both formats use the same pattern, so a parsed and re-formatted time keeps its text layout,
	 * while a string that fails to parse is shown blank; both are static and shared by every
	 * instance.
	 */
	private static final SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Maps status codes to display labels. It is static, so every instance shares it, and each
	 * constructor call replaces it with a new empty map that stays empty until bindLabels runs.
	 */
	public static HashMap<String, String> statusLabels = null;

	private String stockName = "";

	private AccountPageCallback parent = null;

	private OrderDetailRecord order = null;

	private Activity activity = null;
	private LayoutInflater inflater = null;

	/**
	 * Key under which this view is registered with and removed from the MessageDispatcher; it
	 * stays -1 only until the constructor sets it.
	 */
	private byte orderType = -1;

	private View view = null;

	private Button executionButton = null;
	private Button historyButton = null;

	public OrderDetailView(final Activity activity, final byte orderType, final AccountPageCallback parent) {
		this.activity = activity;
		this.orderType = orderType;
		this.parent = parent;

		statusLabels = new HashMap<String, String>();
		inflater = (LayoutInflater) this.activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated once with no parent; createTabContent hands back this same View for any tag.
		view = inflater.inflate(R.layout.order_detail, null);

		executionButton = (Button) view.findViewById(R.id.execution_button);
		// Stays hidden until refreshFields sees status FEX or PEX, and refreshFields is the only
		// place that makes it visible.
		executionButton.setVisibility(View.INVISIBLE);
		executionButton.setOnClickListener(this);

		historyButton = (Button) view.findViewById(R.id.history_button);
		historyButton.setOnClickListener(this);
	}

	/*
	 * Initialize all the static access variables and the labels
	 */
	public final void bindLabels() {
		// Until this runs, the map is empty and refreshFields shows raw status codes instead of
		// labels.
		statusLabels.put("NEW", activity.getText(R.string.status_new).toString());
		statusLabels.put("WA", activity.getText(R.string.status_wa).toString());
		statusLabels.put("PRO", activity.getText(R.string.status_pro).toString());
		statusLabels.put("Q", activity.getText(R.string.status_q).toString());
		statusLabels.put("REJ", activity.getText(R.string.status_rej).toString());
		statusLabels.put("PEX", activity.getText(R.string.status_pex).toString());
		statusLabels.put("FEX", activity.getText(R.string.status_fex).toString());
		statusLabels.put("CAN", activity.getText(R.string.status_can).toString());

		executionButton.setText(activity.getText(R.string.execution_detail));
		historyButton.setText(activity.getText(R.string.order_history));

		((TextView) view.findViewById(R.id.order_id_label))
		.setText(R.string.order_id);
		((TextView) view.findViewById(R.id.status_label))
		.setText(R.string.status);
		((TextView) view.findViewById(R.id.side_label))
		.setText(R.string.side);
		((TextView) view.findViewById(R.id.stock_code_label))
		.setText(R.string.stock_code);
		((TextView) view.findViewById(R.id.stock_name_label))
		.setText(R.string.stock_name);
		((TextView) view.findViewById(R.id.order_type_label))
		.setText(R.string.order_type);
		((TextView) view.findViewById(R.id.price_label))
		.setText(R.string.price);
		((TextView) view.findViewById(R.id.quantity_label))
		.setText(R.string.quantity);
		((TextView) view.findViewById(R.id.executed_quantity_label))
		.setText(R.string.executed_quantity);
		((TextView) view.findViewById(R.id.outstanding_quantity_label))
		.setText(R.string.outstanding_quantity);
		((TextView) view.findViewById(R.id.validity_label))
		.setText(R.string.validity);
		((TextView) view.findViewById(R.id.execution_time_label))
		.setText(R.string.execution_time);
		((TextView) view.findViewById(R.id.created_time_label))
		.setText(R.string.created_time);
		((TextView) view.findViewById(R.id.remark_label))
		.setText(R.string.remark);
	}

	public final void setStockName(final String stockNameString) {
		stockName = stockNameString;
	}

	/*
	 * Subscription
	 */
	public final void subscribe() {
		// The handler is keyed by orderType, so unsubscribe must pass the same value;
		// OrderTabController calls this before fetchOrder.
		MessageDispatcher.getInstance().registerHistoryHandler(orderType, this);
	}

	public final void unsubscribe() {
		MessageDispatcher.getInstance().unregisterHistoryHandler(orderType);
	}

	/*
	 * Clear all the fields in the view
	 */
	public final void clearFields() {
		((TextView) view.findViewById(R.id.order_id_value)).setText("");
		((TextView) view.findViewById(R.id.status_value)).setText("");
		((TextView) view.findViewById(R.id.side_value)).setText("");
		((TextView) view.findViewById(R.id.stock_code_value)).setText("");
		((TextView) view.findViewById(R.id.stock_name_value)).setText("");
		((TextView) view.findViewById(R.id.order_type_value)).setText("");
		((TextView) view.findViewById(R.id.price_value)).setText("");
		((TextView) view.findViewById(R.id.quantity_value)).setText("");
		((TextView) view.findViewById(R.id.executed_quantity_value)).setText("");
		((TextView) view.findViewById(R.id.outstanding_quantity_value)).setText("");
		((TextView) view.findViewById(R.id.validity_value)).setText("");
		((TextView) view.findViewById(R.id.execution_time_value)).setText("");
		((TextView) view.findViewById(R.id.created_time_value)).setText("");
		((TextView) view.findViewById(R.id.remark_value)).setText("");
	}

	/*
	 * Refresh all the bound fields
	 */
	private synchronized void refreshFields() {
		Date executionDate = null;
		Date createdDate = null;

		((TextView) view.findViewById(R.id.order_id_value)).setText(order.getOrderId());
		// A code with no entry, or any code before bindLabels has run, falls back to the raw code
		// text.
		String label = statusLabels.get(order.getStatus());
		((TextView) view.findViewById(R.id.status_value)).setText(label != null ? label : order.getStatus());

		String buySellString = "";

		// Only B and S map to the buy and sell labels; any other side, including null, leaves the
		// field empty.
		if ("B".equals(order.getSide())) {
			buySellString = activity.getText(R.string.buy).toString();
		} else if ("S".equals(order.getSide())) {
			buySellString = activity.getText(R.string.sell).toString();
		}

		((TextView) view.findViewById(R.id.side_value)).setText(buySellString);

		((TextView) view.findViewById(R.id.stock_code_value)).setText(order
				.getStockCode());
		((TextView) view.findViewById(R.id.stock_name_value)).setText(stockName);

		TextView orderTypeText = (TextView) view.findViewById(R.id.order_type_value);
		String typeCode = order.getOrderType();

		orderTypeText.setText(OrderTypeMapper.toOrderLabel(activity, typeCode));

		TextView optionText = (TextView) view.findViewById(R.id.price_value);

		// Price is shown only when it parses to a positive float: 12.5 goes through
		// ValueFormatter, while 0, a negative value, null or an empty string give a blank field. A
		// non-empty value that is not a number makes Float.valueOf throw NumberFormatException.
		if ((order.getPrice() != null) && !"".equals(order.getPrice())) {
			float value = Float.valueOf(order.getPrice());

			if (value > 0) {
				ValueFormatter.getInstance();
				optionText.setText(ValueFormatter
						.format(value));
			} else {
				optionText.setText("");
			}
		} else {
			optionText.setText("");
		}

		TextView qtyText = (TextView) view.findViewById(R.id.quantity_value);

		// Unlike price, quantity is formatted even when zero or negative, so 0 is shown through
		// ValueFormatter rather than left blank.
		if ((order.getQuantity() != null) && !"".equals(order.getQuantity())) {
			float value = Float.valueOf(order.getQuantity());

			ValueFormatter.getInstance();
			qtyText.setText(ValueFormatter
					.format(value));
		} else {
			qtyText.setText("");
		}

		((TextView) view.findViewById(R.id.executed_quantity_value)).setText(order.getExecutedQuantity());
		((TextView) view.findViewById(R.id.outstanding_quantity_value)).setText(order.getOutstandingQuantity());
		((TextView) view.findViewById(R.id.validity_value)).setText(order.getValidity());

		// Created time is parsed first; if it throws, the execution time is never parsed and both
		// fields end up blank. If only the execution time fails, the created time still shows.
		try {
			createdDate = parseFormat.parse(order.getCreatedTime());
			executionDate = parseFormat.parse(order.getExecutionTime());
		} catch (ParseException e) {
			// Do nothing
		}

		TextView executionTimeText = (TextView) view.findViewById(R.id.execution_time_value);

		if (executionDate != null) {
			executionTimeText.setText(displayFormat.format(executionDate));
		} else {
			executionTimeText.setText("");
		}

		TextView createdTimeText = (TextView) view.findViewById(R.id.created_time_value);

		if (createdDate != null) {
			createdTimeText.setText(displayFormat.format(createdDate));
		} else {
			createdTimeText.setText("");
		}

		if ("FEX".equals(order.getStatus()) || "PEX".equals(order.getStatus())) {
			executionButton.setVisibility(View.VISIBLE);
		} else {
			executionButton.setVisibility(View.INVISIBLE);
		}

		// A null or empty remark shows the remark_empty string rather than a blank field.
		if ((order.getRemark() != null) && !"".equals(order.getRemark())) {
			((TextView) view.findViewById(R.id.remark_value)).setText(order.getRemark());
		} else {
			((TextView) view.findViewById(R.id.remark_value))
			.setText(R.string.remark_empty);
		}

		// Closes the progress dialog opened by onClick or by OrderTabController, because filling
		// the fields ends that loading step.
		DialogUtil.dismiss(AccountPageState.loadingDialog);
	}

	@Override
	public final View createTabContent(final String arg0) {
		return view;
	}

	/**
	 * Static, so it uses no instance state. When ConnectionManager reports no connection, nothing
	 * is sent and the view keeps its cleared fields. The request is built on the calling thread
	 * and written by a MessageSender on a new thread, so the caller does not block on the stream.
	 */
	public static void fetchOrder(final String orderNumber) {
		RequestSender.getInstance();

		if (ConnectionManager.getInstance().isConnected()) {
			OrderQueryRequest request = new OrderQueryRequest(orderNumber);
			MessageSender msgSender = new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build());
			new Thread(msgSender).start();
		}
	}

	@Override
	public final void onSession(final OrderDetailRecord orderRecord) {
		// Stored before refreshing because both refreshFields and onClick read the record from
		// this field.
		order = orderRecord;
		refreshFields();
	}

	@Override
	public final void onClick(final View currentView) {
		if (currentView.equals(executionButton)) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.msg_loading).toString());

			// The execution records go on the EventBus before the tab switch, because
			// OrderTabController reads this key while handling EXECUTION_DETAIL. order is set by
			// this point, since only refreshFields makes this button visible.
			EventBus.getInstance().put("ORDER_BOOK_ORDER_EXECUTION_RECORD", order.getExecutionRecords());
			parent.onTabSelected("EXECUTION_DETAIL");
		} else if (currentView.equals(historyButton)) {
			// The dialog is kept in shared state so that the page loaded next can dismiss it.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.msg_loading).toString());
			parent.onTabSelected("ORDER_HISTORY");
		}
	}
}
