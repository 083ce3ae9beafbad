/*
 * Transfers raw bytes and tag entries into an existing reader, preferring the explicit arguments
 * and falling back to what newReader holds.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffapply;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.tiff.raster.TiffRawReader;
import com.belvovio.metadata.internal.c.a.i.internal.tiffrender.TiffLayoutReader;
import com.belvovio.metadata.internal.c.a.i.internal.tiffrender.TiffRawRenderer;

public final class TiffDataApplier
{
	public static void applyTiffData(TiffRawReader oldReader, TiffRawReader newReader, byte[] bytes,
			TiffDataType[] entries)
	{
		// Each step runs only if oldReader has that type, so an object of both types gets both
		// updates and any other object is left unchanged. When the argument is null and newReader
		// lacks the type, null is passed on.
		TiffRawRenderer oldRawReader = (TiffRawRenderer)ObjectConverter.as(oldReader, TiffRawRenderer.class);
		if (oldRawReader != null)
		{
			oldRawReader.setBytes((bytes != null) ? bytes : (ObjectConverter.is(newReader, TiffRawRenderer.class)
					? ((TiffRawRenderer)newReader).getBytes() : null));
		}

		TiffLayoutReader tagOldReader = (TiffLayoutReader)ObjectConverter.as(oldReader, TiffLayoutReader.class);
		if (tagOldReader != null)
		{
			tagOldReader.readTags((entries != null) ? entries : ((newReader instanceof TiffLayoutReader)
					? ((TiffLayoutReader)newReader).getTagEntries() : null));
		}
	}
}
