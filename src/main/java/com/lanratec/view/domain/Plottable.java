/*
 * Declares one accessor through which an object supplies a boxed Float to plot.
 */
package com.lanratec.view.domain;

public interface Plottable {
	public Float getPlotValue();
}
