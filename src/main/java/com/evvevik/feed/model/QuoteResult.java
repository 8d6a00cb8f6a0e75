/*
 * Holds a growable list of QuoteItem values, each an unchangeable record of id, code, name and
 * detail flag.
 */
package com.evvevik.feed.model;

import java.util.ArrayList;

/**
 * The local index list read by ReplyParser, in the order the server lists it.
 */
public final class QuoteResult {
	/**
	 * getItems returns this list itself, not a copy, so the parser appends to it directly and
	 * every caller shares it.
	 */
	private final ArrayList<QuoteItem> items = new ArrayList<QuoteItem>();

	public final ArrayList<QuoteItem> getItems() {
		return items;
	}

	public static final class QuoteItem {
		private final int id;
		private final String code;
		private final String name;
		private final int detailFlag;

		public QuoteItem(int id, String code, String name, int detailFlag) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.detailFlag = detailFlag;
		}

		public final int getId() {
			return id;
		}

		public final String getCode() {
			return code;
		}

		public final String getName() {
			return name;
		}

		public final int getDetailFlag() {
			return detailFlag;
		}
	}
}
