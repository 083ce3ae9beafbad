/*
 * A record of type 0x1b, built on PointPairRecord. When processed, it sets the render context's
 * current position from the x and y of its location.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Point;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PointPairRecord;

public final class PositionRecord extends PointPairRecord
{
	public PositionRecord()
	{
	}

    /**
     * Sets only location. Any other state kept by PointPairRecord stays at its default.
     */
    public PositionRecord(int x, int y)
	{
		this.location = new Point(x, y);
	}

	@Override
	public int getType()
	{
		return 0x1b;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		// Unlike the origin and offset records, this splits the point into two integer arguments.
		ctx.setPosition(location.x, location.y);
	}
}
