/*
 * A size record of type 0x0009. When processed, its stored width and height become the render
 * context's viewport extent, and the size can also be read back through getDimension.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Dimension;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;

public final class ViewportRecord extends BaseSizeRecord
{
	public ViewportRecord()
	{
	}

	/**
	 * Builds the Dimension here, so the record can be written without reading it first.
	 */
	public ViewportRecord(int width, int height)
	{
		this.size = new Dimension(width, height);
	}

	@Override
	public int getType()
	{
		return 0x0009;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		ctx.setViewportExtent(this.size);
	}

	public Dimension getDimension()
	{
        // Returns the stored object itself, not a copy, so changes made by the caller alter the
        // record.
        return this.size;
	}
}
