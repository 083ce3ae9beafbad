/*
 * A size record of type 0x0b whose stored width and height become the render context's extent when
 * processed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Dimension;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;

public final class ExtentRecord extends BaseSizeRecord
{
	public ExtentRecord()
	{
	}

	/**
	 * Builds the Dimension directly, so the record can be written without reading it first.
	 */
	public ExtentRecord(int width, int height)
	{
		this.size = new Dimension(width, height);
	}

	@Override
	public int getType()
	{
		return 0x0b;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		ctx.setExtent(size);
	}
}
