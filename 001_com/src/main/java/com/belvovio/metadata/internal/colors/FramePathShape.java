package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Frame
 */
class FramePathShape extends ShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 * @throws Exception
	 */
	FramePathShape(ShapeContainer container, float xposition, float yposition, ShapeType shapeType) throws Exception
	{
		super(container, xposition, yposition, shapeType);
	}

	/**
	 * Create graphics for shape
	 *
	 * @param bounds	The outer bounds for the shape
	 * @return			Path graphics
	 */
	@Override
	PathF buildPath(RectF bounds)
	{
		float x = left;
		float y = top;
		float w = model.getShapeBounds().getWidth();
		float h = model.getShapeBounds().getHeight();
		float adj = 0;

		// Adjust values
		if (model.getGeometry() != null)
		{
			if (model.getGeometry().adjustValues.size() > 0)
			{
				// Adjust values are in 1/100000 units, so 25000 matches the 0.25 default.
				adj = NumberConverter.toFloat(model.getGeometry().adjustValues.get(0)) / 100000f;
			}
			else
			{
				adj = 0.25f;
			}
		}
		else
		{
			adj = 0.25f;
		}

		PathF path = new PathF();
		RectF rect = new RectF(x, y, w, h);
		path.addRectangle(rect);
		// The border thickness is based on the shorter side, so it is equal on all four edges. For
		// example, 200x100 with adj 0.25 gives a 25-wide border.
		float min = (w > h ? h : w);
		rect.inflate((-adj) * min, (-adj) * min);
		path.addRectangle(rect);

		return path;
	}
}
