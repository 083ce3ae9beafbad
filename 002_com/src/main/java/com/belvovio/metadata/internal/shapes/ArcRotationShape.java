/*
 * Builds a path of two ellipses: an outer one at the shape's left and top with the size of the
 * style's bounds, and an inner one inset by a ratio taken from the first connector adjustment.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

class ArcRotationShape extends ShapeBase
{

	ArcRotationShape(ShapeOwner owner, float left, float top, ShapeStyle shapeStyle)
	{
		super(owner, left, top, shapeStyle);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds)
	{
		float x = this.left;
		float y = this.top;
		float width = style.getBoundsCopy().getWidth();
		float height = style.getBoundsCopy().getHeight();
		float offset = 0f;
		float ratio;

		if (style.connector.adjustments.size() > 0)
		{
			// The ratio is the adjustment divided by 21600. A value of 5400 gives 0.25, the same
			// as the default, so a 200-wide shape is inset by 50 horizontally.
			ratio = NumberConverter.toFloat(((AdjustValue)style.connector.adjustments.get(0)).getValue()) / 21600F;
		}
		else
		{
			ratio = 1F / 4F;
		}

		GraphicsPath outerPath = new GraphicsPath();
		RectangleF ellipseBounds = new RectangleF(x, y, width,
				height);
		outerPath.addEllipse(ellipseBounds);
		// inner ellipse: the outer bounds shrunk by the adjust ratio
		ellipseBounds.inflate(-ratio * width, -ratio * height);
		outerPath.addEllipse(ellipseBounds);
		return outerPath;
	}
}
