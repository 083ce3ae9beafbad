/*
 * Builds the outline of a rectangle with some corners rounded, and the inset text area inside it,
 * both sized from the shape geometry's adjust values. buildCornerPath and getInnerBounds derive
 * the two radii in the same way. The first radius comes from adjust value 0 and the second from
 * adjust value 1, each as a fraction of 100000 of the shorter side. If the geometry is missing or
 * has fewer than two adjust values, the first radius defaults to 16% of the shorter side and the
 * second is 0. context.variant picks which diagonal pair of corners each radius rounds.
 * applyBounds passes the inset area to the base class.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.NumberConverter;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.core.shapes.ports.system.drawing.drawing2d.GraphicsPath;

class RoundedCornerShape extends ShapeBase2
{
	RoundedCornerShape(RenderContext2 context, float originX, float originY, ShapeOptions shape) throws Exception
	{
		super(context, originX, originY, shape);
	}

	/**
	 * Returns a closed path traced clockwise from the top-left corner. With both radii nonzero,
	 * all four corners are arcs. With one radius zero, that radius's corners stay square and
	 * straight lines join the arcs.
	 */
	@Override
	GraphicsPath buildCornerPath(RectangleF bounds)
	{
		float topLeft = 0.0f;
		float bottomRight = 0.0f;
		PointF[] points = new PointF[6];
		GraphicsPath cornerPath = new GraphicsPath();
		if (context.getShapeGeometry() != null)
		{
			if (context.getShapeGeometry().adjustValues.size() > 1)
			{
				// Example: with a 100x60 bounds and adjust value 50000, the radius is 60 * 50000 /
				// 100000 = 30.
				topLeft = ((Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toNumber(context.getShapeGeometry().adjustValues.get(0))) / 100000.0f);
				bottomRight = ((Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toNumber(context.getShapeGeometry().adjustValues.get(1))) / 100000.0f);
			}
			else
			{
				// With a single adjust value, that value is ignored and the 16% default is used.
				topLeft = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
				bottomRight = 0.0f;
			}
		}
		else
		{
			// Example: a 100x60 bounds gives 60 * 0.16 = 9.6 for the first radius.
			topLeft = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
			bottomRight = 0.0f;
		}
		// Only when the first radius is zero or negative and the second is exactly zero does the
		// else branch draw a plain rectangle.
		if (!(topLeft <= 0.0f && bottomRight == 0.0f))
		{
			// Both corner boxes start at the bounds' top-left and are sized to the diameter (2 *
			// radius). Before each arc they are moved so that the box sits in the corner being
			// drawn.
			RectangleF topLeftCornerBounds = new RectangleF(bounds.getLocation(), new SizeF(topLeft * 2.0f, topLeft * 2.0f));
			RectangleF bottomRightCornerBounds = new RectangleF(bounds.getLocation(), new SizeF(bottomRight * 2.0f, bottomRight * 2.0f));
			if ((topLeft != 0.0f) && (bottomRight != 0.0f))
			{
				// Variants 1 and 3 round the top-left and bottom-right corners with the first
				// radius, and the other two corners with the second. Variants 2 and 4 swap the
				// pairs. Any other variant adds no segments here.
				switch (context.variant)
				{
					case 1:
					case 3:
						// Start angles follow the y-down convention: 180 is the top-left quarter,
						// 270 the top-right, 0 the bottom-right and 90 the bottom-left, each swept
						// 90 degrees.
						cornerPath.addArc(topLeftCornerBounds, 180.0f, 90.0f);
						bottomRightCornerBounds.setX(bounds.getRight() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 270.0f, 90.0f);
						topLeftCornerBounds.setX(bounds.getRight() - (topLeft * 2.0f));
						topLeftCornerBounds.setY(bounds.getBottom() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 0.0f, 90.0f);
						bottomRightCornerBounds.setX(bounds.getLeft());
						bottomRightCornerBounds.setY(bounds.getBottom() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 90.0f, 90.0f);

						break;
					case 2:
					case 4:
						cornerPath.addArc(bottomRightCornerBounds, 180.0f, 90.0f);
						topLeftCornerBounds.setX(bounds.getRight() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 270.0f, 90.0f);
						bottomRightCornerBounds.setX(bounds.getRight() - (bottomRight * 2.0f));
						bottomRightCornerBounds.setY(bounds.getBottom() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 0.0f, 90.0f);
						topLeftCornerBounds.setX(bounds.getLeft());
						topLeftCornerBounds.setY(bounds.getBottom() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 90.0f, 90.0f);

						break;
				}
			}
			// Only the first radius is set here. Its two corners get arcs and the other two stay
			// square. The six points are where the straight edges meet the arcs or the square
			// corners.
			if ((topLeft != 0.0f) && (bottomRight == 0.0f))
			{
				switch (context.variant)
				{
					case 1:
					case 3:
						points = new PointF[] { 
							new PointF(topLeft + bounds.getX(), bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getBottom() - topLeft), 
							new PointF(bounds.getRight() - topLeft, bounds.getBottom()), 
							new PointF(bounds.getX(), bounds.getBottom()), 
							new PointF(bounds.getX(), topLeft + bounds.getY()) };
						// For 100x60 bounds at the origin with radius 9.6, this arc ends at (9.6,
						// 0), which is points[0], where the top edge begins.
						cornerPath.addArc(topLeftCornerBounds, 180.0f, 90.0f);
						cornerPath.addLine(points[0], points[1]);
						cornerPath.addLine(points[1], points[2]);
						topLeftCornerBounds.setX(bounds.getRight() - (topLeft * 2.0f));
						topLeftCornerBounds.setY(bounds.getBottom() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 0.0f, 90.0f);
						cornerPath.addLine(points[3], points[4]);
						cornerPath.addLine(points[4], points[5]);

						break;
					case 2:
					case 4:
						points = new PointF[] { 
							new PointF(bounds.getX(), bounds.getY()), 
							new PointF(bounds.getRight() - topLeft, bounds.getY()), 
							new PointF(bounds.getRight(), topLeft + bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getBottom()), 
							new PointF(topLeft + bounds.getX(), bounds.getBottom()), 
							new PointF(bounds.getX(), bounds.getBottom() - topLeft) };
						cornerPath.addLine(points[0], points[1]);
						topLeftCornerBounds.setX(bounds.getRight() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 270.0f, 90.0f);
						cornerPath.addLine(points[2], points[3]);
						cornerPath.addLine(points[3], points[4]);
						topLeftCornerBounds.setX(bounds.getLeft());
						topLeftCornerBounds.setY(bounds.getBottom() - (topLeft * 2.0f));
						cornerPath.addArc(topLeftCornerBounds, 90.0f, 90.0f);
						cornerPath.addLine(points[5], points[0]);

						break;
				}
			}
			else if (topLeft == 0.0f && bottomRight != 0.0f)
			{
				// This mirrors the branch above for the second radius. The corners it rounds are
				// the pair that the first radius rounds in the same variant.
				switch (context.variant)
				{
					case 1:
					case 3:
						points = new PointF[] { 
							new PointF(bounds.getX(), bounds.getY()), 
							new PointF(bounds.getRight() - bottomRight, bounds.getY()), 
							new PointF(bounds.getRight(), bottomRight + bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getBottom()), 
							new PointF(bottomRight + bounds.getX(), bounds.getBottom()), 
							new PointF(bounds.getX(), bounds.getBottom() - bottomRight) };
						cornerPath.addLine(points[0], points[1]);
						bottomRightCornerBounds.setX(bounds.getRight() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 270.0f, 90.0f);
						cornerPath.addLine(points[2], points[3]);
						cornerPath.addLine(points[3], points[4]);
						bottomRightCornerBounds.setX(bounds.getLeft());
						bottomRightCornerBounds.setY(bounds.getBottom() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 90.0f, 90.0f);
						cornerPath.addLine(points[5], points[0]);

						break;
					case 2:
					case 4:
						points = new PointF[] { 
							new PointF(bottomRight + bounds.getX(), bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getY()), 
							new PointF(bounds.getRight(), bounds.getBottom() - bottomRight), 
							new PointF(bounds.getRight() - bottomRight, bounds.getBottom()), 
							new PointF(bounds.getX(), bounds.getBottom()), 
							new PointF(bounds.getX(), bottomRight + bounds.getY()) };
						cornerPath.addArc(bottomRightCornerBounds, 180.0f, 90.0f);
						cornerPath.addLine(points[0], points[1]);
						cornerPath.addLine(points[1], points[2]);
						bottomRightCornerBounds.setX(bounds.getRight() - (bottomRight * 2.0f));
						bottomRightCornerBounds.setY(bounds.getBottom() - (bottomRight * 2.0f));
						cornerPath.addArc(bottomRightCornerBounds, 0.0f, 90.0f);
						cornerPath.addLine(points[3], points[4]);
						cornerPath.addLine(points[4], points[5]);

						break;
				}
			}
		}
		else
		{
			// no rounding: plain rectangle
			cornerPath.addRectangle(bounds);
		}
		// closeFigure joins the last point back to the first. This completes the outline where the
		// last segment stops short of the start.
		cornerPath.closeFigure();
		return cornerPath;
	}

	/**
	 * Recomputes the inset area from the context's current bounds on each call.
	 */
	@Override
	void applyBounds() throws Exception
	{
		super.setInnerBounds(getInnerBounds(context.getBounds()));
	}

	/**
	 * Insets every side by a third of the larger radius. The text area therefore shrinks evenly,
	 * whichever corners are rounded.
	 */
	private RectangleF getInnerBounds(RectangleF bounds)
	{
		float topLeft = 0.0f;
		float bottomRight = 0.0f;
		if (context.getShapeGeometry() != null)
		{
			if (context.getShapeGeometry().adjustValues.size() > 1)
			{
				topLeft = ((Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toNumber(context.getShapeGeometry().adjustValues.get(0))) / 100000.0f);
				bottomRight = ((Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toNumber(context.getShapeGeometry().adjustValues.get(1))) / 100000.0f);
			}
			else
			{
				topLeft = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
				bottomRight = 0.0f;
			}
		}
		else
		{
			topLeft = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f;
			bottomRight = 0.0f;
		}
		// Unlike buildCornerPath, this test treats a negative second radius the same as zero.
		if (!(topLeft <= 0.0f && bottomRight <= 0.0f))
		{
			RectangleF innerBounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			float left = 0.0f;
			float top = 0.0f;
			float right = 0.0f;
			float bottom = 0.0f;
			left = topLeft / 3.0f;
			top = topLeft / 3.0f;
			right = bottomRight / 3.0f;
			bottom = bottomRight / 3.0f;
			float corner = 0.0f;
			// Takes the maximum of the four thirds. Because left and top both equal topLeft / 3,
			// and right and bottom both equal bottomRight / 3, this is max(topLeft, bottomRight) /
			// 3.
			corner = left > top ? left : top;
			corner = corner > right ? corner : right;
			corner = corner > bottom ? corner : bottom;
			left = corner;
			top = corner;
			right = corner;
			bottom = corner;

			innerBounds.setX(innerBounds.getX() + left);
			// The width is reduced twice, so the right side is inset as much as the left. Example:
			// 100x60 with radius 9.6 gives an inset of 3.2, so x moves by 3.2 and the width
			// becomes 93.6.
			innerBounds.setWidth(innerBounds.getWidth() - right);
			innerBounds.setWidth(innerBounds.getWidth() - right);

			innerBounds.setY(innerBounds.getY() + top);
			// The height is reduced twice for the same reason. In the same example, y moves by 3.2
			// and the height becomes 53.6.
			innerBounds.setHeight(innerBounds.getHeight() - bottom);
			innerBounds.setHeight(innerBounds.getHeight() - bottom);
			return innerBounds;
		}
		// With no rounding, the caller's own bounds object is returned rather than a copy.
		return bounds;
	}
}
