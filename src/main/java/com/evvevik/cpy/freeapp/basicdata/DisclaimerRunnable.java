/*
 * Posted through a handler by RelatedQuoteTab, this runnable opens an InfoDialog in the shared
 * popup slot and registers the owner, whose onDismiss empties that slot again.
 */
package com.evvevik.cpy.freeapp.basicdata;

import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.gui.dialog.InfoDialog;

final class DisclaimerRunnable implements Runnable {
	final RelatedQuoteTab owner;
	
	DisclaimerRunnable(RelatedQuoteTab owner) {
		this.owner = owner;
	}
	
	public final void run() {
		// A non-null slot means a popup is already up, so no second dialog is created.
		if (UiState.popupDialog != null) {
	    	return;
	    }
	    
	    UiState.popupDialog = new InfoDialog(this.owner.activity);
	    UiState.popupDialog.setOnDismissListener(this.owner);
	    if (!UiState.popupDialog.isShowing()) {
	    	UiState.popupDialog.show();
	    }
	}
}
