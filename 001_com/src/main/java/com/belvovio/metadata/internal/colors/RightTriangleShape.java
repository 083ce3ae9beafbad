/*
 * Builds the outline of a right triangle with one corner cut off, placed at the inherited left and
 * top and sized by the given bounds. The cut size comes from the first geometry adjust value,
 * scaled by the bounds height and width. The adjust value picks the outline: no cut gives a plain
 * triangle, a full-height cut gives a rectangle, and anything between gives a quadrilateral whose
 * layout follows the model orientation.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.NumberConverter;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Right triangle, cut by the adjustment value
 */
class RightTriangleShape extends ShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 * @throws Exception
	 */
	RightTriangleShape(ShapeContainer container, float xposition, float yposition, ShapeType shapeType) throws Exception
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
		float widthOffset = 0f;
		float heightOffset = 0f;

		// Adjust values
		float adjustmentHeight = 0.0f;
		float adjustmentWidth = 0.0f;
		// With no geometry or no adjust values, the cut is half of each side. Otherwise the first
		// value is read in units of 100000, so 50000 on 200 by 100 bounds gives a cut 100 wide and
		// 50 high.
		if (model.getGeometry() != null)
		{
			if (model.getGeometry().adjustValues.size() > 0)
			{
				adjustmentHeight = bounds.getHeight() * NumberConverter.toFloat(model.getGeometry().adjustValues.get(0)) / 100000f;
				adjustmentWidth = bounds.getWidth() * NumberConverter.toFloat(model.getGeometry().adjustValues.get(0)) / 100000f;
			}
			else
			{
				adjustmentHeight = bounds.getHeight() * 0.5f;
				adjustmentWidth = bounds.getWidth() * 0.5f;
			}
		}
		else
		{
			adjustmentHeight = bounds.getHeight() * 0.5f;
			adjustmentWidth = bounds.getWidth() * 0.5f;
		}

		// A zero or negative cut draws the plain triangle, with its right angle at the top-left
		// corner.
		if (adjustmentHeight <= 0)
		{
			p[0] = new Point2(left, top);
			p[1] = new Point2(bounds.getWidth() + left, top);
			p[2] = new Point2(left, bounds.getHeight() + top);
			path.addLine(p[0], p[1]);
			path.addLine(p[1], p[2]);
			path.addLine(p[2], p[0]);
			path.closeFigure();
			return path;
		}
		else
		{
			// A cut equal to the full height, within 0.00001, fills the whole bounds as a
			// rectangle.
			if (Math.abs(adjustmentHeight - bounds.getHeight()) < 0.00001)
			{
				path.appendRectangle(new RectF(left, top, bounds.getWidth(), bounds.getHeight()));
			}
			else
			{
				// Each orientation cuts a different corner. With the 200 by 100 example, case 1
				// runs from (left, top+50) to (left+100, top), along the top edge to the right
				// corner, then diagonally down to the bottom-left.
				switch (model.orientation)
				{
					case 1:
						p[0] = new Point2(left, top + adjustmentHeight);
						p[1] = new Point2(left + adjustmentWidth, top);
						p[2] = new Point2(left + bounds.getWidth(), top);
						p[3] = new Point2(left, top + bounds.getHeight());
						break;
					case 2:
						p[0] = new Point2(left, top);
						p[1] = new Point2(left + bounds.getWidth(), top + bounds.getHeight());
						p[2] = new Point2(left + adjustmentWidth, top + bounds.getHeight());
						p[3] = new Point2(left, bounds.getHeight() - adjustmentHeight + top);
						break;
					case 3:
						p[0] = new Point2(left + bounds.getWidth(), top);
						p[1] = new Point2(left + bounds.getWidth(), bounds.getHeight() - adjustmentHeight + top);
						p[2] = new Point2(bounds.getWidth() - adjustmentWidth + left, top + bounds.getHeight());
						p[3] = new Point2(left, top + bounds.getHeight());
						break;
					case 4:
						p[0] = new Point2(left, top);
						p[1] = new Point2(bounds.getWidth() - adjustmentWidth + left, top);
						p[2] = new Point2(left + bounds.getWidth(), top + adjustmentHeight);
						p[3] = new Point2(left + bounds.getWidth(), top + bounds.getHeight());
						break;
				}

				path.addLine(p[0], p[1]);
				path.addLine(p[1], p[2]);
				path.addLine(p[2], p[3]);
				path.addLine(p[3], p[0]);
				path.closeFigure();
			}
		}

		return path;
	}
}
