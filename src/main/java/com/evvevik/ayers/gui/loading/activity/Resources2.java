/*
 * Holds fixed integer resource ids for the loading page: its layout, its background view and the
 * two background drawables chosen by language.
 */
package com.evvevik.ayers.gui.loading.activity;

public final class Resources2 {

	public static final class Drawables {

		public static final int loadingBackground=0x7f020033;
		public static final int defaultBackground=0x7f020030;
	}

	public static final class Ids {

		public static final int backgroundLayout=0x7f0a004a;
	}

	public static final class Layouts {

		public static final int loadingPage=0x7f03000b;
	}
}
