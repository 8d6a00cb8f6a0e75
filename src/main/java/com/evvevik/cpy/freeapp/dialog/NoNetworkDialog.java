/*
 * Tells the user no network was found, in a title-less dialog whose views are created in onCreate.
 * The confirm click is handed to the GuiDialogListener passed at construction through
 * dismissNetworkDialog. refreshText loads the title, message and button label from string
 * resources, and sets the button label only once onCreate has found the button.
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
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.listener.GuiDialogListener;

/**
 * Dialog shown when no network is found. Confirm does not dismiss the dialog; the GuiDialogListener
 * decides what follows.
 */
public final class NoNetworkDialog extends BaseDialog implements OnClickListener {

    private Button confirmButton;
    /**
     * Supplied at construction and called on every confirm click without a null check, so it must
     * not be null.
     */
    private GuiDialogListener listener = null;

    public NoNetworkDialog(Context context, GuiDialogListener inputListener) {
        super(context);
        listener = inputListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before setContentView, because Android rejects window feature
        // requests after the content is set.
        super.onCreate(savedInstanceState);

        //Gets rid of the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Sets the xml content view
        setContentView(R.layout.no_network_detected_dialog_layout);

        //Finds the confirm button
        this.confirmButton = (Button) this.findViewById(R.id.no_network_detected_dialog_confirm_button);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // A reference comparison restricts the callback to the confirm button; the dialog itself
        // calls neither dismiss nor hide here.
        if (v == this.confirmButton) this.listener.dismissNetworkDialog();
    }

    @Override
    protected final void refreshText() {
        ((TextView) this.findViewById(R.id.no_network_detected_dialog_title_textview)).setText(R.string.login_fail_network_dialog_title);
        ((TextView) this.findViewById(R.id.no_network_detected_dialog_message_textview)).setText(R.string.login_fail_network_dialog_message);
        // The null check covers refreshText calls made before onCreate has assigned confirmButton.
        if (this.confirmButton != null) this.confirmButton.setText(R.string.yes_button_label);
    }
}
