/*
 * Draws a full circle of fixed radius, set at construction, as the cap at the start point. The
 * margin vectors are ignored, so the cap looks the same whatever the line direction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

public class RoundAnchorCapRenderer extends CapBase
{
	/**
	 * The usual ratio for approximating a quarter circle with one cubic Bézier segment.
	 */
	private static final float KAPPA = 0.5522848F;
	private final float radius;

	public RoundAnchorCapRenderer(float radius)
	{
		this.radius = radius;
	}

	@Override
	protected void drawCap(PathSink pathSink, float center_x, float center_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
	{
		float radius = this.radius;
		// Control-point distance along each tangent; radius 2 gives about 1.105.
		float offset = 0.5522848F * radius;
		// Circle of the given radius whose top point sits at (x, y); drawn as four cubic quarter arcs.
		float x = center_x;
		float y = center_y - radius;
		pathSink.moveTo(x, y);
		pathSink.cubicTo(x + offset, y, x + radius, y + radius - offset, x + radius, y + radius);
		pathSink.cubicTo(x + radius, y + radius + offset, x + offset, y + 2.0F * radius, x, y + 2.0F * radius);
		pathSink.cubicTo(x - offset, y + 2.0F * radius, x - radius, y + radius + offset, x - radius, y + radius);
		pathSink.cubicTo(x - radius, y + radius - offset, x - offset, y, x, y);
		pathSink.close();
	}
}
