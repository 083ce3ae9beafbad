/*
 * Draws a closed four-corner cap for PathCapBase. One edge runs along the two bound vectors from
 * the start point. The other edge starts from a corner, which is the start point moved by the
 * outer point turned a quarter turn.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class SquareCapRenderer extends PathCapBase
{
	@Override
	protected void drawCap(PathSink pathSink, float penHalfWidth, float penHalfHeight, float metafileTlx, float metafileTly, float metafileBlx, float metafileBly, float metafileBrx, float metafileBry)
	{
		float cornerX = metafileTlx - penHalfHeight;
		float cornerY = metafileTly + penHalfWidth;
		pathSink.moveTo(metafileTlx + metafileBlx, metafileTly + metafileBly);
		pathSink.lineTo(cornerX + metafileBlx, cornerY + metafileBly);
		pathSink.lineTo(cornerX + metafileBrx, cornerY + metafileBry);
		pathSink.lineTo(metafileTlx + metafileBrx, metafileTly + metafileBry);
		pathSink.close();
	}
}
