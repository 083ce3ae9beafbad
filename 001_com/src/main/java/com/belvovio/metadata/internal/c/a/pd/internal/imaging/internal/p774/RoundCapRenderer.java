/*
 * Draws a closed round cap from two cubic quarter arcs. The arcs run from the start point plus the
 * first margin, through the first margin turned a quarter turn, to the start point plus the second
 * margin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class RoundCapRenderer extends CapBase
{
	private static final float KAPPA = 0.5522848F;

	@Override
	protected void drawCap(PathSink pathSink, float center_x, float center_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
	{
		float startX = center_x + margin1_x;
		float startY = center_y + margin1_y;
		// Controls lie 0.5522848 margin lengths along each tangent. At the origin with margins (1,
		// 0) and (-1, 0), the controls are (1, 0.552), (0.552, 1), (-0.552, 1), (-1, 0.552).
		float ctrl1X = startX - 0.5522848F * margin1_y;
		float ctrl1Y = startY + 0.5522848F * margin1_x;
		float ctrl2X = center_x - margin1_y + 0.5522848F * margin1_x;
		float ctrl2Y = center_y + margin1_x + 0.5522848F * margin1_y;
		float midX = center_x - margin1_y;
		float midY = center_y + margin1_x;
		float ctrl3X = center_x + margin2_y + 0.5522848F * margin2_x;
		float ctrl3Y = center_y - margin2_x + 0.5522848F * margin2_y;
		float ctrl4X = center_x + margin2_x + 0.5522848F * margin2_y;
		float ctrl4Y = center_y + margin2_y - 0.5522848F * margin2_x;
		float endX = center_x + margin2_x;
		float endY = center_y + margin2_y;
		pathSink.moveTo(startX, startY);
		pathSink.cubicTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, midX, midY);
		pathSink.cubicTo(ctrl3X, ctrl3Y, ctrl4X, ctrl4Y, endX, endY);
		pathSink.close();
	}
}
