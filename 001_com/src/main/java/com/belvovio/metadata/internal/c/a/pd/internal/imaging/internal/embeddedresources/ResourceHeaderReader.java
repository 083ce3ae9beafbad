/*
 * Loads any block that starts with one of two accepted signatures into a RawResource2 holding the
 * signature, the type code and the raw payload. canLoad always refuses, so this reader is reached
 * only through direct load calls. load reads from the current position. On an unknown signature it
 * seeks back to that position and returns null, leaving the stream where it was.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawResource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l51f.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ResourceHeaderReader implements ImageOpener
{
	@Override
	public final boolean canLoad(DataStream stream, int resourceID)
	{
		// Always false, so selection through canLoad never picks this reader.
		return false;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceID)
	{
		long start = stream.getPosition();
		byte[] signature = StreamStringHelper.readBytes(stream, 4);
		int identifier = BigEndianConverter.readInt32(signature, 0);
		if (identifier != 943868237 && identifier != 943863348)
		{
			// restore the original position
			stream.seek(start, 0);
			return null;
		}

		byte[] temp = StreamStringHelper.readBytes(stream, 4);
		int typeID = BigEndianConverter.readInt32(temp, 0);

		// the 943863348 signature carries a 64-bit length
		long skipRead;
		// The second signature uses an 8-byte length field and the first a 4-byte one; the type
		// code is four bytes in both.
		temp = identifier == 943863348
				? StreamStringHelper.readBytes(stream, 8)
				: StreamStringHelper.readBytes(stream, 4);
		skipRead = identifier == 943863348
				? BigEndianConverter.readInt64(temp, 0)
				: BigEndianConverter.readInt32(temp, 0);
		// Example: a 4-byte field holding 0xFFFFFFFF reads as -1 and is rejected. An 8-byte length
		// above 2147483647 is also rejected, because the payload goes into one int-sized array.
		if (skipRead < 0 || skipRead > Integer.MAX_VALUE)
		{
			throw new ImageFormatException("Invalid resource data length.");
		}

		RawResource2 resource = new RawResource2(identifier, typeID);
		resource.setData(StreamStringHelper.readBytes(stream, (int)skipRead));
		return resource;
	}
}
