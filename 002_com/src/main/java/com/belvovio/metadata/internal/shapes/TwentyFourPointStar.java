/*
 * Builds a twenty-four-pointed star outline inside the given bounds as a chain of straight
 * segments. Outer vertices lie every 15 degrees on the ellipse that fills the bounds. Inner
 * vertices lie halfway between them on a concentric ellipse whose vertical radius is the inset
 * from the geometry's first adjust value, or from a default.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class TwentyFourPointStar extends ShapeBase2 {

	TwentyFourPointStar(RenderContext2 renderContext, float x, float y, ShapeOptions shapeOptions) throws Exception {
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
		// maximum is h otherwise; the default 38542 with h = 200 gives about 77.08.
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
		// This reduces to 2 * inset, and w3 = h2 * w / h keeps the inner ellipse in the outer
		// one's proportions.
		float h2 = (float) ((h - 2 * ((bounds.getHeight() / 2) - inset)));
		float w3 = ((h2 * w2) / h);

		GraphicsPath graphicsPath = new GraphicsPath();
		PointF[] pathPoints = new PointF[3];

		// Each step adds outer vertex -> inner vertex -> next outer vertex.
		for (int i = 0; i < 24; i++) {
			// Step 23 ends at 360 degrees, on the first vertex, so the outline closes; all
			// coordinates are truncated to whole pixels.
			pathPoints[0] = new PointF(((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians(i * 15)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians(i * 15)) * (h / 2)))));
			pathPoints[2] = new PointF(((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians((i + 1) * 15)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians((i + 1) * 15)) * (h / 2)))));
			pathPoints[1] = new PointF(((int) (x + (w2 / 2) + Math.cos(DegreeMath.toRadians(7.5 + (i * 15))) * (w3 / 2))),
					((int) (y + (h / 2) + (-Math.sin(DegreeMath.toRadians(7.5 + (i * 15))) * (h2 / 2)))));

			graphicsPath.addLine(pathPoints[0], pathPoints[1]);
			graphicsPath.addLine(pathPoints[1], pathPoints[2]);
		}

		return graphicsPath;
	}
}
