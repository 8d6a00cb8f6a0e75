package com.evvevik.feed.model;

import java.util.ArrayList;

/**
 * The world index quotes of one IndexQuoteHandler document: one Entry per Index element, and the
 * document's LastUpd text.
 */
public final class IndexQuote {
	private final ArrayList<Entry> items = new ArrayList<Entry>();
	private String updateTime = "";

	public final void setLastUpdate(String updateTime) {
		this.updateTime = updateTime;
	}

	public final String getUpdateTime() {
		return updateTime;
	}

	public final void setQuote(String symbol, String desp, String chiDesp, String cnDesp, String jpDesp, float last, float change, float pctChange, float open, float high, float low, long volume) {
		// The page shows the three names, last, change and % change; the other values are not kept.
		items.add(new Entry(desp, chiDesp, cnDesp, last, change, pctChange));
	}

	public final ArrayList<Entry> getItems() {
		return items;
	}

	public static final class Entry {
		private final String nameEn;
		private final String nameTc;
		private final String nameSc;
		private final float nominal;
		private final float change;
		private final float pctChange;

		Entry(String nameEn, String nameTc, String nameSc, float nominal, float change, float pctChange) {
			this.nameEn = nameEn;
			this.nameTc = nameTc;
			this.nameSc = nameSc;
			this.nominal = nominal;
			this.change = change;
			this.pctChange = pctChange;
		}

		public final String getNameEn() {
			return nameEn;
		}

		public final String getNameTc() {
			return nameTc;
		}

		public final String getNameSc() {
			return nameSc;
		}

		public final float getNominal() {
			return nominal;
		}

		public final float getChange() {
			return change;
		}

		public final float getPctChange() {
			return pctChange;
		}
	}
}
