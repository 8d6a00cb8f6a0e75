/*
 * Builds a new horizontal TranslateAnimation for each flip, lasting 300 ms, with positions given
 * as fractions of the parent's width.
 */
package com.evvevik.cpy.freeapp.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the view flippers: "next" moves the pages to the left, "previous" to the
 * right.
 */
public final class AnimationUtil {

	private static final long DURATION = 300L;

	private AnimationUtil() {
	}

	public static Animation nextInAnimation() {
		return slide(1.0f, 0.0f);
	}

	public static Animation nextOutAnimation() {
		return slide(0.0f, -1.0f);
	}

	public static Animation previousInAnimation() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation previousOutAnimation() {
		return slide(0.0f, 1.0f);
	}

	/**
	 * X runs from fromX to toX parent widths and Y stays at 0. For example, nextIn goes from 1.0
	 * (one width to the right) to 0.0 (in place).
	 */
	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
