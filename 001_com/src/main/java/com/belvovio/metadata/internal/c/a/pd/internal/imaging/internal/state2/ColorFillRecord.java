/*
 * A color record of type 0x18. When processed, it makes its stored color the render context's fill
 * color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import java.awt.Color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;

public final class ColorFillRecord extends ColorRecord
{
	/**
	 * Leaves color null until readFrom fills it in.
	 */
	public ColorFillRecord()
	{
	}

	public ColorFillRecord(Color color)
	{
		this.color = color;
	}

	@Override
	public int getType()
	{
		return 0x18;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		// Passes whatever color the record holds to the context, including null if nothing has
		// been read.
		ctx.setFillColor(color);
	}
}
