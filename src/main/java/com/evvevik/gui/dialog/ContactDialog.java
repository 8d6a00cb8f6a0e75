package com.evvevik.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * EvveVik's contact details (the same as on the free app's about-EvveVik page), opened from the
 * contact link of AboutEvveVikPageActivity. The page passes itself as owner; the text needs nothing
 * from it.
 */
public final class ContactDialog extends AlertDialog {

	public ContactDialog(Context context, View.OnClickListener owner) {
		super(context);
		setTitle(context.getText(R.string.about_contact));
		setMessage(context.getText(R.string.about_evvevik_page_phone_label) + ": " + context.getText(R.string.about_evvevik_page_phone)
				+ "\n" + context.getText(R.string.about_evvevik_page_fax_label) + ": " + context.getText(R.string.about_evvevik_page_fax)
				+ "\n" + context.getText(R.string.about_evvevik_page_email_label) + ": " + context.getText(R.string.about_evvevik_page_email)
				+ "\n" + context.getText(R.string.about_evvevik_page_web_site_label) + ": " + context.getText(R.string.about_evvevik_page_web_site));
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (DialogInterface.OnClickListener) null);
	}
}
