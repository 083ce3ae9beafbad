/*
 * Turns the ShapeRenderer start and end calls into one drawCap call that takes the start point and
 * two margin vectors; the segment position is ignored. The two ends differ only in margin order:
 * renderStart passes the second bound pair first, and renderEnd passes them as stored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p774;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p772.ShapeRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.margins.MarginData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.StrokeGeometry.SegmentPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathSink;

abstract class CapBase implements ShapeRenderer
{
	@Override
	public void renderStart(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition)
	{
		this.drawCap(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), marginData.bounds.x2, marginData.bounds.y2, marginData.bounds.x1, marginData.bounds.y1);
	}

	@Override
	public void renderEnd(PathSink pathSink, MarginData marginData, SegmentPosition segmentPosition)
	{
		this.drawCap(pathSink, marginData.startPoint.getX(), marginData.startPoint.getY(), marginData.bounds.x1, marginData.bounds.y1, marginData.bounds.x2, marginData.bounds.y2);
	}

	/**
	 * Arguments are the point, then the first margin, then the second margin.
	 */
	protected abstract void drawCap(PathSink pathSink, float f, float f2, float f3, float f4, float f5, float f6);
}
