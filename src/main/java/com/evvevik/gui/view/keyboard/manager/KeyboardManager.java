package com.evvevik.gui.view.keyboard.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;

/**
 * The app's on-screen keypad for the price, quantity, stock code and index fields (which take no
 * system keyboard). One keypad at a time, at the bottom of the screen or dialog that holds the field:
 * mode 2 has the digits, mode 3 also a decimal point. Each key edits the field and is then reported to
 * the listener (keys in KeyboardListener); Back (11) also closes the keypad, Enter (15) is left to the
 * listener.
 */
public final class KeyboardManager implements View.OnClickListener {

	private static final byte KEY_POINT = 10;
	private static final byte KEY_BACK = 11;
	private static final byte KEY_DELETE = 12;
	private static final byte KEY_ENTER = 15;

	private static final KeyboardManager instance = new KeyboardManager();

	private PopupWindow keypad = null;
	/** the activity or dialog that opened the keypad */
	private Object owner = null;
	private EditText input = null;
	private KeyboardListener listener = null;

	private KeyboardManager() { }

	public static KeyboardManager getInstance() {
		return instance;
	}

	public void showKeyboard(Activity activity, KeyboardListener listener, EditText input, short mode) {
		show(activity, listener, input, mode);
	}

	public void showKeyboard(Dialog dialog, KeyboardListener listener, EditText input, short mode) {
		show(dialog, listener, input, mode);
	}

	public void hideKeyboard() {
		if (keypad != null) {
			keypad.dismiss();
		}
		keypad = null;
		owner = null;
		input = null;
		listener = null;
	}

	/** Closes the keypad if the activity opened it (the activity is going away). */
	public void detach(Activity activity) {
		if (owner == activity) {
			hideKeyboard();
		}
	}

	private void show(Object owner, KeyboardListener listener, EditText input, short mode) {
		hideKeyboard();
		this.owner = owner;
		this.input = input;
		this.listener = listener;
		final PopupWindow window = new PopupWindow(buildKeys(input.getContext(), mode),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		keypad = window;
		final View screen = input.getRootView();
		Runnable open = new Runnable() {
			public void run() {
				// not when the keypad was closed or replaced meanwhile
				if (keypad == window) {
					window.showAtLocation(screen, Gravity.BOTTOM, 0, 0);
				}
			}
		};
		if (screen.getWindowToken() != null) {
			open.run();
		} else {
			// a dialog opening the keypad from onCreate is not on screen yet
			screen.post(open);
		}
	}

	private View buildKeys(Context context, short mode) {
		LinearLayout keys = new LinearLayout(context);
		keys.setOrientation(LinearLayout.VERTICAL);
		keys.addView(row(context, "1", (byte) 1, "2", (byte) 2, "3", (byte) 3));
		keys.addView(row(context, "4", (byte) 4, "5", (byte) 5, "6", (byte) 6));
		keys.addView(row(context, "7", (byte) 7, "8", (byte) 8, "9", (byte) 9));
		keys.addView(row(context, mode == 3 ? "." : null, KEY_POINT, "0", (byte) 0,
				context.getString(R.string.keyboard_delete_key), KEY_DELETE));
		keys.addView(row(context, context.getString(R.string.keyboard_back_key), KEY_BACK, null, (byte) 0,
				context.getString(R.string.keyboard_enter_key), KEY_ENTER));
		return keys;
	}

	/** Three keys; a null label leaves its place empty. */
	private LinearLayout row(Context context, String label1, byte key1, String label2, byte key2, String label3, byte key3) {
		LinearLayout row = new LinearLayout(context);
		String[] labels = { label1, label2, label3 };
		byte[] codes = { key1, key2, key3 };
		for (int i = 0; i < 3; i++) {
			View cell;
			if (labels[i] == null) {
				cell = new View(context);
			} else {
				Button key = new Button(context);
				key.setText(labels[i]);
				key.setTag(Byte.valueOf(codes[i]));
				key.setOnClickListener(this);
				cell = key;
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	@Override
	public void onClick(View key) {
		EditText field = input;
		KeyboardListener told = listener;
		if (field == null) {
			return;
		}
		byte code = ((Byte) key.getTag()).byteValue();
		Editable text = field.getText();
		int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
		int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
		if (start < 0) {
			// no cursor: type at the end
			start = text.length();
			end = start;
		}
		if (code <= 9) {
			text.replace(start, end, Integer.toString(code));
		} else if (code == KEY_POINT) {
			text.replace(start, end, ".");
		} else if (code == KEY_DELETE) {
			if (start < end) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (code == KEY_BACK) {
			hideKeyboard();
		}
		if (told != null) {
			told.onKeyPressed(field, code);
		}
	}
}
