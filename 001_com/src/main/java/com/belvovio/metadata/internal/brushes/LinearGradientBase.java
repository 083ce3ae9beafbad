/*
 * Base for linear gradients whose transform is derived from a bounding rectangle. Each constructor
 * and setBounds fill the held bounds, with a zero width or height replaced by 1. They then build a
 * matrix from two opposite corners and install it with setTransform, so the inherited dirty flag
 * is already set after construction. The angle is passed in, taken from the start point's corner,
 * or 45 by default; scaled and flipped are only stored.
 */
package com.belvovio.metadata.internal.brushes;

import com.belvovio.metadata.internal.imaging.raster.drawing.Brush;
import com.belvovio.metadata.internal.imaging.raster.drawing.FloatPoint;
import com.belvovio.metadata.internal.imaging.raster.drawing.StyleContext;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.gradients.GradientMatrixBuilder;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.primitives.Color;
import com.belvovio.metadata.internal.imaging.raster.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster.drawing.system.DataContract;

@DataContract
public abstract class LinearGradientBase extends BrushBase {
	private StyleContext bounds = new StyleContext();

	public StyleContext getBounds() {
		return this.bounds;
	}

	/**
	 * Goes through normalizeBounds, so a zero side becomes 1 in the caller's object as well. The
	 * transform is rebuilt from the new bounds.
	 */
	public void setBounds(StyleContext value) {
		this.normalizeBounds(value);
		this.setTransform(LinearGradientBase.toTransform(this.bounds));
	}

	private float angle;

	public float getAngle() {
		return this.angle;
	}

	public void setAngle(float value) {
		this.angle = value;
	}

	private boolean scaled;

	public boolean isScaled() {
		return this.scaled;
	}

	public void setScaled(boolean value) {
		this.scaled = value;
	}

	private boolean flipped;

	public boolean isFlipped() {
		return this.flipped;
	}

	public void setFlipped(boolean value) {
		this.flipped = value;
	}

	protected LinearGradientBase() {
		this.angle = 45f;
		this.bounds = new StyleContext(0.0f, 0.0f, 1.0f, 1.0f);
		this.setTransform(toTransform(this.bounds));
	}

	protected LinearGradientBase(FloatPoint start, FloatPoint end) {
		this.normalizeBounds(StyleContext.fromPoints(start, end));
		// Normalization changes only width and height, so the left and top used by the corner test
		// are those built from the two points.
		this.angle = LinearGradientBase.computeAngle(this.bounds, start);
		this.setTransform(LinearGradientBase.toTransform(this.bounds));
	}

	protected LinearGradientBase(StyleContext bounds, float angle, boolean isScaled) {
		this.normalizeBounds(bounds);
		this.angle = angle;
		this.scaled = isScaled;
		this.setTransform(LinearGradientBase.toTransform(this.bounds));
	}

	/// Builds the gradient transform for the given bounds; empty bounds give a default transform.
	private static Brush toTransform(StyleContext bounds) {
		// Returns the default transform rather than building one from a rectangle with no area.
		if ((bounds.getWidth() == 0f) || (bounds.getHeight() == 0f)) {
			return new Brush();
		}
		float x1 = bounds.getLeft(), x2 = bounds.getLeft() + bounds.getWidth();
		float y1 = bounds.getTop(), y2 = bounds.getTop() + bounds.getHeight();

		// These are the (left, top + height) and (left + width, top) corners: bounds at 0,0 of
		// size 1 by 1 give posPoint (0, 1) and negPoint (1, 0).
		final PointF2 posPoint = new PointF2(x1, y2), negPoint = new PointF2(x2, y1);
		// Only the matrix is used; the colours handed to the builder are empty.
		final GradientMatrixBuilder gradientMatrixBuilder = new GradientMatrixBuilder(posPoint, negPoint, Color.getEmpty(), Color.getEmpty());

		// The first six array entries are passed in order to the Brush constructor.
		float[] m = gradientMatrixBuilder.build().toArray();
		return new Brush(m[0], m[1], m[2], m[3], m[4], m[5]);
	}

	/// Picks the angle from the corner of the bounds at which the start point lies.
	private static float computeAngle(StyleContext bounds, FloatPoint start) {
		// Uses exact float comparisons. x at left with y at top gives 45, and x at left with
		// another y gives 315. Another x with y at top gives 135, and any other start gives 225.
		if (start.getX() == bounds.getLeft()) {
			if (start.getY() == bounds.getTop()) {
				return 45f;
			} else {
				return 315f;
			}
		} else {
			if (start.getY() == bounds.getTop()) {
				return 135f;
			} else {
				return 225f;
			}
		}
	}

	/// Replaces a zero width or height by 1 and copies the result into the bounds.
	private void normalizeBounds(StyleContext bounds) {
		if (bounds.getWidth() == 0f) {
			bounds.setWidth(1f);
		}
		if (bounds.getHeight() == 0f) {
			bounds.setHeight(1f);
		}
		bounds.copyTo(this.bounds);
	}
}
