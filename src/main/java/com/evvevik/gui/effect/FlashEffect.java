package com.evvevik.gui.effect;

import java.util.WeakHashMap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Briefly highlights a price label whose value has just changed: its background turns a highlight
 * colour for FLASH_MILLIS and then gets its own background back.
 */
public final class FlashEffect {

	private static final long FLASH_MILLIS = 500;
	private static final int HIGHLIGHT = Color.DKGRAY;

	private static final FlashEffect instance = new FlashEffect();

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the own background of each label that is lit now */
	private final WeakHashMap<TextView, Drawable> lit = new WeakHashMap<TextView, Drawable>();

	private FlashEffect() { }

	public static FlashEffect getInstance() {
		return instance;
	}

	/**
	 * Flashes the label's background. The callers pass style 0 (background) and repeat false (one
	 * flash), the only form there is.
	 */
	public void flash(Activity activity, final TextView view, int style, boolean repeat) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!lit.containsKey(view)) {
					lit.put(view, view.getBackground());
				}
				// a drawable of its own: setBackgroundColor would recolour the label's own one
				view.setBackgroundDrawable(new ColorDrawable(HIGHLIGHT));
				handler.postDelayed(new Runnable() {
					public void run() {
						if (lit.containsKey(view)) {
							view.setBackgroundDrawable(lit.remove(view));
						}
					}
				}, FLASH_MILLIS);
			}
		});
	}
}
