/*
 * Draws a closed triangular arrow cap with its tip on the given start point and its two base
 * corners beyond it; the only state is the fixed SCALE.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class ArrowAnchorCapRenderer extends CapBase
{
	private static final float SCALE = (float)(2.0D * Math.sqrt(3.0D));

	@Override
	protected void drawCap(PathSink pathSink, float start_x, float start_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
	{
		float scale = SCALE;
		float tipX = start_x;
		float tipY = start_y;
		// The base centre is the start point moved SCALE (2√3, about 3.46) times the first margin
		// turned a quarter turn. Margin1 (1, 0) gives an offset of (0, -3.46). Each corner then
		// adds twice one margin.
		float baseX = start_x + scale * margin1_y;
		float baseY = start_y - scale * margin1_x;
		float corner1X = baseX + 2.0F * margin1_x;
		float corner1Y = baseY + 2.0F * margin1_y;
		float corner2X = baseX + 2.0F * margin2_x;
		float corner2Y = baseY + 2.0F * margin2_y;
		pathSink.moveTo(tipX, tipY);
		pathSink.lineTo(corner1X, corner1Y);
		pathSink.lineTo(corner2X, corner2Y);
		pathSink.close();
	}
}
