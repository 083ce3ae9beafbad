/*
 * Recognises a tagged resource by its eight-byte prefix and loads a fixed eight-byte payload into
 * a TaggedDataResource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.TaggedDataResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class LayerResourceLoader implements ResourceHandler
{

	@Override
	public final boolean matches(StreamContainer stream, int type)
	{
       
        boolean result = false;
        byte[] sign = new byte[8];
        // The check compares against the buffer's own length, so a short read returns false
        // without decoding anything.
        if (stream.read(sign) == sign.length)
        {
            int signature = ByteConverter.readInt32(sign, 0);
            int dataType = ByteConverter.readInt32(sign, 4);
            // "8BIM" signature and "brit" key
            result = (signature == 943868237) && (1651665268 == dataType);
        }
        return result;
	}

	@Override
	public final ImageResource load(StreamContainer stream, int resourceId)
	{

		// Seeking to 12 skips the signature, the key and the four bytes at offset 8; the eight
		// bytes read leave the stream at offset 20.
		stream.seek(12, 0);
		byte[] dataBlocks = PsdIoHelper.readBytes(stream, 8);
		return new TaggedDataResource(dataBlocks);
	}
}
