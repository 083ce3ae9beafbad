/*
 * Maps a direction through a pen matrix to get an outline point and its negation; only
 * locateForward is overridden here.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.pens;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.geometry.PenMatrix;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.outlines.OutlinePoint;

/**
 * Pen shape whose outline points come from a pen matrix.
 */
public class MatrixShape extends PenShapeBase {
	private PenMatrix matrix;

	public MatrixShape(PenMatrix matrix) {
		this.matrix = matrix;
	}

	@Override
	public OutlinePoint locateForward(float x, float y) {
		OutlinePoint o = new OutlinePoint();
		// A zero vector skips the transform and yields the origin, so (0,0) never reaches the
		// matrix.
		if (x * x + y * y == 0) {
			o.x = 0;
			o.y = 0;
		} else {
			float[] pt = matrix.transform(x, y);
			o.x = (pt[0]);
			o.y = (pt[1]);
		}
		o.negX = (-o.x);
		o.negY = (-o.y);
		return o;
	}
}
