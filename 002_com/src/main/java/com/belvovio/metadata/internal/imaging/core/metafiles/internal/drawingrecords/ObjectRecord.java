/*
 * Holds a rectangular region for a region-creation record, read in its WMF form or passed in, and
 * adds it unchanged to the canvas on apply before the base handling runs.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords;

import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.graphics.font.RectRegion;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.io.IOException;

public final class ObjectRecord extends MetafileRecord
{
	RectRegion objectData;

	/**
	 * The no-argument form leaves objectData null until read runs.
	 */
	public ObjectRecord()
	{
	}

	public ObjectRecord(RectRegion objectData)
	{
		this.objectData = objectData;
	}

	@Override
	public int getFunctionCode()
	{
		return 0x06FF; // MetafileFunctionCode.CreateRegion;
	}

	@Override
	public void read(byte[] recordData, int idx, int sz) throws MetafileException, IOException
	{
		objectData = new RectRegion();
		idx += objectData.readWmf(recordData, idx);
	}

	@Override
	public void apply(CanvasRenderer canvas, MetafileBase wmf, int index) throws MetafileException
	{
        // The cast makes the call resolve to an addObject overload taking Object.
        canvas.addObject((Object) objectData);
		super.apply(canvas, wmf, index);
	}
}
