/*
 * Parses a record of two 16-bit extents followed by image data, then on apply wraps that image in
 * an ImageObject and adds it to the canvas before the base handling runs; read must come first, as
 * apply uses the attributes it creates.
 */
package com.belvovio.metadata.internal.imaging.core.metafiles.internal.drawingrecords;

import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.graphics.ImageData;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.graphics.ImageObject;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.io.ByteReader;
import com.belvovio.metadata.internal.imaging.core.metafiles.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.metafile.render.MetafileBase;

import java.io.IOException;

public abstract class BaseRecord extends MetafileRecord
{

	short extentX;
	short extentY;

	ImageData attributes;

	BaseRecord()
	{
	}

	@Override
	public void read(byte[] recordData, int idx, int sz) throws MetafileException, IOException
	{
		extentX = ByteReader.readInt16(recordData, idx);
		idx += 2;
		extentY = ByteReader.readInt16(recordData, idx);
		idx += 2;
		attributes = new ImageData();
		// Image data starts four bytes past the given index; the length passed is sz less the
		// advanced index, so idx 10 and sz 100 give offset 14 and length 86.
		attributes.load(recordData, idx, sz - idx, false);
	}

	@Override
	public void apply(CanvasRenderer canvas, MetafileBase wmf, int index) throws MetafileException
	{
        canvas.addObject(new ImageObject(attributes.getImage()));
		super.apply(canvas, wmf, index);
	}
}
