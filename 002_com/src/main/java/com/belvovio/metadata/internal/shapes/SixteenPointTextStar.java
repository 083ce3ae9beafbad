/*
 * Builds a sixteen-pointed star outline inside the given bounds, with its depth taken from the
 * first guide of the shared PresetGeometryContext geometry. The guide sets the inner ellipse's
 * vertical radius as a fraction of half the height. Outer vertices follow the ellipse that fills
 * the bounds, and each 22.5-degree step adds two segments.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.NumberConverter;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.PointF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.platform.core.drawing.drawing2d.GraphicsPath;

class SixteenPointTextStar extends ShapeBase {

	SixteenPointTextStar(RenderContext2 renderContext1, float x, float y, ShapeStyle shapeStyle) {
		super(renderContext1, x, y, shapeStyle);

	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float amount = 0;

		// amount is (h / 2) * (1 - guide / 10800): a guide of 10800 collapses the inner vertices
		// onto the centre, and 0 puts them on the outer ellipse. The default 0.7708333 equals a
		// guide of 2475 and gives about 37 for h = 96.
		if (PresetGeometryContext.geometry.guides.size() > 0) {
			amount = (float) ((h / 2) * (1 - ((NumberConverter.toFloat(((GuideValue) PresetGeometryContext.geometry.guides.get(0)).getValue()) / 10800.0f))));
		} else
			amount = (float) ((h / 2) * 0.7708333f);

		float w2 = w;
		// This reduces to 2 * amount, and w3 keeps the inner ellipse's width-to-height ratio equal
		// to the outer one's.
		float h2 = (float) ((h - 2 * ((bounds.getHeight() / 2) - amount)));
		float w3 = ((h2 * w2) / h);
		double deg = 22.5;

		GraphicsPath graphicsPath = new GraphicsPath();
		PointF[] pathPoints = new PointF[3];

		// Each step adds outer vertex -> inner vertex -> next outer vertex.
		for (int i = 0; i < 16; i++) {
			pathPoints[0] = new PointF(((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians(i * deg)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians(i * deg)) * (h / 2)))));
			pathPoints[2] = new PointF(((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians((i + 1) * deg)) * (w2 / 2))),
					((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians((i + 1) * deg)) * (h / 2)))));
			pathPoints[1] = new PointF(
					((int) (x + (w2 / 2) + Math.cos(AngleMath.toRadians(11.25 + (i * deg))) * (w3 / 2))),
					((int) (y + (h / 2) + (-Math.sin(AngleMath.toRadians(11.25 + (i * deg))) * (h2 / 2)))));

			graphicsPath.addLine(pathPoints[0], pathPoints[1]);
			graphicsPath.addLine(pathPoints[1], pathPoints[2]);
		}

		return graphicsPath;
	}
}
