/*
 * Draws a closed triangular cap. It runs from the start point plus the first vector, out to the
 * start point plus an offset from the inherited offsetFor, and back to the start point plus the
 * second vector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

import java.awt.geom.AffineTransform;

public class DiamondCapRenderer extends OffsetCapRenderer
{
	public DiamondCapRenderer(float penScale, AffineTransform realWorldTransform)
	{
		super(penScale, realWorldTransform);
	}

	@Override
	protected void drawCap(PathSink pathSink, float startX, float startY, float x0, float y0, float x1, float y1, float x2, float y2, boolean first)
	{
		// The offset depends only on the third vector and the first flag.
		FloatPoint offset = this.offsetFor(x2, y2, first);
		pathSink.moveTo(startX + x0, startY + y0);
		pathSink.lineTo(startX + offset.getX(), startY + offset.getY());
		pathSink.lineTo(startX + x1, startY + y1);
		pathSink.close();
	}
}
