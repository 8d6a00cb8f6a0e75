package com.evvevik.util.ui;

import java.util.Locale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * Screen helpers shared by every page: short messages, loading and alert dialogs, the display
 * language, and dp to pixel conversion.
 */
public final class DialogUtil {
	private DialogUtil() { }

	/** A short message over the screen; works with the application context too. */
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Switches the resources of the app to the given language. */
	public static void setLocale(Locale locale, Context context) {
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** A loading dialog with the message, not yet shown. */
	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}

	/** A loading dialog with the message, shown. */
	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = createProgressDialog(context, message);
		dialog.show();
		return dialog;
	}

	public static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** An alert with an optional title, the message and one button. */
	public static AlertDialog showAlert(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener, int buttons) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (title != null) {
			builder.setTitle(title);
		}
		if (buttons > 0) {
			builder.setPositiveButton(button, listener);
		}
		return builder.show();
	}

	public static AlertDialog showError(Context context, String message, boolean cancelable) {
		return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** True for a trading status the quote feed gives a known code (an unknown code has none). */
	public static boolean isValid(String status) {
		return status != null && status.trim().length() > 0;
	}

	/** True for a non-empty string of digits. */
	public static boolean isNumeric(String text) {
		if (text == null || text.length() == 0) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
