/*
 * Brush data holding one hatch colour object in a final field. The no-argument constructor keeps a
 * fresh Color2, and the other copies the given colour into it.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.raster.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public final class HatchBrush extends Brush2 {
	private final Color2 hatchColors = new Color2();

	public Color2 getHatchColors() {
		return this.hatchColors;
	}

	public HatchBrush() {
	}

	public HatchBrush(Color2 color) {
		this.hatchColors.copyFrom(color);
	}
}
