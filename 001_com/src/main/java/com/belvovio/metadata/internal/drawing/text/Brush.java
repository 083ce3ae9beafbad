/*
 * Abstract paint source used by GraphicsRenderer, which calls createPaint when drawing. Subclasses
 * supply the Paint and its key, and each brush holds a Matrix2D transform read through
 * copyTransform and written through setTransform.
 */
package com.belvovio.metadata.internal.drawing.text;

import com.belvovio.metadata.internal.core.imaging.common.awt.drawing.text.drawing2d.Matrix2D;

import java.awt.Paint;

public abstract class Brush implements Cloneable {
	private Matrix2D transform = new Matrix2D();

	public abstract Object getPaintKey();

	public abstract void reset();

	public abstract Paint createPaint();

	public abstract void invalidate();

	protected Matrix2D copyTransform() {
		return this.transform.copy();
	}

	protected void setTransform(Matrix2D matrix) {
		matrix.copyTo(this.transform);
	}
}
