package com.belvovio.metadata.internal.c.a.i.internal.path;

import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.primitives.PointF2;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins.FloatBox;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathContext;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.stroking.PathFigure;
import com.belvovio.metadata.internal.imaging.raster2.drawing.internal.geometry.GeometryUtil;

/**
 * This version flushes on each new figure and closes the figures when finished
 */

public class DeferredPathRenderer extends BasePathRenderer
{
	/**
	* Initializes a new instance of the class.
	*/
	public DeferredPathRenderer(PathContext context)
	{
		super(context);
	}

	/**
	 * Creates a new figure.
	 * 
	 * @param sx the X-coordinate
	 * @param sy the Y-coordinate
	 */
	@Override
	public void moveTo(float sx, float sy)
	{
		// The previous subpath is emitted before the base moveTo overwrites its start point and
		// directions.
		flush();
		super.moveTo(sx, sy);
	}

	/**
	 * Renders the figures.
	 */
	@Override
	public void finish()
	{
		// Ensure closure
		if (!GeometryUtil.nearlyEquals(state.currentPoint, state.startPoint, 1.0e-07f))
			lineTo(state.startPoint.getX(), state.startPoint.getY());

		// The closing join reuses the first direction and the start box saved by moveFigure on the
		// subpath's first segment.
		for (PathFigure shape : figures)
		{
			// 1. Compute the shape segment
			float startX = state.startPoint.getX();
			float startY = state.startPoint.getY();

			float currentTop = shape.startBox.top;
			float currentLeft = shape.startBox.left;
			float currentBottom = shape.startBox.bottom;
			float currentRight = shape.startBox.right;

			// Reset the actual figure State
			shape.leftStart = null;
			shape.leftEnd = null;
			shape.rightStart = null;
			shape.rightEnd = null;

			// Create shape
			renderSegment(shape, state.firstDirection, shape.startBox);

			// Draw Left Outline
			if (shape.leftStart != null)
			{
				// Open the shape automatically
				context.openLeft(shape, shape.leftStart);
				context.connectLeft(shape, shape.leftEnd);

				beginFigure(shape);
			}
			else
			{
				beginFigure(shape);
			}

			if (shape.rightStart != null)
			{
				context.openRight(shape, shape.rightStart);
				context.connectRight(shape, shape.rightEnd);
				// The right outline starts a new move at its corner point, or at the start point
				// offset by bottom/right when no corner was set.
				emitMove(shape, shape.rightStart.getX(), shape.rightStart.getY(), 0, 0);
			}
			else
			{
				emitMove(shape, startX, startY, currentBottom, currentRight);
			}
		}

		// Finished figures are emitted immediately rather than waiting for the next moveTo.
		flush();
	}

	/**
	 * Ends this instance.
	 */
	@Override
	public void end()
	{
		// Pending figures are flushed before the context ends.
		flush();

		super.end();
	}

	/**
	 * Renders the segment.
	 * 
	 * @param figure The figure definition
	 * @param startDirection The initial direction to intersect
	 * @param box The bounding box for this shape
	 */
	@Override
	protected void renderSegment(PathFigure figure, PointF2 startDirection, FloatBox box)
	{
		// 1. Move to starting position
		if (figure.segments.size() == 0)
		{
			// Only a figure with no segments yet is moved, so one subpath stays one continuous
			// outline until the flush.
			moveFigure(figure, startDirection, box);
		}

		// 2. Create shape
		boolean reversed = GeometryUtil.isReversed(state.lastDirection.getX(), state.lastDirection.getY(), startDirection.getX(), startDirection.getY());
		figure.outline.build(context, figure, startDirection, box, reversed);
	}
}
