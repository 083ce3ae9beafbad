/*
 * Places a custom stroke cap's path at a shape's start point. Each public method picks a cap and
 * an offset vector taken from the shape bounds, then hands them with the origin to the subclass's
 * drawPath.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.outlines;

import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.ShapeTransform;
import com.belvovio.metadata.internal.core.imaging.psd.internal.orientation.Orientation;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.OutlineContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.drawing.PathSink;
import com.belvovio.metadata.internal.core.imaging.psd.internal.effects.PathEffectWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.shapes.ShapeData;

public abstract class AbstractOutlineWriter implements PathEffectWriter {
	/**
	 * Drawing context whose stroke supplies the custom caps; inside the write methods the
	 * ShapeData parameter hides this name.
	 */
	protected final OutlineContext shape;

	protected AbstractOutlineWriter(OutlineContext shape) {

		this.shape = shape;
	}

	@Override
	public void writeOpenPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
		ShapeTransform stroke = this.shape.getStroke().getCustomStartCap();
		float originX = shape.start.getX();
		float originY = shape.start.getY();
		// The open path uses the start cap with the first bounds corner negated, so x1 = 2, y1 =
		// -1 gives (-2, 1); the closed path uses the end cap with the corner unchanged.
		float startX = -shape.bounds.x1;
		float startY = -shape.bounds.y1;
		drawPath(pathSink, stroke, originX, originY, startX, startY);
	}

	@Override
	public void writeClosedPath(PathSink pathSink, ShapeData shape, Orientation.PathOptions options) {
		ShapeTransform stroke = this.shape.getStroke().getCustomEndCap();
		float originX = shape.start.getX();
		float originY = shape.start.getY();
		float startX = shape.bounds.x1;
		float startY = shape.bounds.y1;
		drawPath(pathSink, stroke, originX, originY, startX, startY);
	}

	protected abstract void drawPath(PathSink pathSink, final ShapeTransform stroke, float originX, float originY,
									 float startX, float startY);

	/**
	 * Treats (cos, sin) as a combined rotation and scale and then adds the origin. Callers pass
	 * the scaled offset vector here, so cos 2, sin 0 maps (1, 1) to (originX + 2, originY + 2).
	 */
	protected float transformX(float originX, float cos, float sin, float x, float y) {
		return originX + x * cos - y * sin;
	}

	protected float transformY(float originY, float cos, float sin, float x, float y) {
		return originY + x * sin + y * cos;
	}
}
