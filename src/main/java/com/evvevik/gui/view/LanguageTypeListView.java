package com.evvevik.gui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvevik.cpy.mtrader.activity.R;

/**
 * The language list of the settings pages: one checkable row per language, in the order of the
 * language index (0 en, 1 tc, 2 sc, 3 jp). The labels come from the string array the layout names
 * with android:entries (the free app lists only en, tc and sc), else from R.array.language_types.
 */
public class LanguageTypeListView extends ListView {

	private final int labelsId;
	private final ArrayAdapter<CharSequence> rows;

	public LanguageTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.entries });
		labelsId = attributes.getResourceId(0, R.array.language_types);
		attributes.recycle();
		setChoiceMode(CHOICE_MODE_SINGLE);
		rows = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_single_choice);
		setAdapter(rows);
		updateLanguage(context);
	}

	/** Labels the rows again in the context's current language; the checked row stays. */
	public void updateLanguage(Context context) {
		rows.setNotifyOnChange(false);
		rows.clear();
		for (CharSequence label : context.getResources().getTextArray(labelsId)) {
			rows.add(label);
		}
		rows.notifyDataSetChanged();
	}
}
