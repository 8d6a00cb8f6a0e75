/*
 * Shows an untitled popup with the status message for one order snapshot and, when OK is pressed,
 * shows a progress dialog, switches the account page to the order history tab and closes itself.
 * The message is looked up in OrderDetailView.statusLabels by the snapshot's status code, and the
 * raw code is shown when no label matches.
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
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.ui.DialogUtil;

public final class MessageDialog extends Dialog implements View.OnClickListener { 
	
	/**
	 * displays the dialog popup containing the
	 * status message based on the order status code
	 */

	private Button okButton = null;;
	private OrderSnapshot statusInfo = null;;
	private AccountPageCallback callback = null;
	private Activity activity = null;

	public MessageDialog(Activity context, OrderSnapshot statusInfo, AccountPageCallback callback) { 
		super(context); 
		this.activity = context;
		this.callback = callback;
		this.statusInfo = statusInfo;
		
	} 

	@Override 
	protected final void onCreate(final Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// Android requires window features to be requested before setContentView, or it throws an
		// AndroidRuntimeException, so these two calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.message_dialog); 


		// A null or empty status code leaves the message view with whatever text the layout
		// defines.
		if(statusInfo.getStatusCode() != null && !"".equals(statusInfo.getStatusCode())){
			TextView tv = (TextView) findViewById(R.id.message_dialog_status_message);
			String label = OrderDetailView.statusLabels.get(statusInfo.getStatusCode());
			tv.setText(label != null ? label : statusInfo.getStatusCode());
		}
	
		okButton = (Button) findViewById(R.id.message_dialog_btn_ok);
		okButton.setOnClickListener(this);


	} 

	@Override
	public final void onClick(final View v) {
		
		// Only the OK button has this dialog as its listener, so other views never reach this
		// branch.
		if(v.equals(okButton)){
			
			// The progress dialog is stored in the shared AccountPageState field rather than held
			// here, because this dialog is dismissed right after and cannot close it later.
			AccountPageState.loadingDialog = DialogUtil
					.showProgressDialog(
							activity,
							activity.getText(
									R.string.pending_message)
									.toString());
		
			callback.onTabSelected("ORDER_HISTORY");
			dismiss();

		}
	}
}
