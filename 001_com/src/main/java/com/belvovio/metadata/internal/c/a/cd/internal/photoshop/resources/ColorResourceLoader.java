/*
 * Recognises a tagged resource by its eight-byte prefix and loads it as a ColorBlockResource built
 * from the four bytes that follow the length field at offset 8.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.ColorBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class ColorResourceLoader implements ResourceHandler
{

    @Override
    public final boolean matches(StreamContainer stream, int type)
    {
        // Returns false when fewer than eight bytes can be read; otherwise it returns true only if
        // both the signature and the key equal their constants.
        boolean result = false;
        byte[] sig = new byte[8];
        if (stream.read(sig) == 8)
        {
            int signature = ByteConverter.readInt32(sig, 0);
            int resourceType = ByteConverter.readInt32(sig, 4);
            // "8BIM" signature and "clbl" key
            result = (signature == 943868237) && (1668047468 == resourceType);
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer stream, int resourceId)
    {
        stream.seek(8, 0); //Skip header and resource type tag.
        // we don't know what type of data stored in this resource
        // all we know that resource length described by int32 value
        // which stored in 4 bytes after resource id.
        int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);
        // Exactly four bytes are taken, whatever the length value holds, so the stream ends at
        // offset 16 rather than at the declared end of the data.
        byte[] colorData = PsdIoHelper.readBytes(stream, 4);
    	return new ColorBlockResource(colorData);
    }
}
