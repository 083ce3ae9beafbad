/*
 * Builds a closed outline from horizontal edges, stacked at heights derived from the shaft and
 * head widths, joined by slanted edges whose slope comes from a head angle, and mirrors the canvas
 * when the shape is flipped. The constructor records a first bounds rectangle and, for flip modes
 * 2, 3 and 4, replaces the graphics transform with a mirroring matrix. buildPath reads up to three
 * adjust values and derives widths and an acute angle from them. It computes twenty corner points
 * in one of two layouts, chosen by whether the head angle is under 90 degrees, and joins them into
 * one figure. It then overwrites the stored bounds, which getBounds returns in place of its
 * argument.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.platform.base.NumberConverter;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.PointF;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shapes.platform.base.drawing.geometry.Matrix;

class ArrowPathShape extends ShapeBase2
{
	/**
	 * Starts empty and is set in the constructor from the position and shape size. It is replaced
	 * each time buildPath finishes with a positive shaft width.
	 */
	private RectangleF bounds = new RectangleF();

	ArrowPathShape(RenderContext2 rc, float x, float y, ShapeOptions option) throws Exception {
		super(rc, x, y, option);
		bounds = new RectangleF(x, y, option.getShapeSize().getWidth(), option.getShapeSize().getHeight());
		// mirror the drawing according to the flip mode
		Matrix tt;
		// resetTransform discards whatever transform was active before the mirroring matrix is
		// applied. Case 2 negates y and shifts by the canvas height, case 4 negates x and shifts
		// by the canvas width, and case 3 does both; any other mode leaves the transform
		// untouched.
		switch (shapeInfo.flipMode)
        {
            case 2:
            {
				tt = new Matrix(1, 0, 0, -1, 0, shapeInfo.getCanvasSize().getHeight());
				graphics.resetTransform();
				graphics.applyTransform(tt);
				break;
			}
            case 3:
            {
				tt = new Matrix(-1, 0, 0, -1, shapeInfo.getCanvasSize().getWidth(), shapeInfo.getCanvasSize().getHeight());
				graphics.resetTransform();
				graphics.applyTransform(tt);
				break;
			}
            case 4:
            {
				tt = new Matrix(-1, 0, 0, 1, shapeInfo.getCanvasSize().getWidth(), 0);
				graphics.resetTransform();
				graphics.applyTransform(tt);
				break;
			}
            default:
                break;
        }
	}

	@Override
	GraphicsPath buildPath(RectangleF bounds) {
		GraphicsPath graphicsPath = new GraphicsPath();
		float shaftWidth = 0, headWidth = 0, headAngle = 0;
		// When geometry is present, indices 1 and 2 are read only if supplied; otherwise their
		// defaults are used.
		if (shapeInfo.getGeometry() != null && shapeInfo.getGeometry().adjustValues.size() > 0)
		{
			// Widths are fractions of getMinDimension() in units of 1/100000, and the angle is in
			// units of 1/60000 degree. With a minimum dimension of 100 and adjust values 25000 and
			// 6600000, shaftWidth is 25 and headAngle is 110.
			shaftWidth = (shapeInfo.getMinDimension() * NumberConverter.toFloat(shapeInfo.getGeometry().adjustValues.get(0)))/100000;
			headAngle = shapeInfo.getGeometry().adjustValues.size() > 1 ? NumberConverter.toFloat(shapeInfo.getGeometry().adjustValues.get(1))/60000 : 110.0f;
			headWidth = shapeInfo.getGeometry().adjustValues.size() > 2 ? (shapeInfo.getMinDimension() * NumberConverter.toFloat(shapeInfo.getGeometry().adjustValues.get(2)))/100000 : (shapeInfo.getMinDimension() * 11759f)/100000;
		}
		else
		{
			shaftWidth = (shapeInfo.getMinDimension() * 23520)/100000;
			headAngle = 110.0f;
			// The float literal keeps this default fractional: a minimum dimension of 100 gives a
			// headWidth of 11.759.
			headWidth = (shapeInfo.getMinDimension() * 11759f)/100000;
		}

		// headAngle stays in degrees, headAngleRad is the acute angle in radians
		float headAngleRad;
		// An angle of 90 degrees or more is replaced by its supplement, so 110 degrees is
		// converted as 70.
		if (headAngle < 90) {
			headAngleRad = (float) DegreeMath.toRadians(headAngle);
		} else {
			headAngleRad = (float) DegreeMath.toRadians(180.0f - headAngle);
		}

		// B and B_ sit 13.5 percent in from the left and right edges; a width of 200 gives 27 and
		// 173.
		float B = (0.135f * bounds.getWidth());
		float B_ = bounds.getWidth() - B;
		// headOffset_ centres a band that is two shaft widths plus one head width tall, and
		// headWidth_ is the lower edge of that band. Height 100, shaft 20 and head 10 give 25 and
		// 75.
		float headOffset_ = (bounds.getHeight() - 2 * shaftWidth - headWidth) / 2;
		float headWidth_ = bounds.getHeight() - headOffset_;

		float shaftOffset = shaftWidth;
		// dx and dy project the shaft width through the cosine and sine of the acute angle. a and
		// d turn vertical distances into horizontal runs through its tangent, and sideOffset
		// centres the span dy plus d across the width.
		float dx = (float) (shaftOffset * Math.cos(headAngleRad));
		float dy = (float) (shaftOffset * Math.sin(headAngleRad));
		float offset = headOffset_ - dx;
		float a = (float) (offset / Math.tan(headAngleRad));
		float d = (float) ((bounds.getHeight() - headOffset_) / Math.tan(headAngleRad));
		float sideOffset = (bounds.getWidth() - dy - d) / 2;

		float offsetX = 0, offsetY1 = 0, offsetY2 = 0, offsetY3 = 0, startY4 = 0, startX4 = 0, startY5 = 0, startY2 = 0, startX5 = 0;
		// Each branch fills the same variables with a different layout. startX4 is set only in the
		// acute branch, and startX5 is read only in the other one.
		if (headAngle < 90)
		{
			offsetX = bounds.getWidth() - sideOffset - (shaftWidth * 2 + headWidth + offset) / (float) Math.tan(headAngleRad);
			offsetY1 = bounds.getWidth() - sideOffset - (offset + shaftWidth + headWidth) / (float) Math.tan(headAngleRad);
			offsetY2 = bounds.getWidth() - sideOffset - (offset + shaftWidth) / (float) Math.tan(headAngleRad);
			offsetY3 = bounds.getWidth() - sideOffset - offset / (float) Math.tan(headAngleRad);
			startY4 = bounds.getWidth() - sideOffset;
			startX4 = (offset + 2 * shaftWidth + headWidth) / (float) Math.tan(headAngleRad) + sideOffset;
			startX5 = (offset + shaftWidth * 2 + headWidth) / (float) Math.tan(headAngleRad) + sideOffset;
			startY5 = (offset + shaftWidth + headWidth) / (float) Math.tan(headAngleRad) + sideOffset;
			startY2 = (offset + shaftWidth) / (float) Math.tan(headAngleRad) + sideOffset;
		}
		else
		{
			offsetX = bounds.getWidth() - sideOffset - a;
			offsetY1 = bounds.getWidth() - sideOffset - (offset + shaftWidth) / (float) Math.tan(headAngleRad);
			offsetY2 = bounds.getWidth() - sideOffset - (offset + shaftWidth + headWidth) / (float) Math.tan(headAngleRad);
			offsetY3 = bounds.getWidth() - sideOffset - (offset + shaftWidth * 2 + headWidth) / (float) Math.tan(headAngleRad);
			startY4 = bounds.getWidth() - sideOffset - (offset + shaftWidth * 2 + headWidth + headOffset_) / (float) Math.tan(headAngleRad);
			startX5 = (offset + shaftWidth * 2 + headWidth) / (float) Math.tan(headAngleRad) + sideOffset;
			startY5 = (offset + shaftWidth) / (float) Math.tan(headAngleRad) + sideOffset;
			startY2 = (offset + shaftWidth + headWidth) / (float) Math.tan(headAngleRad) + sideOffset;
		}

		PointF[] points = new PointF[20];
		// A shaft width of zero or less returns an empty path before any point is made, and
		// this.bounds keeps its previous value.
		if (shaftWidth <= 0)
			return graphicsPath;
		// This test matches the one above, so each layout reads the variables that the same layout
		// filled.
		if (headAngle < 90) {
			points[0] = new PointF(x + B, y + headOffset_);
			points[1] = new PointF(x + sideOffset + a, y + headOffset_);
			points[2] = new PointF(x + sideOffset, y + dx);
			points[3] = new PointF(x + sideOffset + dy, y);
			points[4] = new PointF(x + offsetX + a, y + headOffset_);
			points[5] = new PointF(x + B_, y + headOffset_);
			points[6] = new PointF(x + B_, y + headOffset_ + shaftWidth);
			points[7] = new PointF(x + offsetY1 + a, y + headOffset_ + shaftWidth);
			points[8] = new PointF(x + offsetY2 + a, y + headOffset_ + shaftWidth + headWidth);
			points[9] = new PointF(x + B_, y + headOffset_ + shaftWidth + headWidth);
			points[10] = new PointF(x + B_, y + headOffset_ + 2 * shaftWidth + headWidth);
			points[11] = new PointF(x + offsetY3 + a, y + headOffset_ + 2 * shaftWidth + headWidth);
			points[12] = new PointF(x + startY4 + a, y + bounds.getHeight() - dx);
			points[13] = new PointF(x + bounds.getWidth() - sideOffset - dy + a, y + bounds.getHeight());
			points[14] = new PointF(x + startX4, y + headWidth_);
			points[15] = new PointF(x + B, y + headWidth_);
			points[16] = new PointF(x + B, y + headOffset_ + shaftWidth + headWidth);
			points[17] = new PointF(x + startY5, y + headOffset_ + shaftWidth + headWidth);
			points[18] = new PointF(x + startY2, y + headOffset_ + shaftWidth);
			points[19] = new PointF(x + B, y + headOffset_ + shaftWidth);
		}
		else {
			points[0] = new PointF(x + B, y + headOffset_);
			points[1] = new PointF(x + startX5 - a, y + headOffset_);
			points[2] = new PointF(x + sideOffset + d, y);
			points[3] = new PointF(x + sideOffset + d + dy, y + dx);
			points[4] = new PointF(x + offsetX, y + headOffset_);
			points[5] = new PointF(x + B_, y + headOffset_);
			points[6] = new PointF(x + B_, y + headOffset_ + shaftWidth);
			points[7] = new PointF(x + offsetY1, y + headOffset_ + shaftWidth);
			points[8] = new PointF(x + offsetY2, y + headOffset_ + shaftWidth + headWidth);
			points[9] = new PointF(x + B_, y + headOffset_ + shaftWidth + headWidth);
			points[10] = new PointF(x + B_, y + headOffset_ + 2 * shaftWidth + headWidth);
			points[11] = new PointF(x + offsetY3, y + headOffset_ + 2 * shaftWidth + headWidth);
			points[12] = new PointF(x + startY4, y + bounds.getHeight());
			points[13] = new PointF(x + sideOffset - a, y + bounds.getHeight() - dx);
			points[14] = new PointF(x + sideOffset, y + headWidth_);
			points[15] = new PointF(x + B, y + headWidth_);
			points[16] = new PointF(x + B, y + headOffset_ + shaftWidth + headWidth);
			points[17] = new PointF(x + startY5 - a, y + headOffset_ + shaftWidth + headWidth);
			points[18] = new PointF(x + startY2 - a, y + headOffset_ + shaftWidth);
			points[19] = new PointF(x + B, y + headOffset_ + shaftWidth);
		}

		// Edges are added in point order, and closeFigure joins the last point back to point 0.
		graphicsPath.addLine(points[0], points[1]);
		graphicsPath.addLine(points[1], points[2]);
		graphicsPath.addLine(points[2], points[3]);
		graphicsPath.addLine(points[3], points[4]);
		graphicsPath.addLine(points[4], points[5]);
		graphicsPath.addLine(points[5], points[6]);
		graphicsPath.addLine(points[6], points[7]);
		graphicsPath.addLine(points[7], points[8]);
		graphicsPath.addLine(points[8], points[9]);
		graphicsPath.addLine(points[9], points[10]);
		graphicsPath.addLine(points[10], points[11]);
		graphicsPath.addLine(points[11], points[12]);
		graphicsPath.addLine(points[12], points[13]);
		graphicsPath.addLine(points[13], points[14]);
		graphicsPath.addLine(points[15], points[16]);
		graphicsPath.addLine(points[16], points[17]);
		graphicsPath.addLine(points[17], points[18]);
		graphicsPath.addLine(points[18], points[19]);
		graphicsPath.addLine(points[19], points[0]);
		graphicsPath.closeFigure();
		// The bounds run across from point 0 to point 5 and down to point 15. With width 200 and
		// the band above, that is 146 by 50.
		this.bounds = new RectangleF(points[0].getX(), points[0].getY(), points[5].getX() - points[0].getX(), points[15].getY() - points[0].getY());
		return graphicsPath;
	}

	@Override
	RectangleF getBounds(RectangleF bounds) {
		return this.bounds;
	}

}
