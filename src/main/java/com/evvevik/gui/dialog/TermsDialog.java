package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * The terms of use shown by the about page (AboutEvveVikPageActivity), titled with the link's label. The
 * page passes itself as owner; the text needs nothing from it.
 */
public final class TermsDialog extends AlertDialog {

	public TermsDialog(Context context, View.OnClickListener owner) {
		super(context);
		setTitle(context.getText(R.string.about_terms));
		setMessage(context.getText(R.string.terms_dialog_message));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
