/*
 * Shows the status of a cancel reply in a dialog without a title. Its OK button opens a new
 * loading dialog and asks the callback to show the order list again.
 */
package com.evvevik.ayers.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.orderbook.OrderDetailView;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.ui.DialogUtil;

/**
 * Shows the status the server gives a cancelled order (reply 1203). OK shows the loading message
 * and goes back to the order list, which loads again.
 */
public final class ResultDialog extends Dialog implements View.OnClickListener {

	private Activity activity = null;
	private ResultData result = null;
	private AccountPageCallback callback = null;
	private Button okButton = null;

	public ResultDialog(Activity activity, ResultData result, AccountPageCallback callback) {
		super(activity);
		this.activity = activity;
		this.result = result;
		this.callback = callback;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android refuses
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_dialog);

		// A status code that has no entry in statusLabels is shown as the raw code itself.
		String label = OrderDetailView.statusLabels.get(result.getStatusCode());
		((TextView) findViewById(R.id.message_dialog_status_message))
				.setText(label != null ? label : result.getStatusCode());

		okButton = (Button) findViewById(R.id.message_dialog_btn_ok);
		okButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		if (v.equals(okButton)) {
			// The new dialog goes into the shared slot so that whoever handles the reloaded list's
			// reply can find it and dismiss it.
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.loading).toString());
			// When the callback is the order-book container, ORDER_HISTORY makes it clear every
			// inner page, register the list again and ask the server for its orders.
			callback.onTabSelected("ORDER_HISTORY");
			dismiss();
		}
	}
}
