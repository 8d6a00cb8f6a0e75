/*
 * Warns that the login name is empty, in a title-less dialog whose only button dismisses it. The
 * layout is inflated in onCreate, so confirmButton is null until the dialog is first created.
 * refreshText sets the title, message and button label from string resources, and skips the button
 * until it is assigned.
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

public final class EmptyUserNameWarningDialog extends BaseDialog implements OnClickListener {

    private Button confirmButton;

    public EmptyUserNameWarningDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first; the title feature is then requested before
        // setContentView, which Android requires.
        super.onCreate(savedInstanceState);

        //Gets rid of the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Sets the xml content view
        setContentView(R.layout.empty_user_name_warning_dialog_layout);

        //Finds the confirm button
        this.confirmButton = (Button) this.findViewById(R.id.empty_user_name_warning_dialog_confirm_button);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Only a click on the confirm button, compared by reference, dismisses the dialog.
        if (v == this.confirmButton) this.dismiss();
    }

    @Override
    protected final void refreshText() {
        ((TextView) this.findViewById(R.id.empty_user_name_warning_dialog_title_textview)).setText(R.string.login_page_missing_login_name_dialog_title);
        ((TextView) this.findViewById(R.id.empty_user_name_warning_dialog_message_textview)).setText(R.string.login_page_missing_login_name_dialog_message);
        // The button label is set only after onCreate has found the button; earlier calls update
        // just the two text views.
        if (this.confirmButton != null) this.confirmButton.setText(R.string.yes_button_label);
    }
}
