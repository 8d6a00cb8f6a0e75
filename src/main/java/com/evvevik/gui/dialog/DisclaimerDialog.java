package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * The disclaimer shown by the about page (AboutEvveVikPageActivity), titled with the link's label. The
 * page passes itself as owner; the text needs nothing from it.
 */
public final class DisclaimerDialog extends AlertDialog {

	public DisclaimerDialog(Context context, View.OnClickListener owner) {
		super(context);
		setTitle(context.getText(R.string.about_disclaimer));
		setMessage(context.getText(R.string.disclaimer_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
