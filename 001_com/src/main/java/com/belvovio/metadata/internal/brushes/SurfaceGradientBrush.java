/*
 * Point- or path-based gradient brush that adds a paint object. Both constructors let the base
 * store the geometry, then assign the paint from Defaults.defaultBrush(). setGradient checks a new
 * value with Defaults.requireNonNull before storing it.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.BrushPaint;
import com.belvovio.metadata.internal.imaging.raster.drawing.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.drawing.GraphicsPath;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.defaults.Defaults;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class SurfaceGradientBrush extends PointGradientBase {
	private BrushPaint gradient;

	public BrushPaint getGradient() {
		return this.gradient;
	}

	public void setGradient(BrushPaint value) {
		Defaults.requireNonNull(value, "value");
		this.gradient = value;
	}

	public SurfaceGradientBrush(FloatPoint[] points) {
		super(points);
		this.gradient = Defaults.defaultBrush();
	}

	public SurfaceGradientBrush(GraphicsPath path) {
		super(path);
		this.gradient = Defaults.defaultBrush();
	}
}
