/*
 * Builds an L-shaped single-arrow outline from adjustment values in 1/100000 of the shorter side,
 * and keeps a rectangle taken from the polygon's corners as the text area. buildPath computes the
 * nine points for one of four directions and stores textBounds as a side effect. updateTextBounds
 * passes that stored rectangle to applyTextBounds, so the text area follows the shape only once
 * buildPath has run. Until then, textBounds is the full box set in the constructor.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.core.shapes.platform.system.NumberConverter;

class QuadArrowCalloutBounds extends AdjustedShapeBase {

	/**
	 * Replaced in the constructor and again by each buildPath call for directions 1 to 4; within
	 * this class only updateTextBounds reads it.
	 */
	private RectangleF textBounds = new RectangleF();

	QuadArrowCalloutBounds(ShapeOwner owner, float x, float y, ShapeOptions shapeContext) throws Exception {
		super(owner, x, y, shapeContext);
		// Starts as the whole shape box at the given position, so updateTextBounds has a value
		// even if no path has been built.
		textBounds = new RectangleF(x, y, shapeContext.getSize().getWidth(), shapeContext.getSize().getHeight());
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {

		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		float lx = 0f;
		float ly = 0f;
		float fx = 0f;
		float fy = 0f;

		float val1 = 0f;
		float val2 = 0f;
		float val3 = 0f;

		// default adj values are 0.25f, 0.25f, 0.25f

		float f = Math.min(width, height);

		// A null adjustments object and an empty list both give 0.25 of the shorter side for every
		// value.
		if (shapeContext.getAdjustments() != null) {
			// Any non-empty list is read at indices 0 to 2; an index the list does not hold keeps
			// its default.
			if (shapeContext.getAdjustments().adjustValues.size() > 0) {
				val1 = f * (NumberConverter.toSingle(shapeContext.getAdjustments().adjustValues.get(0)) / 100000.0f);
				val2 = shapeContext.getAdjustments().adjustValues.size() > 1
						? f * NumberConverter.toSingle(shapeContext.getAdjustments().adjustValues.get(1)) / 100000.0f
						: f * 0.25f;
				val3 = shapeContext.getAdjustments().adjustValues.size() > 2
						? f * NumberConverter.toSingle(shapeContext.getAdjustments().adjustValues.get(2)) / 100000.0f
						: f * 0.25f;
			} else {
				val1 = f * (0.25f);
				val2 = f * 0.25f;
				val3 = f * 0.25f;
			}
		} else {
			val1 = f * (0.25f);
			val2 = f * 0.25f;
			val3 = f * 0.25f;
		}

		GraphicsPath gp = new GraphicsPath();

		// Setting fx = val2 - val1/2 centres the shaft, which is val1 wide, under the tip that
		// sits val2 from the arrow-side edge; with all values at 25 it is 12.5.
		fx = (val2 - (val1 / 2f));

		PointF[] points = new PointF[9];
		switch (shapeContext.direction) {

		// Direction 1 puts the head at the top right. On a 200 by 100 box at the origin with all
		// values 25, the tip is (175, 0) and the head base runs from x 150 to 200 at y 25. The
		// shaft spans x 162.5 to 187.5, and the bar fills y 75 to 100 out to the left edge.
		case 1:
			points[0] = new PointF((x + (width - 2f * val2)), (y + val3));
			points[1] = new PointF((x + (width - val2)), (y));
			points[2] = new PointF((x + width), (y + val3));
			points[3] = new PointF((x + (width - fx)), (y + val3));
			points[4] = new PointF((x + (width - fx)), (y + height));
			points[5] = new PointF((x), (y + height));
			points[6] = new PointF((x), (y + (height - val1)));
			points[7] = new PointF((x + (width - val1 - fx)), (y + (height - val1)));
			points[8] = new PointF((x + (width - val1 - fx)), (y + val3));

			// The text area runs from the bar's left end at the bottom to the shaft's outer side,
			// which in the example is (0, 75) with width 187.5 and height 25.
			textBounds = new RectangleF(points[6].getX(), points[6].getY(), points[3].getX() - points[6].getX(),
					points[5].getY() - points[6].getY());
			break;

		case 2:
			points[0] = new PointF((x + (width - 2f * val2)), (y + height - val3));
			points[1] = new PointF((x + (width - val2)), (y + height));
			points[2] = new PointF((x + width), (y + height - val3));
			points[3] = new PointF((x + (width - fx)), (y + height - val3));
			points[4] = new PointF((x + (width - fx)), (y));
			points[5] = new PointF((x), (y));
			points[6] = new PointF((x), (y + val1));
			points[7] = new PointF((x + (width - val1 - fx)), (y + val1));
			points[8] = new PointF((x + (width - val1 - fx)), (y + height - val3));

			// Mirrored top to bottom, so the text area lies along the top bar from y to y + val1.
			textBounds = new RectangleF(points[5].getX(), points[5].getY(), points[4].getX() - points[5].getX(),
					points[6].getY() - points[5].getY());
			break;

		case 3:
			points[0] = new PointF((x + 2f * val2), (y + height - val3));
			points[1] = new PointF((x + val2), (y + height));
			points[2] = new PointF((x), (y + height - val3));
			points[3] = new PointF((x + fx), (y + height - val3));
			points[4] = new PointF((x + fx), (y));
			points[5] = new PointF((x + width), (y));
			points[6] = new PointF((x + width), (y + val1));
			points[7] = new PointF((x + val1 + fx), (y + val1));
			points[8] = new PointF((x + val1 + fx), (y + height - val3));

			// Mirrored left to right from direction 2; the height uses points 6 and 5, which share
			// the right edge, and so comes to val1.
			textBounds = new RectangleF(points[4].getX(), points[4].getY(), points[5].getX() - points[4].getX(),
					points[6].getY() - points[5].getY());
			break;

		case 4:
			points[0] = new PointF((x + 2f * val2), (y + val3));
			points[1] = new PointF((x + val2), (y));
			points[2] = new PointF((x), (y + val3));
			points[3] = new PointF((x + fx), (y + val3));
			points[4] = new PointF((x + fx), (y + height));
			points[5] = new PointF((x + width), (y + height));
			points[6] = new PointF((x + width), (y + height - val1));
			points[7] = new PointF((x + val1 + fx), (y + height - val1));
			points[8] = new PointF((x + val1 + fx), (y + val3));

			// The top starts at point 6, so the area is the bottom bar, val1 high, from the
			// shaft's outer side to the right edge.
			textBounds = new RectangleF(points[4].getX(), points[6].getY(), points[5].getX() - points[4].getX(),
					points[5].getY() - points[6].getY());
			break;
		}

		gp.addPolygon(points);

		return gp;
	}

	@Override
	void updateTextBounds() throws Exception {
		// Uses whatever the last buildPath call stored, so calling it before any path is built
		// applies the constructor's full box.
		super.applyTextBounds(textBounds);
	}

}
