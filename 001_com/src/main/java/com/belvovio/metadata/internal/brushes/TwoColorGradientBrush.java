/*
 * Linear gradient brush with start and end colour objects and a blend. It relies on the base's
 * default constructor, so the bounds are 0,0 with size 1 by 1 and the angle is 45. The colours
 * live in final fields, and the blend starts from Defaults.defaultBlend().
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Blend;
import com.belvovio.metadata.internal.imaging.raster.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.defaults.Defaults;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class TwoColorGradientBrush extends LinearGradientBase {
	private final Color2 startColor = new Color2();

	public Color2 getStartColor() {
		return this.startColor;
	}

	/**
	 * Copies the held start colour into the caller's object.
	 */
	public void applyStartColor(Color2 color) {
		color.copyFrom(startColor);
	}

	private final Color2 endColor = new Color2();

	public Color2 getEndColor() {
		return this.endColor;
	}

	/**
	 * Copies the held end colour into the caller's object.
	 */
	public void applyEndColor(Color2 color) {
		color.copyFrom(endColor);
	}

	private Blend blend;

	public Blend getBlend() {
		return this.blend;
	}

	public void setBlend(Blend value) {
		Defaults.requireNonNull(value, "value");
		this.blend = value;
	}

	public TwoColorGradientBrush() {
		Color2.getDefaultStart().copyFrom(this.startColor);
		Color2.getDefaultEnd().copyFrom(this.endColor);
		this.blend = Defaults.defaultBlend();
	}
}
