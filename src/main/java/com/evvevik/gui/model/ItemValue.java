package com.evvevik.gui.model;

/**
 * A list row's value, which ItemAdapter puts on the row as its tag.
 */
public final class ItemValue {
	private final Object value;

	public ItemValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
