package com.evvevik.imagechart.exception;

/**
 * A chart request that cannot be sent: its settings lack a symbol or a size.
 */
public final class ChartRequestException extends Exception {
	private static final long serialVersionUID = 1L;

	public ChartRequestException(String message) {
		super(message);
	}
}
