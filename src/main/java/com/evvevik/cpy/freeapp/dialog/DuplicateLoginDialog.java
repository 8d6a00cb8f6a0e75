/*
 * Shows a title-less dialog that is built entirely in its constructor. Its confirm button passes
 * the click to the DuplicateLoginListener given at construction, and the dialog never dismisses
 * itself. refreshText is empty, so the texts stay as the layout defines them.
 */
package com.evvevik.cpy.freeapp.dialog;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cpy.freeapp.listener.DuplicateLoginListener;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.BaseDialog;

public final class DuplicateLoginDialog extends BaseDialog implements OnClickListener {

    private Button confirmButton = null;
    private DuplicateLoginListener listener = null;

    /**
     * The title feature is requested before setContentView because Android only accepts window
     * feature requests before the content is set.
     */
    public DuplicateLoginDialog(Context context, DuplicateLoginListener inputListener) {
        super(context);
        listener = inputListener;

        //Gets rid of the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Sets the xml content view
        setContentView(R.layout.duplicate_login_detected_dialog_layout);

        // Find the confirm button
        this.confirmButton = (Button) this.findViewById(R.id.duplicate_logon_detected_confirm_button);
        this.confirmButton.setOnClickListener(this);
    }

    @Override
    protected final void refreshText() {
    }

    @Override
    public final void onClick(View v) {
        // Only the confirm button notifies the listener, which is called without a null check and
        // so must be supplied non-null.
        if (v.equals(this.confirmButton)) {
            this.listener.onConfirm();
        }
    }
}
