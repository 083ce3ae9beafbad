/*
 * Builds the outline of an L-shaped single arrow as one nine-point polygon inside the given
 * bounds. buildPath turns up to three guide values, each in 1/21600 units, into a bar thickness, a
 * shaft position and a head depth. It then places the points for one of four mirror-image
 * orientations, chosen by the style's direction, and returns them as a path.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;

class QuadArrowCallout extends ShapeBase {
	QuadArrowCallout(ShapeOwner owner, float x, float y, ShapeStyle path_style) {
		super(owner, x, y, path_style);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// default adj values are 0.41351852f, 0.8565278f, 0.33185184f; guide values are in 1/21600 units
		float a1 = 0;
		float a2 = 0;
		float a3 = 0;

		// The number of guide values decides which adjustments they fill. Three fill a1, a2 and
		// a3. Two fill a2 and a3, leaving a1 at its default. One fills a1 only. None, or more than
		// three, leaves all three at their defaults.
		if (this.pathStyle.geometry.guideValues.size() == 3) {
			a1 = width * (NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(0)).getValue()) / 21600.0f);

			a2 = width * NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(1)).getValue()) / 21600.0f;

			a3 = height * NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(2)).getValue()) / 21600.0f;

		} else if (this.pathStyle.geometry.guideValues.size() == 2) {
			a1 = width * 0.41351852f;

			a2 = width * NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(0)).getValue()) / 21600.0f;

			a3 = height * NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(1)).getValue()) / 21600.0f;
		} else if (this.pathStyle.geometry.guideValues.size() == 1) {
			a1 = width * (NumberConverter.toSingle(((GuideValue) this.pathStyle.geometry.guideValues.get(0)).getValue()) / 21600.0f);

			a2 = width * 0.8565278f;
			a3 = height * 0.33185184f;
		} else {
			a1 = width * 0.41351852f;

			a2 = width * 0.8565278f;

			a3 = height * 0.33185184f;
		}

		// With the defaults on a 100 by 100 box, a1 = 41.35, a2 = 85.65 and a3 = 33.19. That gives
		// a2Val = 100 - 41.35 - 2*14.35 = 29.95 and lx = 14.35 + 14.98 = 29.33.
		float a2Val = width - a1 - 2 * (width - a2);
		float lx = width - a2 + a2Val / 2f;

		float fy = a3;

		GraphicsPath gp = new GraphicsPath();
		// x2 works back to width - a2, the gap between the shaft's outer side and the box edge,
		// which is 14.35 in the example.
		float x2 = (lx - a2Val / 2f);

		PointF[] points = new PointF[9];
		// Directions 1 to 4 each fill all nine points. Case 2 mirrors case 1 top to bottom, case 3
		// mirrors case 2 left to right, and case 4 mirrors case 1 left to right.
		switch (pathStyle.direction) {

		case 1:
			// Points 0 to 2 are the head: its base spans from width - 2*lx to the right edge at
			// depth fy, and its tip sits at width - lx on the top edge. Points 3 to 8 run down the
			// shaft, along a bottom bar a2Val thick to the left edge, and back up to the head
			// base.
			points[0] = new PointF((x + (width - (2 * lx))), (y + fy));
			points[1] = new PointF((x + (width - lx)), (y));
			points[2] = new PointF((x + width), (y + fy));
			points[3] = new PointF((x + (width - x2)), (y + fy));
			points[4] = new PointF((x + (width - x2)), (y + height));
			points[5] = new PointF((x), (y + height));
			points[6] = new PointF((x), (y + (height - a2Val)));
			points[7] = new PointF((x + (width - a2Val - x2)), (y + (height - a2Val)));
			points[8] = new PointF((x + (width - a2Val - x2)), (y + fy));
			break;

		case 2:
			points[0] = new PointF((x + (width - (2 * lx))), (y + height - fy));
			points[1] = new PointF((x + (width - lx)), (y + height));
			points[2] = new PointF((x + width), (y + height - fy));
			points[3] = new PointF((x + (width - x2)), (y + height - fy));
			points[4] = new PointF((x + (width - x2)), (y));
			points[5] = new PointF((x), (y));
			points[6] = new PointF((x), (y + a2Val));
			points[7] = new PointF((x + (width - a2Val - x2)), (y + a2Val));
			points[8] = new PointF((x + (width - a2Val - x2)), (y + height - fy));
			break;

		case 3:
			points[0] = new PointF((x + (2 * lx)), (y + height - fy));
			points[1] = new PointF((x + lx), (y + height));
			points[2] = new PointF((x), (y + height - fy));
			points[3] = new PointF((x + x2), (y + height - fy));
			points[4] = new PointF((x + x2), (y));
			points[5] = new PointF((x + width), (y));
			points[6] = new PointF((x + width), (y + a2Val));
			points[7] = new PointF((x + a2Val + x2), (y + a2Val));
			points[8] = new PointF((x + a2Val + x2), (y + height - fy));

			break;

		case 4:
			points[0] = new PointF((x + (2 * lx)), (y + fy));
			points[1] = new PointF((x + lx), (y));
			points[2] = new PointF((x), (y + fy));
			points[3] = new PointF((x + x2), (y + fy));
			points[4] = new PointF((x + x2), (y + height));
			points[5] = new PointF((x + width), (y + height));
			points[6] = new PointF((x + width), (y + height - a2Val));
			points[7] = new PointF((x + a2Val + x2), (y + height - a2Val));
			points[8] = new PointF((x + a2Val + x2), (y + fy));
			break;
		}

		// The points are added in list order as one polygon, so that order must trace the outline.
		gp.addPolygon(points);

		return gp;
	}
}
