/*
 * Builds an outer ellipse at the shape's left and top with the options' bounds size, and an inner
 * ellipse inset equally on both axes. The ratio is the geometry's first adjust value divided by
 * 100000, or 1/4 when none is given.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

class RhombusShape extends ShapeBase2
{
	RhombusShape(ShapeOwner owner, float left, float top, ShapeOptions options) throws Exception
	{
		super(owner, left, top, options);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds)
	{
		float x = this.left;
		float y = this.top;
		float width = options.getBounds().getWidth();
		float height = options.getBounds().getHeight();
		float offset = 0f;
		float ratio;

		if (options.getGeometry() != null)
		{
			if (options.getGeometry().adjustValues.size() > 0)
			{
				// An adjust value of 25000 gives 0.25. With bounds of 200 by 100, the inset is 25
				// on each axis, since the shorter side is 100.
				ratio = NumberConverter.toFloat(options.getGeometry().adjustValues.get(0)) / 100000F;
			}
			else
			{
				ratio = 1F / 4F;
			}
		}
		else
		{
			ratio = 1F / 4F;
		}

		GraphicsPath outerPath = new GraphicsPath();
		RectangleF ellipseBounds = new RectangleF(x, y, width,
				height);
		outerPath.addEllipse(ellipseBounds);
		// inner ellipse: shrunk on both axes by the ratio of the smaller side
		float minSide = width > height ? height : width;
		ellipseBounds.inflate(-ratio * minSide, -ratio * minSide);
		outerPath.addEllipse(ellipseBounds);
		return outerPath;
	}
}
