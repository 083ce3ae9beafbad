/*
 * Brush data holding start and end colour objects and a blend count. Both colours live in final
 * fields, so they are never replaced: they are changed in place through the object a getter
 * returns, or read out into a caller's object with the apply methods.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.raster.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class BlendBrush extends Brush2 {
	private final Color2 startColors = new Color2();

	public Color2 getStartColors() {
		return this.startColors;
	}

	/**
	 * Copies the held start colours into the caller's object.
	 */
	public void applyStartColors(Color2 color) {
		color.copyFrom(startColors);
	}

	private final Color2 endColors = new Color2();

	public Color2 getEndColors() {
		return this.endColors;
	}

	public void applyEndColors(Color2 color) {
		color.copyFrom(endColors);
	}

	private int blendCount;

	public int getBlendCount() {
		return this.blendCount;
	}

	/**
	 * No range check is made, so zero or a negative count is stored as given.
	 */
	public void setBlendCount(int value) {
		this.blendCount = value;
	}
}
