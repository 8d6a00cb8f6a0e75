package com.evvevik.gui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables of the app's resources, for the pages that colour table cells.
 */
public final class DrawableLoader {

	private static final DrawableLoader instance = new DrawableLoader();

	private DrawableLoader() { }

	public static DrawableLoader getInstance() {
		return instance;
	}

	public Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id);
	}
}
