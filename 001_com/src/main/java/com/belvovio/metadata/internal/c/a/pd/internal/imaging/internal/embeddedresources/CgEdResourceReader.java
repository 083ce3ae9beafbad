/*
 * Recognises a resource by signature and key and parses its versioned descriptor into a
 * BrightnessContrastDescriptor. The flow matches the other descriptor readers: read the
 * length-prefixed payload to find its end, rewind to the payload start, and require version 16.
 * readCgEdEntries then consumes the name, the class identifier and the counted items. Finally the
 * stream is placed at the payload end, so the next resource is read from the right place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BrightnessContrastDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class CgEdResourceReader implements ImageOpener
{
    @Override
    public final boolean isMatch(DataStream stream, int header)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // Returns false on a short read rather than comparing partial bytes.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1130841444 == nameBytes;
        }
        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int resourceId)
    {
        // The payload length sits at offset 8, right after the 8-byte signature and key.
        stream.seek(8, 0);

        int remainingLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        // This is the payload start, 12, recorded before the payload is read so the end can be
        // restored later.
        long remainingOffset = stream.getPosition();

        byte[] remainingData = StreamStringHelper.readBytes(stream, remainingLength);

        // Rewinds to offset 12, the payload start, because the payload read left the stream at its
        // end. Any version other than 16 is rejected with an ImageFormatException.
        stream.seek(12, 0);
        if (BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0) != 16)
            throw new ImageFormatException("Wrong descriptor version specified for CgEd resource");

        BrightnessContrastDescriptor result = new BrightnessContrastDescriptor();
        String name = null;
        ClassIdentifier cid = null;

        // The descriptor is wrapped in a one-element array, and readCgEdEntries adds properties to
        // that same object.
        readCgEdEntries(stream, new String[] { name }, new ClassIdentifier[] { cid }, new BrightnessContrastDescriptor[] { result });
        // Restores the position to the payload end, for example 12 + 64 = 76 for a 64-byte
        // payload, whatever the entries consumed.
        stream.seek(remainingOffset + remainingData.length, 0);
        return result;
    }

    /**
     * Reads a length-prefixed UTF-16 name and a length-prefixed class identifier into the holder
     * arrays at index 0, then a big-endian count. Each of count items is decoded by
     * DescriptorFactory. A non-positive count adds nothing.
     */
    private static void readCgEdEntries(DataStream stream,
            String[] name, ClassIdentifier[] cid, BrightnessContrastDescriptor[] result)
    {
        name[0] = StreamStringHelper.readLengthPrefixedUtf16(stream);
        cid[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));

        int c = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        for (int i = 0; i < c; i++)
        {
            DescriptorItem di = DescriptorFactory.create(stream.readItem());
            // Items are appended with addProperty in stream order.
            result[0].addProperty(di);
        }
    }
}
