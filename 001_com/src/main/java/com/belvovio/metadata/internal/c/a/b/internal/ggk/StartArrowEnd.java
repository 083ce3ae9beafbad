package com.belvovio.metadata.internal.c.a.b.internal.ggk;

import com.belvovio.metadata.internal.c.a.b.internal.ffk.Canvas;
import com.belvovio.metadata.internal.c.a.b.internal.uut.Vector2;

public class StartArrowEnd extends ArrowEndBase
{
	/**
	 * Construct an end shape for the start of a line.
	 *
	 * @param lineWidth    The line's drawing width.
	 * @param canvas       The canvas to use when drawing.
	 * @param startPoint   The first point of the line.
	 * @param endPoint     The second point of the line.
	 * @param startControl The shape's start point.
	 * @param endControl   The shape's end point.
	 */
	public StartArrowEnd(float lineWidth, Canvas canvas, Vector2 startPoint, Vector2 endPoint, Vector2 startControl,
	                     Vector2 endControl)
	{
		super(lineWidth, canvas, startPoint, endPoint, startControl, endControl);
	}

	public void layoutEnd()
	{
		// Reversed arguments place the shape at startPoint, with the line arriving from endPoint.
		computeCorners(endPoint, startPoint);

		// Crossings are found on the snapshot taken at construction. The same counts then trim the
		// canvas's live outline from its start.
		startResult = buildResult(startSide.getLeftPath().iterator());
		firstResult = buildResult(startSide.getRightPath().iterator());

		trimStart(canvas.getStartOutline().getLeftPath(), startResult.getCount());
		trimStart(canvas.getStartOutline().getRightPath(), firstResult.getCount());
	}

	public void commitEnd()
	{
		// A null point means no crossing on that side, and that side's start is left unchanged.
		// Call only after layoutEnd, which sets both results.
		if (startResult.getPoint() != null)
		{
			canvas.startLeftAt(startResult.getPoint().getX(), startResult.getPoint().getY());
		}

		if (firstResult.getPoint() != null)
		{
			canvas.startRightAt(firstResult.getPoint().getX(), firstResult.getPoint().getY());
		}
	}

	public void drawEnd()
	{
		// Draw the arrow
		canvas.moveTo(cornerB.getX(), cornerB.getY());
		canvas.lineTo(cornerC.getX(), cornerC.getY());
		canvas.lineTo(cornerA.getX(), cornerA.getY());
	}
}
