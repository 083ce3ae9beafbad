/*
 * Draws a closed rectangular cap that pushes the edge between the two given vectors out by an
 * offset from the inherited offsetFor, and reports itself closed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.AffineTransform;

public class RectangleCapRenderer extends OffsetCapRenderer
{
	public RectangleCapRenderer(float penScale, AffineTransform realWorldTransform)
	{
		super(penScale, realWorldTransform);
	}

	@Override
	protected boolean isClosed()
	{
		return true;
	}

	@Override
	protected void drawCap(PathSink pathSink, float startX, float startY, float x0, float y0, float x1, float y1, float x2, float y2, boolean first)
	{
		FloatPoint offset = this.offsetFor(x2, y2, first);
		// The far edge is the near edge shifted by the offset. Start (0, 0), vectors (0, 1) and
		// (0, -1) and offset (2, 0) give corners (0, 1), (2, 1), (2, -1), (0, -1).
		float centerX = startX + offset.getX();
		float centerY = startY + offset.getY();
		pathSink.moveTo(startX + x0, startY + y0);
		pathSink.lineTo(centerX + x0, centerY + y0);
		pathSink.lineTo(centerX + x1, centerY + y1);
		pathSink.lineTo(startX + x1, startY + y1);
		pathSink.close();
	}
}
