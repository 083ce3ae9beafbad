package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.FloatBox;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathContext;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathFigure;

/**
 * This implementation only moves each figure to the start of its segment
 */

public abstract class ShapePathRenderer extends BasePathRenderer
{
	/**
	* Initializes a new instance of the class.
	*/
	public ShapePathRenderer(PathContext context)
	{
		// renderSegment moves every figure on every segment, so each segment starts its own
		// figure, unlike DeferredPathRenderer, which moves only figures with no segments.
		super(context);
	}

	/**
	 * Renders the segment.
	 * 
	 * @param figure The figure definition
	 * @param startDirection The initial direction to intersect
	 * @param box The boundingbox for this shape
	 */
	@Override
	protected void renderSegment(PathFigure figure, PointF2 startDirection, FloatBox box)
	{
		// 1. Move to starting position
		moveFigure(figure, startDirection, box);
	}
}
