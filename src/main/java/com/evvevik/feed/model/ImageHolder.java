package com.evvevik.feed.model;

import android.graphics.drawable.BitmapDrawable;

/**
 * The chart image of one code, kept by ImageCache and filled by ImageLoadTask.
 */
public final class ImageHolder {
	private final String code;
	private BitmapDrawable drawable = null;
	private Object listener = null;

	public ImageHolder(String code) {
		this.code = code;
	}

	public final String getCode() {
		return code;
	}

	public final BitmapDrawable getDrawable() {
		return drawable;
	}

	public final void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
	}

	public final void setListener(Object listener) {
		this.listener = listener;
	}
}
