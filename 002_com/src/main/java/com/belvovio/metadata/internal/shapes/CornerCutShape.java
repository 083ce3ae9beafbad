/*
 * Builds a closed outline at the shape's left and top, sized by the given bounds, with one corner
 * cut back by an amount taken from the geometry's first adjust value. A cut of zero or less gives
 * a right triangle, and a cut equal to the full height gives the plain rectangle. Any other cut
 * gives a four-point figure whose layout options.zOrder selects.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.common.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

class CornerCutShape extends ShapeBase2
{
	CornerCutShape(ShapeOwner owner, float left, float top, ShapeOptions options) throws Exception
	{
		super(owner, left, top, options);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds)
	{
		GraphicsPath path = new GraphicsPath();

		PointF[] points = new PointF[4];

		// With no geometry, or with no adjust values, the cut is half of each side, so the cut
		// reaches the middle of both edges.
		float cutHeight = 0, cutWidth = 0;

		if (options.getGeometry() != null)
		{
			if (options.getGeometry().adjustValues.size() > 0)
			{
				// the adjust value is given in 1/100000 of the size
				cutHeight = bounds.getHeight() * (NumberConverter.toFloat(options.getGeometry().adjustValues.get(0))) / 100000F;
				// The same adjust value scales both sides: 25000 on 200 by 100 bounds gives
				// cutWidth 50 and cutHeight 25.
				cutWidth = bounds.getWidth() * (NumberConverter.toFloat(options.getGeometry().adjustValues.get(0))) / 100000F;
			}
			else
			{
				cutHeight = bounds.getHeight() * 0.5F;
				cutWidth = bounds.getWidth() * 0.5F;
			}
		}
		else
		{
			cutHeight = bounds.getHeight() * 0.5F;
			cutWidth = bounds.getWidth() * 0.5F;
		}

		// Only cutHeight is tested here and in the next check. The triangle joins the top-left,
		// top-right and bottom-left corners.
		if (cutHeight <= 0)
		{
			points[0] = new PointF(left, top);
			points[1] = new PointF(bounds.getWidth() + left, top);
			points[2] = new PointF(left, bounds.getHeight() + top);
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[0]);
			path.closeFigure();
		}
		else if (Math.abs(cutHeight - bounds.getHeight()) < 0.00001)
		{
			path.addRectangle(new RectangleF(left, top, bounds.getWidth(), bounds.getHeight()));
		}
		else
		{
			// zOrder 1 to 4 picks the point layout; any other value uses the first layout. Each
			// layout is closed as a four-point figure below.
			switch (options.zOrder)
			{
			case 1:
				// The outline starts on the left edge cutHeight down, goes to the top edge
				// cutWidth across, then to the top-right corner and the bottom-left corner.
				points[0] = new PointF(left, cutHeight + top);
				points[1] = new PointF(cutWidth + left, top);
				points[2] = new PointF(bounds.getWidth() + left, top);
				points[3] = new PointF(left, bounds.getHeight() + top);
				break;
			case 2:
				points[0] = new PointF(left, top);
				points[1] = new PointF(bounds.getWidth() + left, bounds.getHeight() + top);
				points[2] = new PointF(cutWidth + left, bounds.getHeight() + top);
				points[3] = new PointF(left, bounds.getHeight() - cutHeight + top);
				break;
			case 3:
				points[0] = new PointF(bounds.getWidth() + left, top);
				points[1] = new PointF(bounds.getWidth() + left, bounds.getHeight() - cutHeight + top);
				points[2] = new PointF(bounds.getWidth() - cutWidth + left, bounds.getHeight() + top);
				points[3] = new PointF(left, bounds.getHeight() + top);
				break;
			case 4:
				points[0] = new PointF(left, top);
				points[1] = new PointF(bounds.getWidth() - cutWidth + left, top);
				points[2] = new PointF(bounds.getWidth() + left, cutHeight + top);
				points[3] = new PointF(bounds.getWidth() + left, bounds.getHeight() + top);
				break;
			default:
				points[0] = new PointF(left, cutHeight + top);
				points[1] = new PointF(cutWidth + left, top);
				points[2] = new PointF(bounds.getWidth() + left, top);
				points[3] = new PointF(left, bounds.getHeight() + top);
				break;
			}
			// Edges run 0-1-2-3 and back to 0, so the array order in each case sets the order in
			// which the outline is traced.
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[0]);
			path.closeFigure();
		}

		return path;
	}
}
