/*
 * A point record of type 0x0a that passes its stored location to the render context's offset
 * method when processed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Point;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.internal.records.PointRecord;

public final class OffsetRecord extends PointRecord
{
	public OffsetRecord()
	{
	}

	/**
	 * Builds the Point here, so the location does not have to be read from bytes first.
	 */
	public OffsetRecord(int x, int y)
	{
		this.location = new Point(x, y);
	}

	@Override
	public int getType()
	{
		return 0x0a;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		// Passes the Point object itself, not separate x and y values.
		ctx.offset(location);
	}
}
