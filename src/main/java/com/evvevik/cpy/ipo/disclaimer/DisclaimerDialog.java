/*
 * Shows a title-less dialog with a disclaimer page in a WebView and an agree button; the decline
 * button is hidden. onCreate wires up the views. loadDisclaimer labels the buttons and loads the
 * local HTML file for the stored language, and it must be called after the dialog is created so
 * the fields are set. Either button only dismisses the dialog.
 */
package com.evvevik.cpy.ipo.disclaimer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.evvevik.cpy.ipo.R;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;

public final class DisclaimerDialog extends Dialog implements View.OnClickListener {

	private Button agreeButton = null;
	private Button declineButton = null;
	private WebView disclaimerWebView = null;

	public DisclaimerDialog(Context context) {
		super(context);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.disclaimer_dialog);

		// Any failure finding or setting up the views is only printed, and fields not yet assigned
		// stay null.
		try {
			agreeButton = (Button) findViewById(R.id.agreeButton);
			agreeButton.setOnClickListener(this);
			declineButton = (Button) findViewById(R.id.declineButton);
			declineButton.setOnClickListener(this);
			declineButton.setVisibility(View.GONE);
			disclaimerWebView = (WebView) findViewById(R.id.disclaimerWebView);

			disclaimerWebView.getSettings().setJavaScriptEnabled(true);
			disclaimerWebView.getSettings().setBuiltInZoomControls(false);
			disclaimerWebView.getSettings().setSupportZoom(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void loadDisclaimer() {
		agreeButton.setText(R.string.acceptLabel);
		agreeButton.setText(R.string.agreeLabel);
		declineButton.setText(R.string.declineLabel);

		// The stored language defaults to 1 here. Values 0, 1 and 2 pick the en, tc and sc asset,
		// and any other value loads nothing.
		final int language = PreferenceReader.read(getContext(), PrefKeys.prefName, "LANGUAGE", 1);

		switch (language) {
		case 0:
			disclaimerWebView.loadUrl("file:///android_asset/eipo_disclaimer_en.html");
			break;
		case 1:
			disclaimerWebView.loadUrl("file:///android_asset/eipo_disclaimer_tc.html");
			break;
		case 2:
			disclaimerWebView.loadUrl("file:///android_asset/eipo_disclaimer_sc.html");
			break;
		}
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(declineButton)) {
			dismiss();
		} else if (v.equals(agreeButton)) {
			dismiss();
		}
	}
}
