package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Diamond
 */
class DiamondShape extends RectShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 */
	DiamondShape(ShapeContainer container, float xposition, float yposition, RectShapeType shapeType)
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
		Point2[] p = new Point2[4];
		// Vertices sit at the midpoints of each side, using the shape's left and top rather than
		// the bounds' X and Y.
		p[0] = new Point2(bounds.getWidth() / 2 + left, top);
		p[1] = new Point2(bounds.getWidth() + left, bounds.getHeight() / 2 + top);
		p[2] = new Point2(bounds.getWidth() / 2 + left, bounds.getHeight() + top);
		p[3] = new Point2(left, bounds.getHeight() / 2 + top);
		path.addLine(p[0], p[1]);
		path.addLine(p[1], p[2]);
		path.addLine(p[2], p[3]);
		path.addLine(p[3], p[0]);
		path.closeFigure();

		return path;
	}

	/**
	 * Shrink outer bounds for the text to receive inner bounds for the text
	 */
	@Override
	void updateBounds() throws Exception
	{
		// The inner text area is the centered half of the element bounds: a 0.25 inset on each
		// side. For example, 100x80 at (0,0) gives (25,20,50,40).
		super.setInnerBounds(new RectF(element.getBoundsRect().getX() + (element.getBoundsRect().getWidth() * 0.25f), element.getBoundsRect().getY() + (element.getBoundsRect().getHeight() * 0.25f), element.getBoundsRect().getWidth() * 0.50f, element.getBoundsRect().getHeight() * 0.50f));
	}
}
