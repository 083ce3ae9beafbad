package com.belvovio.metadata.internal.c.a.b.internal.ggk;

import com.belvovio.metadata.internal.c.a.b.internal.ffk.Canvas;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Vector2;

public class EndArrowEnd extends ArrowEndBase
{
	/**
	 * Construct an end shape for the end of a line.
	 *
	 * @param lineWidth    The line's drawing width.
	 * @param canvas       The canvas to use when drawing.
	 * @param startPoint   The first point of the line.
	 * @param endPoint     The second point of the line.
	 * @param startControl The shape's start point.
	 * @param endControl   The shape's end point.
	 */
	public EndArrowEnd(float lineWidth, Canvas canvas, Vector2 startPoint, Vector2 endPoint, Vector2 startControl,
	                   Vector2 endControl)
	{
		super(lineWidth, canvas, startPoint, endPoint, startControl, endControl);
	}

	public void layoutEnd()
	{
		// Calculation differs for the end
		computeCorners(endControl, startControl);

		// The controls were passed reversed, placing the shape at startControl. Swapping B and C
		// changes both the segment buildResult crosses and the corner order drawEnd visits.
		swapPoints(cornerB, cornerC);

		// Get the intersection with the line
		startResult = buildResult(endSide.getLeftPath().reverseIterator());
		// Outlines are walked from their end, and the counts trim the live outline from its end.
		firstResult = buildResult(endSide.getRightPath().reverseIterator());

		// Now kill the segments in the outline up to the crossings
		trimEnd(canvas.getEndOutline().getLeftPath(), startResult.getCount());
		trimEnd(canvas.getEndOutline().getRightPath(), firstResult.getCount());
	}

	public void commitEnd()
	{
		// A null point means no crossing on that side, so nothing is drawn for it. layoutEnd must
		// run first.
		if (startResult.getPoint() != null)
		{
			canvas.lineTo(startResult.getPoint().getX(), startResult.getPoint().getY());
		}
		if (firstResult.getPoint() != null)
		{
			canvas.endRightAt(firstResult.getPoint().getX(), firstResult.getPoint().getY());
		}
	}

	public void drawEnd()
	{
		// This draws an open polyline through the corners computed as C, A, B before the swap.
		canvas.moveTo(cornerB.getX(), cornerB.getY());
		canvas.lineTo(cornerA.getX(), cornerA.getY());
		canvas.lineTo(cornerC.getX(), cornerC.getY());
	}
}
