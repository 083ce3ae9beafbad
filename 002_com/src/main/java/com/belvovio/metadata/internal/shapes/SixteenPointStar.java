/*
 * Builds a sixteen-pointed star outline inside the given bounds as a chain of straight segments.
 * Outer vertices lie on the ellipse that fills the bounds. Inner vertices lie on a concentric
 * ellipse whose depth comes from the geometry's first adjust value, or from a default when there
 * is none.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class SixteenPointStar extends ShapeBase2 {

	SixteenPointStar(RenderContext2 renderContext, float x, float y, ShapeOptions shapeOptions) throws Exception {
		super(renderContext, x, y, shapeOptions);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float amount = 0;
		float inset = 0;

		// Every branch gives h * value / 100000, because the minimum is h when w > h and the
		// maximum is h otherwise; the default 38542 with h = 100 gives about 38.54.
		if (ShapeContext.getGeometry() != null) {
			if (ShapeContext.getGeometry().adjustValues.size() > 0) {
				if (w > h) {
					inset = (Math.min(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
				} else {
					inset = (Math.max(w, h) * NumberConverter.toFloat(ShapeContext.getGeometry().adjustValues.get(0))) / 100000;
				}
			} else {
				if (w > h) {
					inset = (Math.min(w, h) * 38542) / 100000;
				} else {
					inset = (Math.max(w, h) * 38542) / 100000;
				}
			}
		} else {
			if (w > h) {
				inset = (Math.min(w, h) * 38542) / 100000;
			} else {
				inset = (Math.max(w, h) * 38542) / 100000;
			}
		}

		float w2 = w;
		// This reduces to 2 * inset, and w3 scales the width the same way, so w = 200, h = 100
		// gives h2 ≈ 77.08 and w3 ≈ 154.17.
		float h2 = (float) ((h - 2 * ((bounds.getHeight() / 2) - inset)));
		float w3 = ((h2 * w2) / h);
		double deg = 22.5;

		GraphicsPath graphicsPath = new GraphicsPath();
		PointF[] pathPoints = new PointF[3];

		// Each step adds outer vertex -> inner vertex -> next outer vertex.
		for (int i = 0; i < 16; i++) {
			// The negated sine makes angles run counterclockwise on a y-down surface; the last
			// step ends at 360 degrees, back on the first vertex, which closes the outline.
			pathPoints[0] = new PointF(((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians(i * deg)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians(i * deg)) * (h / 2)))));
			pathPoints[2] = new PointF(((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians((i + 1) * deg)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians((i + 1) * deg)) * (h / 2)))));
			// The inner vertex sits halfway between the two outer ones, 11.25 degrees past the
			// step start, and is truncated to whole pixels like them.
			pathPoints[1] = new PointF(
					((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians(11.25 + (i * deg))) * (w3 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians(11.25 + (i * deg))) * (h2 / 2)))));

			graphicsPath.addLine(pathPoints[0], pathPoints[1]);
			graphicsPath.addLine(pathPoints[1], pathPoints[2]);
		}

		return graphicsPath;
	}
}
