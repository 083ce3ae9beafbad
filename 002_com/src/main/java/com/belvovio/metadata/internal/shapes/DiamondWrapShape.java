/*
 * Builds a diamond through the edge midpoints of the given bounds and places text in the central
 * half of the options' text bounds. For an element with exactly two paragraphs, draw grows that
 * text box vertically around its centre until the measured text fits. It measures inside the
 * padding and adds the padding back before handing the box to applyTextBounds.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.drawing.PointF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.SizeF;
import com.belvovio.metadata.internal.shapes.common.system.drawing.drawing2d.GraphicsPath;

class DiamondWrapShape extends ShapeBase2
{
	DiamondWrapShape(ShapeOwner owner, float left, float top, ShapeOptions options) throws Exception
	{
		super(owner, left, top, options);
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds)
	{
		GraphicsPath path = new GraphicsPath();

		PointF[] points = new PointF[4];

		// The origin here is the bounds' own x and y, not the shape's left and top as in the
		// position-based shapes.
		points[0] = new PointF(bounds.getWidth() / 2F + bounds.getX(), bounds.getY());
		points[1] = new PointF(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2F + bounds.getY());
		points[2] = new PointF(bounds.getWidth() / 2F + bounds.getX(), bounds.getHeight() + bounds.getY());
		points[3] = new PointF(bounds.getX(), bounds.getHeight() / 2F + bounds.getY());
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		path.addLine(points[2], points[3]);
		path.addLine(points[3], points[0]);
		path.closeFigure();
		return path;
	}

	@Override
	void draw() throws Exception
	{
		// A 200 by 100 text area at (0, 0) gives (50, 25) with size 100 by 50.
		RectangleF textBounds = new RectangleF(options.getTextBounds().getX() + options.getTextBounds().getWidth() * 0.25F, options.getTextBounds().getY() + options.getTextBounds().getHeight() * 0.25F, options.getTextBounds().getWidth() * 0.5F, options.getTextBounds().getHeight() * 0.5F);

		// Any other paragraph count keeps the central half unchanged.
		if (options.element.getParagraphCount() == 2)
		{
			// remove the padding, grow the height to fit the measured text, then put the padding back
			textBounds.setX(textBounds.getX() + (float)options.getPadding().getLeft());
			textBounds.setWidth(textBounds.getWidth() - (float)(options.getPadding().getLeft() + options.getPadding().getRight()));
			textBounds.setY(textBounds.getY() + (float)options.getPadding().getTop());
			textBounds.setHeight(textBounds.getHeight() - (float)(options.getPadding().getTop() + options.getPadding().getBottom()));

			SizeF textSize = FillFactory.measureString(graphics, options, textBounds, options.getCount(), options.getBlendMode(), options.getPen(), options.getFlag(), options.getTextCount(), options.getTextFormat(), options.getJustifyLowDigits());
			// The box only grows. A measured height of 80 against 50 moves Y up by 15 and sets the
			// height to 80, which keeps the centre fixed.
			if (textSize.getHeight() > textBounds.getHeight())
			{
				textBounds.setY(textBounds.getY() - (textSize.getHeight() - textBounds.getHeight()) / 2);
				textBounds.setHeight(textSize.getHeight());
			}

			// These four steps undo the padding removal exactly, so the only net change is the
			// vertical growth.
			textBounds.setX(textBounds.getX() - (float)options.getPadding().getLeft());
			textBounds.setWidth(textBounds.getWidth() + (float)(options.getPadding().getLeft() + options.getPadding().getRight()));
			textBounds.setY(textBounds.getY() - (float)options.getPadding().getTop());
			textBounds.setHeight(textBounds.getHeight() + (float)(options.getPadding().getTop() + options.getPadding().getBottom()));
		}

		super.applyTextBounds(textBounds);
	}
}
