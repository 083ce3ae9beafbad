/*
 * Builds a diamond through the midpoints of the four edges of a box that has the bounds' size and
 * sits at the shape's left and top. Text is confined to the central half of the style's text
 * rectangle.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

class DiamondShape extends ShapeBase
{
	DiamondShape(ShapeOwner owner, float left, float top, ShapeStyle shapeStyle)
	{
		super(owner, left, top, shapeStyle);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds)
	{
		GraphicsPath path = new GraphicsPath();

		PointF[] points = new PointF[4];

		// Vertices go top, right, bottom, left. Bounds of 100 by 60 with left 10 and top 20 put
		// the top vertex at (60, 20).
		points[0] = new PointF(bounds.getWidth() / 2F + left, top);
		points[1] = new PointF(bounds.getWidth() + left, bounds.getHeight() / 2F + top);
		points[2] = new PointF(bounds.getWidth() / 2F + left, bounds.getHeight() + top);
		points[3] = new PointF(left, bounds.getHeight() / 2F + top);
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[0]);
		path.closeFigure();
		return path;
	}

	/**
	 * A 200 by 100 text rectangle at (0, 0) becomes (50, 25) with size 100 by 50.
	 */
	@Override
	void drawText() throws Exception
	{
		// text goes into the middle half of the text rectangle
		super.applyTextRect(new RectangleF(style.getTextRect().getX() + style.getTextRect().getWidth() * 0.25F, style.getTextRect().getY() + style.getTextRect().getHeight() * 0.25F, style.getTextRect().getWidth() * 0.5F, style.getTextRect().getHeight() * 0.5F));
	}
}
