/*
 * Builds an embedded object resource whose concrete type depends on the bit depth fixed at
 * construction. Only 16 and 32 are supported. createResource reads a 12-byte header from the
 * current position, picks the type, and loads it with exactly the payload bytes that follow.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DxfEmbeddedObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class EmbeddedResourceFactory
{
    /**
     * Chosen once per factory; every resource created afterwards uses this depth.
     */
    private final int bitDepth;

    public EmbeddedResourceFactory(int bitDepth)
    {
        this.bitDepth = bitDepth;
    }

    /**
     * Unlike the readers, this method does not seek, so the stream must already be at the resource
     * header.
     */
    protected ResourceBlock createResource(DataStream stream, int header)
    {
        // data length is stored after the 8-byte header
        int dataLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 12), 8);
        // For example, depth 16 yields a DxfEmbeddedObject and depth 32 a DxfEmbeddedObjects sized
        // by dataLength. Depth 8 throws before any payload is read.
        ResourceBlock result;
        switch (bitDepth)
        {
            case 16:
                result = new DxfEmbeddedObject();
                break;
            case 32:
                result = new DxfEmbeddedObjects(dataLength);
                break;
            default:
                throw new ImageFormatException("Can create only Lr32 and Lr16 embedded resources");

        }
        // Both created types are treated as a ResourceGroup so they share one load path. A type
        // that was not a ResourceGroup would fail this cast.
        ResourceGroup obj = (ResourceGroup) result;
        obj.load(StreamStringHelper.readBytes(stream, dataLength));
        return result;
    }
}
