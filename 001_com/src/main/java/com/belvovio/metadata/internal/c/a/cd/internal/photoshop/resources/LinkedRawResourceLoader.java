/*
 * Recognises a tagged resource by its eight-byte prefix and loads the data block sized by the
 * int32 at offset 8 into a ByteBlockResource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.ByteBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class LinkedRawResourceLoader implements ResourceHandler
{

	@Override
	public final boolean matches(StreamContainer stream, int resourceId)
	{

        boolean result = false;
        byte[] sig = new byte[8];
        // Returns false when fewer than eight bytes arrive, and true only when both the signature
        // and the key equal their constants.
        if (stream.read(sig) == 8)
        {
            int signature = ByteConverter.readInt32(sig, 0);
            int resourceType = ByteConverter.readInt32(sig, 4);
            // "8BIM" signature and "vsms" key
            result = (signature == 943868237) && (1987276147 == resourceType);
        }
        return result;
	}

	@Override
	public final ImageResource load(StreamContainer stream, int resourceId)
	{

		stream.seek(8L, 0);
		int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream, 4), 0);
		// The block starts at offset 12, so a length of 32 leaves the stream at 44, right after
		// the data. The resourceId argument plays no part.
		byte block[] = PsdIoHelper.readBytes(stream, dataLength);
		return new ByteBlockResource(block);
	}
}
