/*
 * Draws a rectangle with a square notch of side y cut from each corner, with all the work done in
 * createPath. y is the shorter side of bounds times the first adjustment's value over 21600, or
 * times 0.24 when there are no adjustments.
 */
package com.belvovio.metadata.internal.rendering.office.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.NumberConverter;

class SnipCornerShape extends ShapeBase
{
	SnipCornerShape(ShapeOwner shape, float left, float top, ShapeStyle style)
	{
		super(shape, left, top, style);
	}
	
	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		GraphicsPath result = new GraphicsPath();
		PointF[] points = new PointF[12];
		float y = 0f;			
		// The first adjustment is cast to GuideValue, so any other type in that slot throws
		// ClassCastException. For 300 by 100 bounds and a value of 5400, y is 100 * 5400 / 21600 =
		// 25; without adjustments, y is 24.
		if( presetGeometry.shapeGeometry.adjustments.size() > 0 )
		{
			GuideValue vm = (GuideValue) presetGeometry.shapeGeometry.adjustments.get( 0 );
			y = Math.min( bounds.getWidth(), bounds.getHeight() ) * NumberConverter.toFloat( vm.getValue() ) / 21600;
		}
		else
		{
			y = Math.min( bounds.getWidth(), bounds.getHeight() ) * 0.24f;
		}
		// A y of zero or below, from a value of 0 or from zero-size bounds, draws the plain
		// rectangle at the bounds' own position. The notched outline below is placed at originX
		// and originY instead, using only the size of bounds.
		if( y <= 0 )
		{
			//If the inset is zero then it will look like rectangle
			result.addRectangle( bounds );
			result.closeFigure();
			return result;
		}

		// points start on the left edge near the top of the shape and continue
		// clock wise way to calculate other points
		points[0] = new PointF( originX, y + originY );
		// Each corner steps in to (y, y): the top-left notch runs (0, y), (y, y), (y, 0) from the
		// origin, and the other three corners mirror it.
		points[1] = new PointF( y + originX, y + originY );
		points[2] = new PointF( y + originX, originY );
		points[3] = new PointF( bounds.getWidth() - y + originX, originY );
		points[4] = new PointF( bounds.getWidth() - y + originX, y + originY );
		points[5] = new PointF( bounds.getWidth() + originX, y + originY );
		points[6] = new PointF( bounds.getWidth() + originX, bounds.getHeight() - y + originY );
		points[7] = new PointF( bounds.getWidth() - y + originX, bounds.getHeight() - y + originY );
		points[8] = new PointF( bounds.getWidth() - y + originX, bounds.getHeight() + originY );
		points[9] = new PointF( y + originX, bounds.getHeight() + originY );
		points[10] = new PointF( y + originX, bounds.getHeight() - y + originY );
		points[11] = new PointF( originX, bounds.getHeight() - y + originY );

		// Get points in to result path
		result.addLine( points[0], points[1] );
		result.addLine( points[1], points[2] );
		result.addLine( points[2], points[3] );
		result.addLine( points[3], points[4] );
		result.addLine( points[4], points[5] );
		result.addLine( points[5], points[6] );
		result.addLine( points[6], points[7] );
		result.addLine( points[7], points[8] );
		result.addLine( points[8], points[9] );
		result.addLine( points[9], points[10] );
		result.addLine( points[10], points[11] );
		result.addLine( points[11], points[0] );
		result.closeFigure();
		return result;
	}
}
