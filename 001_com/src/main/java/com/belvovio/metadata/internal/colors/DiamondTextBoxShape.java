package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.ArcRadii;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.Point2;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.RectF;
import com.belvovio.metadata.internal.core.render.colors.platform.system.drawing.drawing2d.PathF;

/**
 * Diamond textbox
 */
class DiamondTextBoxShape extends ShapeBase
{
	/**
	 * @param container		The container
	 * @param xposition		The x position
	 * @param yposition		The y position
	 * @param shapeType		Type of the shape
	 * @throws Exception
	 */
	DiamondTextBoxShape(ShapeContainer container, float xposition, float yposition, ShapeType shapeType) throws Exception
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
		// Unlike DiamondShape, the vertices here come from the bounds' own X and Y.
		p[0] = new Point2(bounds.getWidth() / 2 + bounds.getX(), bounds.getY());
		p[1] = new Point2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2 + bounds.getY());
		p[2] = new Point2(bounds.getWidth() / 2 + bounds.getX(), bounds.getHeight() + bounds.getY());
		p[3] = new Point2(bounds.getX(), bounds.getHeight() / 2 + bounds.getY());
		path.addLine(p[0], p[1]);
		path.addLine(p[1], p[2]);
		path.addLine(p[2], p[3]);
		path.addLine(p[3], p[0]);
		path.closeFigure();
		return path;
	}

	/**
	 * Shrink bounds for the text on the shape
	 */
	@Override
	void updateTextBounds() throws Exception
	{
		// Inner bounds are the middle half of the outer bounds
		RectF rect = new RectF(model.getOuterBounds().getX() + (model.getOuterBounds().getWidth() * 0.25f), model.getOuterBounds().getY() + (model.getOuterBounds().getHeight() * 0.25f), model.getOuterBounds().getWidth() * 0.50f, model.getOuterBounds().getHeight() * 0.50f);
		// Only auto-fit type 2 grows the box to fit the text. Other types keep the fixed middle
		// half.
		if (model.textFormat.getAutoFitType() == 2)
		{
			// The margins are removed first, so the text is measured against the area it will
			// really occupy.
			rect.setX(rect.getX() + (float) model.getInternalMargins().getLeft());
			rect.setWidth(rect.getWidth() - (float) (model.getInternalMargins().getLeft() + model.getInternalMargins().getRight()));
			rect.setY(rect.getY() + (float) model.getInternalMargins().getTop());
			rect.setHeight(rect.getHeight() - (float) (model.getInternalMargins().getTop() + model.getInternalMargins().getBottom()));
			ArcRadii arcRadii = TextMeasurer.measure(renderContext, model, rect, model.getText(), model.getFont(), model.getLineSpacing(), model.getCharacterSpacing(), model.getHorizontalAlignment(), model.getVerticalAlignment(), model.getWordWrap());
			// Grow the height around the center to fit the measured text
			if (arcRadii.getHeight() > rect.getHeight())
			{
				// Any extra height is split evenly above and below. For example, a 40-high rect
				// with 60 of measured text moves up by 10 and becomes 60 high.
				rect.setY(rect.getY() - (arcRadii.getHeight() - rect.getHeight()) / 2);
				rect.setHeight(arcRadii.getHeight());
			}

			// Restore the margins
			rect.setX(rect.getX() - (float) model.getInternalMargins().getLeft());
			// The margins are added back so the bounds passed on include them. The width itself is
			// never grown by the measurement.
			rect.setWidth(rect.getWidth() + (float) (model.getInternalMargins().getLeft() + model.getInternalMargins().getRight()));
			rect.setY(rect.getY() - (float) model.getInternalMargins().getTop());
			rect.setHeight(rect.getHeight() + (float) (model.getInternalMargins().getTop() + model.getInternalMargins().getBottom()));
		}

		super.setTextBounds(rect);
	}
}
