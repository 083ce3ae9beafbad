/*
 * Recognises a tagged resource by its eight-byte prefix and loads its data block into a
 * ColorMapResource. load reads a length from offset 12 and buffers that many bytes. It then
 * rewinds to check the version word at the start of the data and finishes positioned after the
 * block.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.ColorMapResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class CmlsResourceLoader implements ResourceHandler
{
    @Override
    public final boolean matches(StreamContainer stream, int resourceId)
    {

        boolean result = false;
        byte[] sig = new byte[8];
        if (stream.read(sig) == 8)
        {
            int signature = ByteConverter.readInt32(sig, 0);
            int resourceType = ByteConverter.readInt32(sig, 4);
            // "8BIM" signature and "cmls" key
            result = (signature == 943868237) && (1668115571 == resourceType);
        }
        return result;
    }

    @Override
    public final ImageResource load(StreamContainer stream, int resourceId)
    {
        stream.seek(8, 0); //Skip header and resource type.
        // the resource length is the int32 value in the second half of the next 8 bytes
        int dataLength = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,8), 4);
        long startPosition = stream.getPosition();

        byte[] cmlsData = PsdIoHelper.readBytes(stream, dataLength);

        // next 4 bytes describes descriptor format version.
        // move the reader origin to the descriptor version field in the psd stream
        stream.seek(startPosition, 0);
        // The version is the first four bytes of the data already buffered, so those bytes are
        // also part of cmlsData.
        int descriptorVersion = ByteConverter.readInt32(PsdIoHelper.readBytes(stream,4), 0);

        // check descriptor version
        if ((descriptorVersion != 16) && (descriptorVersion != 1 || cmlsData.length != 16))
        {
            // Accepted inputs are version 16 with any length, or version 1 with exactly 16 data
            // bytes. Version 1 with 20 bytes, or version 2, throws.
            throw new PsdImageException("Wrong descriptor version specified for Cmls resource");
        }
        // The whole block, version word included, is given to the resource.
        ColorMapResource colorMapSettings = new ColorMapResource(cmlsData);

        // Move to the end of the resource data.
        stream.seek(startPosition + cmlsData.length, 0);
        return colorMapSettings;
    }

}
