/*
 * Maps a Bezier segment node to and from a dictionary of named properties: a curve colour plus
 * four points (start, two control points, end). Writing emits them under fixed keys, and reading
 * rebuilds a segment from the same keys.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.appearance;

import com.belvovio.metadata.internal.imaging.raster2.internal.drawing.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.scene.BezierPoints;
import com.belvovio.metadata.internal.c.a.i.internal.scene.BezierSegment;
import com.belvovio.metadata.internal.imaging.raster2.internal.nodes.Node;
import com.belvovio.metadata.internal.imaging.raster2.internal.utils.ColorMath;

class BezierHelper extends AnnotationHandler {
	@Override
	protected String getTypeName() {
		return "Bezier";
	}

	@Override
	public boolean matches(Node node) {
		return ColorMath.is(node, BezierSegment.class);
	}

	@Override
	protected void writeProperties(Node node, AppearanceContext context) {
		BezierSegment segment = ColorMath.as(node, BezierSegment.class);
		DictionaryWriter writer = context.getWriter();

		writer.writeProperty("CurveColor", segment.getColor());

		BezierPoints points = segment.getPoints();

		writer.writeProperty("StartPoint", points.getStartPoint());
		writer.writeProperty("ControlPoint1", points.getControlPoint1());
		writer.writeProperty("ControlPoint2", points.getControlPoint2());
		writer.writeProperty("EndPoint", points.getEndPoint());
	}

	@Override
	protected Node readAnnotation(DictionaryReader reader) {
		Color2[] color2Out0;
		// The colour decides whether reading goes on: if "CurveColor" cannot be read, no segment
		// is built and null is returned.
		boolean value = reader.tryRead("CurveColor", color2Out0 = new Color2[] { null });
		Color2 color = color2Out0[0];

		if (value) {
			PointF2 startPoint = new PointF2();
			PointF2 controlPoint1 = new PointF2();
			PointF2 controlPoint2 = new PointF2();
			PointF2 endPoint = new PointF2();

			PointF2[] pointF2Out0 = new PointF2[] { startPoint };
			PointF2[] pointF2Out1 = new PointF2[] { controlPoint1 };

			PointF2[] pointF2Out2 = new PointF2[] { controlPoint2 };

			PointF2[] pointF2Out3 = new PointF2[] { endPoint };

			// The && chain stops at the first missing point, so later keys are not read and their
			// holders keep the new PointF2 instances set up above; value is true only when all
			// four points were read.
			value = reader.tryRead("StartPoint", pointF2Out0) && reader.tryRead("ControlPoint1",
					pointF2Out1) && reader.tryRead("ControlPoint2",
					pointF2Out2) && reader.tryRead("EndPoint",
					pointF2Out3);
			// The read results are copied into the local points, which are the objects later
			// handed to BezierPoints.
			pointF2Out0[0].copyTo(startPoint);
			pointF2Out1[0].copyTo(controlPoint1);
			pointF2Out2[0].copyTo(controlPoint2);
			pointF2Out3[0].copyTo(endPoint);

			if (value) {
				BezierPoints points = new BezierPoints(PointF2.EMPTY.copy(), PointF2.EMPTY.copy(),
						PointF2.EMPTY.copy());

				points.setStartPoint(startPoint);
				points.setControlPoint1(controlPoint1);
				points.setControlPoint2(controlPoint2);
				points.setEndPoint(endPoint);

				return new BezierSegment(points, color);
			}

			// With a colour but an incomplete set of points, a segment is built from the colour
			// alone.
			return new BezierSegment(color);
		}

		return null;
	}
}
