/*
 * Builds a five-sided outline with its point at the bottom for shape types 1 and 4 or at the top
 * for types 2 and 3. It also cuts the rectangle given to adjustBounds down to the 80% band that
 * leaves out the point, then passes it to the base class. createOutline and insetRect both switch
 * on shapeType, so their groups of types must stay in step.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.port.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.port.system.drawing.drawing2d.GraphicsPath;

class ArrowCalloutShape extends ShapeBase2
{
	ArrowCalloutShape(RenderContext2 ctx, float x, float y, ShapeOptions options) throws Exception
	{
		super(ctx, x, y, options);
	}

	@Override
	GraphicsPath createOutline(RectangleF bounds)
	{
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		PointF[] points = new PointF[5];

		// Pentagon with its point at the bottom (types 1, 4) or at the top (types 2, 3)
		switch (shapeContext.shapeType)
		{
		case 1:
		case 4:
			points[0] = new PointF(x, y);
			points[1] = new PointF(x + width, y);
			// The side corners sit at 80% of the height, so the point fills the last 20%: with
			// bounds (0, 0, 100, 50) the corners are at y 40 and the tip is at (50, 50).
			points[2] = new PointF(x + width, y + 0.8F * height);
			points[3] = new PointF(x + 0.5F * width, y + height);
			points[4] = new PointF(x, y + 0.8F * height);
			break;
		case 2:
		case 3:
			points[0] = new PointF(x, y + bounds.getHeight() * 0.2F);
			points[1] = new PointF(x + width * 0.5F, y);
			points[2] = new PointF(x + width, y + 0.2F * height);
			points[3] = new PointF(x + width, y + height);
			points[4] = new PointF(x, y + height);
			break;
		}
		GraphicsPath gp = new GraphicsPath();
		gp.addPolygon(points);
		return gp;
	}

	@Override
	void adjustBounds(RectangleF bounds) throws Exception
	{
		super.adjustBounds(insetRect(bounds));
	}

	private RectangleF insetRect(RectangleF bounds)
	{
		float x = bounds.getX();
		float y = bounds.getY();

		// Types 2 and 3 skip the top 20%, where the peak is, and the other types keep y. Every
		// type keeps 80% of the height, so a rectangle 50 high becomes 40 high, starting at y + 10
		// for types 2 and 3.
		switch (shapeContext.shapeType)
		{
		case 2:
		case 3:
			y = bounds.getY() + bounds.getHeight() * 0.2F;
			break;
		}
		return new RectangleF(x, y, bounds.getWidth(), bounds.getHeight() * 0.8F);
	}
}
