/*
 * Draws a closed diamond cap around the start point. Every vertex is scaled by a factor from a
 * TransformZoom built once from the transform and pen.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zoom.TransformZoom;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokePen;

import java.awt.geom.AffineTransform;

public class DiamondAnchorCapRenderer extends CapBase
{
	private final TransformZoom zoom;

	public DiamondAnchorCapRenderer(AffineTransform realTransform, StrokePen pen)
	{
		this.zoom = new TransformZoom(realTransform, pen, false);
	}

	@Override
	protected void drawCap(PathSink pathSink, float center_x, float center_y, float margin1_x, float margin1_y, float margin2_x, float margin2_y)
	{
		float scale = this.zoom.scaleFor(1.0F);
		// Vertices in order are the first margin turned a quarter turn one way, the first margin,
		// the quarter turn the other way, and the second margin. With scale 1, margin1 (1, 0) and
		// margin2 (-1, 0) give (0, 1), (1, 0), (0, -1), (-1, 0).
		pathSink.moveTo(center_x - scale * margin1_y, center_y + scale * margin1_x);
		pathSink.lineTo(center_x + scale * margin1_x, center_y + scale * margin1_y);
		pathSink.lineTo(center_x + scale * margin1_y, center_y - scale * margin1_x);
		pathSink.lineTo(center_x + scale * margin2_x, center_y + scale * margin2_y);
		pathSink.close();
	}
}
