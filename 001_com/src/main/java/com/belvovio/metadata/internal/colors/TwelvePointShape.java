package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Twelve-sided polygon
 */
class TwelvePointShape extends ShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 * @throws Exception
	 */
	TwelvePointShape(ShapeContainer container, float xposition, float yposition, ShapeType shapeType) throws Exception
	{
		super(container, xposition, yposition, shapeType);
	}

	/**
	 * Create graphics for shape
	 *
	 * @param bounds	Outer bounds for the shape
	 * @return			Path graphics
	 */
	@Override
	PathF buildPath(RectF bounds)
	{
		PathF path = new PathF();
		float left = this.left;
		float top = this.top;
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		// Twelve vertices run clockwise. The 0.14, 0.37 and 0.63 fractions trim the corners, e.g.
		// 100x100 gives a top edge from x 37 to 63.
		Point2[] p = new Point2[]
		{
			new Point2(left + 0.37f * width, top),
			new Point2(left + 0.63f * width, top),
			new Point2(left + 0.86f * width, top + 0.14f * height),
			new Point2(left + width, top + 0.37f * height),
			new Point2(left + width, top + 0.63f * height),
			new Point2(left + 0.86f * width, top + 0.86f * height),
			new Point2(left + 0.63f * width, top + height),
			new Point2(left + 0.37f * width, top + height),
			new Point2(left + 0.14f * width, top + 0.86f * height),
			new Point2(left, top + 0.63f * height),
			new Point2(left, top + 0.37f * height),
			new Point2(left + 0.14f * width, top + 0.14f * height)
		};
		path.addLine(p[0], p[1]);
		path.addLine(p[1], p[2]);
		path.addLine(p[2], p[3]);
		path.addLine(p[3], p[4]);
		path.addLine(p[4], p[5]);
		path.addLine(p[5], p[6]);
		path.addLine(p[6], p[7]);
		path.addLine(p[7], p[8]);
		path.addLine(p[8], p[9]);
		path.addLine(p[9], p[10]);
		path.addLine(p[10], p[11]);
		path.addLine(p[11], p[0]);
		path.closeFigure();
		return path;
	}

	/**
	 * Shrink bounds for the text on the shape
	 *
	 * @param bounds		Real bounds
	 * @return				Returns inner bounds
	 */
	@Override
	RectF shrinkBounds(RectF bounds)
	{
		// The 0.14 inset on both axes matches the corner vertices, so text stays inside the
		// trimmed corners. The caller's bounds are modified in place.
		float marginWidth = bounds.getWidth() * 0.14f;
		float marginHeight = bounds.getHeight() * 0.14f;
		bounds.setX(bounds.getX() + marginWidth);
		bounds.setY(bounds.getY() + marginHeight);
		bounds.setWidth(bounds.getWidth() - (2 * marginWidth));
		bounds.setHeight(bounds.getHeight() - (2 * marginHeight));

		return super.shrinkBounds(bounds);
	}
}
