/*
 * Linear gradient brush that adds a paint object to the base class's geometry. Each constructor
 * lets the base set bounds, angle and transform first, then assigns the paint from
 * Defaults.defaultBrush(). setGradient passes a new value through Defaults.requireNonNull before
 * storing it.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.BrushPaint;
import com.belvovio.metadata.internal.imaging.raster.drawing.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.drawing.StyleContext;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.defaults.Defaults;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class LinearGradientBrush extends LinearGradientBase {
	private BrushPaint gradient;

	public BrushPaint getGradient() {
		return this.gradient;
	}

	public void setGradient(BrushPaint value) {
		Defaults.requireNonNull(value, "value");
		this.gradient = value;
	}

	public LinearGradientBrush() {
		this.gradient = Defaults.defaultBrush();
	}

	public LinearGradientBrush(FloatPoint start, FloatPoint end) {
		super(start, end);
		this.gradient = Defaults.defaultBrush();
	}

	/**
	 * The flag becomes the base's scaled setting.
	 */
	public LinearGradientBrush(StyleContext bounds, float angle, boolean flag) {
		super(bounds, angle, flag);
		this.gradient = Defaults.defaultBrush();
	}
}
