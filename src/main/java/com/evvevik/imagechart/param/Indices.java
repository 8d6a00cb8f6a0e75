package com.evvevik.imagechart.param;

/**
 * The Hong Kong indices the chart screen offers, one field each: IndexListPanel lists as many
 * rows as there are fields.
 */
public interface Indices {
	String HSI = "HSI";
	String HSCEI = "HSCEI";
	String HSCCI = "HSCCI";
	String HSF = "HSF";
	String HSU = "HSU";
	String HSP = "HSP";
	String HSC = "HSC";
}
