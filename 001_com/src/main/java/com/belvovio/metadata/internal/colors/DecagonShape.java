package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Decagon
 */
class DecagonShape extends ShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 * @throws Exception
	 */
	DecagonShape(ShapeContainer container, float xposition, float yposition, ShapeType shapeType) throws Exception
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
		// Positions come from the shape's own left and top fields, while only the width and height
		// are taken from bounds; the bounds' X and Y are ignored.
		PathF path = new PathF();
		float left = this.left;
		float top = this.top;
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		// Ten vertices run clockwise from the top edge. The 0.1 and 0.19 fractions put the slanted
		// corners inside the box, e.g. width 100 and height 100 give (10,19) for the upper-left
		// one.
		Point2[] p = new Point2[]{
			new Point2(left + 0.34f * width, top),
			new Point2(left + 0.66f * width, top),
			new Point2(left + 0.9f * width, top + 0.19f * height),
			new Point2(left + width, top + 0.5f * height),
			new Point2(left + 0.9f * width, top + 0.81f * height),
			new Point2(left + 0.66f * width, top + height),
			new Point2(left + 0.34f * width, top + height),
			new Point2(left + 0.1f * width, top + 0.81f * height),
			new Point2(left, top + 0.5f * height),
			new Point2(left + 0.1f * width, top + 0.19f * height)};
		path.addLine(p[0], p[1]);
		path.addLine(p[1], p[2]);
		path.addLine(p[2], p[3]);
		path.addLine(p[3], p[4]);
		path.addLine(p[4], p[5]);
		path.addLine(p[5], p[6]);
		path.addLine(p[6], p[7]);
		path.addLine(p[7], p[8]);
		path.addLine(p[8], p[9]);
		path.addLine(p[9], p[0]);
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
		// These margins match the 0.1 width and 0.19 height corner fractions of the path, so the
		// text box stays clear of the slanted edges. It changes the caller's bounds in place
		// before the base class adjusts them further.
		float marginWidth = bounds.getWidth() * 0.1f;
		float marginHeight = bounds.getHeight() * 0.19f;
		bounds.setX(bounds.getX() + marginWidth);
		bounds.setY(bounds.getY() + marginHeight);
		bounds.setWidth(bounds.getWidth() - (2 * marginWidth));
		bounds.setHeight(bounds.getHeight() - (2 * marginHeight));
		return super.shrinkBounds(bounds);
	}
}
