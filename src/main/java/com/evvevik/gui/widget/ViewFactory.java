package com.evvevik.gui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.util.ui.DialogUtil;

/**
 * The views of the header bar that ButtonBarBuilder lays out in a page's header panel (a
 * RelativeLayout), and the placing rules it uses. Each factory adds its view to the panel, vertically
 * centred, under the fixed id by which ButtonBarBuilder and the pages find it again: trade 109,
 * secondary 1109, caption 100, right (back) 102, aux 101, side 103, hidden 104, alt 106.
 */
public final class ViewFactory {

	private ViewFactory() { }

	/** The trade button. */
	public static Button newButton(Context context, View panel) {
		Button button = add(new Button(context), panel, 109);
		button.setText(R.string.header_trade_button);
		return button;
	}

	public static Button newSecondaryButton(Context context, View panel) {
		return add(new Button(context), panel, 1109);
	}

	/** The back button of the header. */
	public static Button newRightButton(Context context, View panel) {
		Button button = add(new Button(context), panel, 102);
		button.setText(R.string.back);
		return button;
	}

	public static Button newAuxButton(Context context, View panel) {
		return add(new Button(context), panel, 101);
	}

	public static Button newSideButton(Context context, View panel) {
		return add(new Button(context), panel, 103);
	}

	public static Button newHiddenButton(Context context, View panel) {
		return add(new Button(context), panel, 104);
	}

	public static Button newAltButton(Context context, View panel) {
		return add(new Button(context), panel, 106);
	}

	/** A button the caller labels, without a fixed id. */
	public static Button newTextButton(Context context, View panel) {
		return add(new Button(context), panel, View.NO_ID);
	}

	/** The caption, centred in the panel. */
	public static TextView newLabel(Context context, View panel) {
		TextView label = add(new TextView(context), panel, 100);
		label.setGravity(Gravity.CENTER);
		rule(label, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return label;
	}

	/** The caption over the width left to it by its anchors. */
	public static TextView newWideLabel(Context context, View panel) {
		TextView label = add(new TextView(context), panel, 100);
		label.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = params(label);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		label.setLayoutParams(params);
		return label;
	}

	/** Fresh params for a view that is put back into the panel: wrapped and vertically centred. */
	public static RelativeLayout.LayoutParams newParams(Context context, View panel) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		return params;
	}

	/** At the right edge of the panel. */
	public static void pinToParent(View view, View panel) {
		rule(view, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
	}

	/** At the left edge of the panel. */
	public static void alignWithParent(View view, View panel) {
		rule(view, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	}

	/** right follows left, on its right side. */
	public static void chainTo(View left, View right) {
		rule(right, RelativeLayout.RIGHT_OF, left.getId());
	}

	/** view sits on the left side of target. */
	public static void anchorTo(View view, View target) {
		rule(view, RelativeLayout.LEFT_OF, target.getId());
	}

	/** The caption fills the space between left and right, its text centred. */
	public static void centerBetween(View left, View right, View caption) {
		RelativeLayout.LayoutParams params = params(caption);
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.addRule(RelativeLayout.RIGHT_OF, left.getId());
		params.addRule(RelativeLayout.LEFT_OF, right.getId());
		caption.setLayoutParams(params);
		if (caption instanceof TextView) {
			((TextView) caption).setGravity(Gravity.CENTER);
		}
	}

	/** Left and right margins, in dp. */
	public static void setEdgeSpacing(View view, int left, int right) {
		RelativeLayout.LayoutParams params = params(view);
		params.leftMargin = DialogUtil.dpToPx(view.getContext(), left);
		params.rightMargin = DialogUtil.dpToPx(view.getContext(), right);
		view.setLayoutParams(params);
	}

	private static <T extends View> T add(T view, View panel, int id) {
		view.setId(id);
		((ViewGroup) panel).addView(view, newParams(view.getContext(), panel));
		return view;
	}

	private static void rule(View view, int verb, int anchor) {
		RelativeLayout.LayoutParams params = params(view);
		params.addRule(verb, anchor);
		view.setLayoutParams(params);
	}

	private static RelativeLayout.LayoutParams params(View view) {
		if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			return (RelativeLayout.LayoutParams) view.getLayoutParams();
		}
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
