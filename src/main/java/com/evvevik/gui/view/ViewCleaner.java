package com.evvevik.gui.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Tears down a view tree a screen has left: its drawables let go of the views, and every container
 * (the given view included) is emptied. A table cleaned this way takes new rows.
 */
public final class ViewCleaner {

	private ViewCleaner() { }

	public static void clean(View view) {
		if (view == null) {
			return;
		}
		release(view.getBackground());
		if (view instanceof ImageView) {
			release(((ImageView) view).getDrawable());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clean(group.getChildAt(i));
			}
			// an AdapterView's rows belong to its adapter
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	private static void release(Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
		}
	}
}
