/*
 * Stores one primitive float, boxed into the field, and reports it as its plot value, so it is
 * never null.
 */
package com.lanratec.view.domain;

public class Point implements Plottable {
	private Float value;
	
	public Point(float value) {
		this.value = value;
	}
	
	@Override
	public Float getPlotValue() { return value; }
}
