package com.evvevik.cpy.freeapp.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;

/**
 * Watches a login field: its clear button shows only while the field holds text, and the given
 * remember boxes (either may be null) are unchecked when the field is emptied.
 */
public final class ClearButtonTextWatcher implements TextWatcher {

	private final ImageButton clearButton;
	private final CheckedTextView firstBox;
	private final CheckedTextView secondBox;

	public ClearButtonTextWatcher(ImageButton clearButton, CheckedTextView firstBox,
			CheckedTextView secondBox) {
		this.clearButton = clearButton;
		this.firstBox = firstBox;
		this.secondBox = secondBox;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
			if (firstBox != null) {
				firstBox.setChecked(false);
			}
			if (secondBox != null) {
				secondBox.setChecked(false);
			}
		}
	}
}
