package com.evvevik.gui.helper;

import android.content.Context;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.PrefKeys;
import com.evvevik.util.common.PreferenceReader;

/**
 * Tag of the list row that stands for the user's own portfolio (code 4002 in ItemAdapter): the id of
 * the default portfolio chosen in the trading settings, -1 when none is chosen.
 */
public final class TagHelper {
	private TagHelper() { }

	public static Object getTag(Context context) {
		return Integer.valueOf(PreferenceReader.read(context, PrefKeys.prefName,
				CredentialStore.getInstance().getUserId() + "|DEFAULT_PORTFOLIO", -1));
	}
}
