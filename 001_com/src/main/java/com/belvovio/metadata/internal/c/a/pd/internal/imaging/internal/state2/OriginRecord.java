/*
 * A point record of type 0x0c. When processed, its stored location becomes the render context's
 * origin.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Point;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.internal.records.PointRecord;

public final class OriginRecord extends PointRecord
{
	public OriginRecord()
	{
	}

	/**
	 * Builds the Point here, so the location does not have to be read from bytes first.
	 */
	public OriginRecord(int x, int y)
	{
		this.location = new Point(x, y);
	}

	@Override
	public int getType()
	{
		return 0x0c;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		// Passes the Point object itself, not separate x and y values.
		ctx.setOrigin(location);
	}
}
