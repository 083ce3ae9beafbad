/*
 * Recognises a tagged resource by its eight-byte prefix and loads the data block sized by the
 * int32 at offset 8 into a ChannelResource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.ChannelResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class SimpleDataResourceLoader implements ResourceHandler
{
	
	@Override
	public final boolean matches(StreamContainer stream, int resourceId)
	{
		
        boolean result = false;
        byte[] sig = new byte[8];
        // A short read returns false; a full read returns true only when both the signature and
        // the key match.
        if (stream.read(sig) == 8)
        {
            int signature = ByteConverter.readInt32(sig, 0);
            int resourceType = ByteConverter.readInt32(sig, 4);
            // "8BIM" signature and "curv" key
            result = (signature == 943868237) && (1668641398 == resourceType);
        }
        return result;
	}
	
	@Override
	public final ImageResource load(StreamContainer stream, int resourceId)
	{
		stream.seek(8L, 0);
		int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);
		// The data follows the length at offset 12, so a length of 20 leaves the stream at 32, the
		// end of the block. The resourceId is ignored.
		byte[] data = PsdIoHelper.readBytes(stream, dataLength);
		return new ChannelResource(data);
	}
	
}
