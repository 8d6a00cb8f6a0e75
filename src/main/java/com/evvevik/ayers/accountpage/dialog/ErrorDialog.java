package com.evvevik.ayers.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.OrderCancelRequest;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.ui.DialogUtil;

/**
 * Asks whether to cancel the order with the given number (the row action dialog's cancel). OK
 * shows the pending message and sends the cancel (1203); the order list shows the server's result
 * in ResultDialog. Without a connection nothing is sent and the pending message closes again. Back
 * leaves the order alone.
 */
public final class ErrorDialog extends Dialog implements View.OnClickListener {

	private Activity activity = null;
	private String orderNo = null;
	private Button okButton = null;

	public ErrorDialog(Activity activity, String orderNo) {
		super(activity);
		this.activity = activity;
		this.orderNo = orderNo;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.cancel);
		setContentView(R.layout.message_dialog);

		((TextView) findViewById(R.id.message_dialog_status_message))
				.setText(activity.getText(R.string.order_id) + ": " + orderNo);

		okButton = (Button) findViewById(R.id.message_dialog_btn_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		if (v.equals(okButton)) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.pending_message).toString());

			if (ConnectionManager.getInstance().isConnected()) {
				OrderCancelRequest request = new OrderCancelRequest(orderNo, "");
				new Thread(new MessageSender(ConnectionManager.getInstance().getOutputStream(), request.build())).start();
			} else {
				DialogUtil.dismiss(AccountPageState.loadingDialog);
			}
			dismiss();
		}
	}
}
