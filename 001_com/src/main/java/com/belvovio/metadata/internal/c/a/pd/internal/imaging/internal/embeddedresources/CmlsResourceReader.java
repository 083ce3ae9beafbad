/*
 * Recognises a resource by signature and key, checks the version at the start of its payload, and
 * keeps the payload as raw bytes in a RawDataDescriptor. In this layout the length is the second
 * int after the header. The payload therefore starts at offset 16, and the stream is placed at the
 * payload end before returning.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawDataDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class CmlsResourceReader implements ImageOpener
{
    @Override
    public final boolean isMatch(DataStream stream, int header)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // A short read leaves result false.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1668115571 == nameBytes;
        }
        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int resourceId)
    {
        stream.seek(8, 0);

        // Reads 8 bytes from offset 8 and takes the length from the second int, bytes 12 to 15.
        // Bytes 8 to 11 are skipped, so the payload begins at offset 16.
        int length = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 8), 4);
        long remainingOffset = stream.getPosition();

        byte[] remainingData = StreamStringHelper.readBytes(stream, length);

        // Rewinds to the payload start, because the payload read advanced the stream to its end.
        stream.seek(remainingOffset, 0);
        int version = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        // Version 16 is accepted at any length, but version 1 only when the payload is exactly 16
        // bytes. For example, version 1 with a 24-byte payload throws.
        if (version != 16 && (version != 1 || remainingData.length != 16))
            throw new ImageFormatException("Wrong descriptor version specified for Cmls resource");

        // The stored bytes include the version int itself, since remainingData was read from the
        // payload start.
        ResourceBlock result = new RawDataDescriptor(remainingData);
        stream.seek(remainingOffset + remainingData.length, 0);
        return result;
    }
}
