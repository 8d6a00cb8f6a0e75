package com.evvevik.gui.model;

/**
 * A list row's code, which ItemAdapter puts on the row as its tag.
 */
public final class CodeValue {
	private final String code;

	public CodeValue(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
