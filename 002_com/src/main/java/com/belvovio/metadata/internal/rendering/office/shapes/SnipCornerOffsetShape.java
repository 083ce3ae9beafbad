/*
 * Draws a rectangle with a square notch cut from each corner, with the notch size taken from the
 * preset geometry's first adjustment or from a default. createPath and adjustBounds both use
 * computeCornerRadius. createPath applies it to the bounds it is given, while adjustBounds applies
 * it to the shape context's bounds and then defers to the base class.
 */
package com.belvovio.metadata.internal.rendering.office.shapes;

import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.rendering.office.shapes.compat.system.NumberConverter;

class SnipCornerOffsetShape extends ContextShapeBase
{
	SnipCornerOffsetShape(ShapeOwner shape, float left, float top, ShapeOptions options) throws Exception
	{
		super(shape, left, top, options);
	}
	
	/**
	 * Returns the notch size as a fraction of the shorter side: the first adjustment divided by
	 * 100000, or 0.24 when there is no preset geometry or it has no adjustments. For 200 by 100
	 * bounds, an adjustment of 16667 gives about 16.67, and the default gives 24.
	 */
	private float computeCornerRadius(RectangleF bounds)
	{
		float cornerRadius = 0;
		if ( shapeContext.getPresetGeometry() != null )
		{
			if ( shapeContext.getPresetGeometry().adjustments.size() > 0 )
			{
				cornerRadius = Math.min( bounds.getWidth(), bounds.getHeight() ) * NumberConverter.toFloat( shapeContext.getPresetGeometry().adjustments.get( 0 ) ) / 100000;
			}
			else
			{
				cornerRadius = Math.min( bounds.getWidth(), bounds.getHeight() ) * 0.24f;
			}
		}
		else
		{
			cornerRadius = Math.min( bounds.getWidth(), bounds.getHeight() ) * 0.24f;
		}

		return cornerRadius;
	}

	@Override
	GraphicsPath createPath(RectangleF bounds)
	{
		GraphicsPath result = new GraphicsPath();
		PointF[] points = new PointF[12];
		float cornerRadius = computeCornerRadius( bounds );
		// A radius of zero or below, from such an adjustment or from zero-size bounds, falls back
		// to the plain rectangle at the bounds' own position. The notched outline is instead
		// placed at originX and originY, using only the size of bounds.
		if( cornerRadius <= 0 )
		{
			//If the inset is zero then it will look like rectangle
			result.addRectangle( bounds );
			result.closeFigure();
			return result;
		}

		// points start on the left edge near the top of the shape and continue
		// clock wise way to calculate other points
		points[0] = new PointF( originX, cornerRadius + originY );
		// Each corner takes three points that step in to (r, r) from the edges, so the top-left
		// notch runs (0, r), (r, r), (r, 0) relative to the origin, and the other corners mirror
		// it.
		points[1] = new PointF( cornerRadius + originX, cornerRadius + originY );
		points[2] = new PointF( cornerRadius + originX, originY );
		points[3] = new PointF( bounds.getWidth() - cornerRadius + originX, originY );
		points[4] = new PointF( bounds.getWidth() - cornerRadius + originX, cornerRadius + originY );
		points[5] = new PointF( bounds.getWidth() + originX, cornerRadius + originY );
		points[6] = new PointF( bounds.getWidth() + originX, bounds.getHeight() - cornerRadius + originY );
		points[7] = new PointF( bounds.getWidth() - cornerRadius + originX, bounds.getHeight() - cornerRadius + originY );
		points[8] = new PointF( bounds.getWidth() - cornerRadius + originX, bounds.getHeight() + originY );
		points[9] = new PointF( cornerRadius + originX, bounds.getHeight() + originY );
		points[10] = new PointF( cornerRadius + originX, bounds.getHeight() - cornerRadius + originY );
		points[11] = new PointF( originX, bounds.getHeight() - cornerRadius + originY );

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

	/**
	 * The radius comes from the context bounds, so the inset is the same whatever rectangle is
	 * passed in. The passed rectangle is changed in place before super.adjustBounds sees it. For a
	 * 200 by 100 context with no adjustments, adj is 24, so y moves down by 24 and height drops by
	 * 48.
	 */
	@Override
	RectangleF adjustBounds(RectangleF bounds)
	{
		RectangleF b = shapeContext.getBounds();
		float adj = computeCornerRadius( b );
		// Shrink along the shorter side of the shape by the corner size
		if( b.getWidth() > b.getHeight() )
		{
			bounds.setY( bounds.getY() + adj );
			bounds.setHeight( bounds.getHeight() - 2.0f * adj );
		}
		else
		{
			bounds.setX( bounds.getX() + adj );
			bounds.setWidth( bounds.getWidth() - 2.0f * adj );
		}

		bounds = super.adjustBounds(bounds);
		return bounds;
	}
}
