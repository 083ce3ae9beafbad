/*
 * An integer record of type 0x12 whose stored value chooses an object in the render context when
 * processed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.internal.records.IntRecord;

public final class IndexRecord extends IntRecord
{
	public IndexRecord()
	{
	}

	public IndexRecord(int index)
	{
		this.value = index;
	}

	@Override
	public int getType()
	{
		return 0x12;
	}

	@Override
	protected void processRecord(RenderContext2 ctx, Metafile metafile, int index)
		throws ImagingException
	{
		// Uses the stored value, not the index parameter. The index parameter is the record's
		// position in the metafile.
		ctx.selectObject(value);
	}
}
