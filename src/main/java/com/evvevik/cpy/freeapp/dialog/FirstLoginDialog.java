/*
 * Builds a one-button notice dialog. onCreate lays it out and wires the confirm button.
 * refreshText fills the title, message and button label from string resources. Only a click on the
 * confirm button does anything: it saves the flag, closes the dialog and hands control back to the
 * listener.
 */
package com.evvevik.cpy.freeapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.listener.GuiActionListener;
import com.evvevik.util.common.PreferenceReader;

/**
 * Notice shown on the first login tap. Confirm records FIRST_LOGIN=false, so the notice is not
 * shown again, and goes on with the login.
 */
public final class FirstLoginDialog extends BaseDialog implements OnClickListener {

    private Button confirmButton;
    /**
     * onClick calls this without a null check, so the constructor must be given a non-null
     * listener.
     */
    private GuiActionListener listener = null;

    public FirstLoginDialog(Context context, GuiActionListener inputListener) {
        super(context);
        listener = inputListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before any content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.first_login_dialog_layout);

        this.confirmButton = (Button) this.findViewById(R.id.first_login_dialog_confirm_button);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v == this.confirmButton) {
            // The flag is written before dismiss and doLogin, so it is already stored when the
            // login flow starts.
            PreferenceReader.write(getContext(), PrefKeys.prefName, "FIRST_LOGIN", false);
            dismiss();
            this.listener.doLogin();
        }
    }

    @Override
    protected final void refreshText() {
        ((TextView) this.findViewById(R.id.first_login_dialog_title_textview)).setText(R.string.first_login_dialog_title);
        ((TextView) this.findViewById(R.id.first_login_dialog_message_textview)).setText(R.string.first_login_dialog_message);
        // confirmButton is assigned only in onCreate and is null until then, which is what this
        // guard skips.
        if (this.confirmButton != null) this.confirmButton.setText(R.string.yes_button_label);
    }
}
