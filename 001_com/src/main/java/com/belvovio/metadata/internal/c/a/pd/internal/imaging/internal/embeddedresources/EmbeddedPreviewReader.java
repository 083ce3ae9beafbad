/*
 * Matches a resource block whose first eight bytes hold a fixed signature and a type code, then
 * loads its payload undecoded into a SectionTypeResource. The block header holds the signature,
 * the type and a 32-bit length at absolute offsets 0, 4 and 8, and the payload starts at offset
 * 12.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.SectionTypeResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class EmbeddedPreviewReader implements ImageOpener
{
	@Override
	public boolean canLoad(DataStream stream, int resourceID)
	{
		boolean canLoad = false;
		byte[] temp = new byte[8];
		if (stream.read(temp) == 8)
		{
			int data = BigEndianConverter.readInt32(temp, 0);
			int data2 = BigEndianConverter.readInt32(temp, 4);
			// A stream with fewer than eight readable bytes is never accepted.
			canLoad = (data == 943868237) && (1819504742 == data2);
		}
		return canLoad;
	}

	@Override
	public ResourceBlock load(DataStream stream, int resourceID)
	{
		// jump to absolute offset 8, past signature and type
		stream.seek(8, 0);
		int skipRead = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
		// The payload size is the 32-bit value read just before, and the bytes are handed over
		// without being parsed.
		byte[] data = StreamStringHelper.readBytes(stream, skipRead);
		return new SectionTypeResource(data);
	}
}
