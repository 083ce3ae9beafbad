/*
 * Pairs a brush atom and a pen atom with the frame context that receives the shape context; both
 * stay null until set.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.BrushAtom;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ExternalStorageAtom;

class PaintHolder extends FrameContext {
	private BrushAtom brush;
	private ExternalStorageAtom pen;

	public PaintHolder(ShapeContext shapeContext) {
		super(shapeContext);
	}

	/**
	 * Sets both references together and stores arguments as given, without copying or checking
	 * them.
	 */
	final void setBrushAndPen(BrushAtom brush, ExternalStorageAtom pen) {
		this.brush = brush;
		this.pen = pen;
	}

	final BrushAtom getBrush() {
		return brush;
	}

	final ExternalStorageAtom getPen() {
		return pen;
	}
}
