package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Rectangle with an inner rectangle inset by the adjustment value
 */
class RotatedRectangleShape extends RectShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 */
	RotatedRectangleShape(ShapeContainer container, float xposition, float yposition, RectShapeType shapeType)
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
		float x = left;
		float y = top;
		// The size comes from the element's frame rect, not from the bounds argument.
		float w = element.getFrameRect().getWidth();
		float h = element.getFrameRect().getHeight();
		float adj = 0;

		// Adjust values
		if (element.shapeGeometry.adjustments.size() > 0)
		{
			// Here the adjustment is a fraction in 1/21600 units, so 5400 means 0.25. That is the
			// same as the default used when there are no adjustments.
			adj = NumberConverter.toFloat(((AdjustValue) element.shapeGeometry.adjustments.get(0)).getValue()) / 21600f;
		}
		else
		{
			adj = 0.25f;
		}

		PathF path = new PathF();
		RectF rect = new RectF(x, y, w, h);
		path.addRectangle(rect);

		// Each side is inset by adj times its own dimension. With adj 0.5 or more, the inner
		// rectangle collapses or inverts.
		rect.inflate((-adj) * w, (-adj) * h);
		path.addRectangle(rect);

		return path;
	}
}
