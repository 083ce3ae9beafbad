/*
 * Recognises a resource by signature and key and parses its versioned descriptor into a
 * BlackWhiteResource. createResource first reads the whole length-prefixed payload to learn where
 * it ends, then rewinds to check the version. It then hands the stream to readBlwhEntries, which
 * reads a name, a class identifier and a counted list of items. Afterwards the stream is placed at
 * the payload end, however much the entries consumed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BlackWhiteResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class BlwhResourceReader implements ImageOpener
{
    @Override
    public final boolean isMatch(DataStream stream, int header)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // A short read of fewer than 8 bytes returns false without comparing anything.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1651275624 == nameBytes;
        }
        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int header)
    {
        // Offset 8 holds the 4-byte big-endian payload length, which follows the 8-byte signature
        // and key.
        stream.seek(8, 0);

        int remainingLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        // After the seek and the 4-byte read this is the payload start, 12. Together with
        // remainingData it fixes the end position restored on return.
        long remainingOffset = stream.getPosition();

        byte[] remainingData = StreamStringHelper.readBytes(stream, remainingLength);

        // Reading remainingData moved the stream to the payload end, so it rewinds to the payload
        // start. The first payload int must be 16, or an ImageFormatException is thrown.
        stream.seek(12, 0);
        if (BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0) != 16)
            throw new ImageFormatException("Wrong descriptor version specified for Blwh resource");

        BlackWhiteResource result = new BlackWhiteResource();
        String name = null;
        ClassIdentifier cid = null;

        readBlwhEntries(stream, new String[] { name }, new ClassIdentifier[] { cid }, result);
        // For example, a length of 100 leaves the stream at 12 + 100 = 112, so the next reader
        // starts after this payload even if the entries were shorter.
        stream.seek(remainingOffset + remainingData.length, 0);
        return result;
    }

    /**
     * Reads, from the current position, a length-prefixed UTF-16 name, a length-prefixed class
     * identifier, a big-endian item count and then that many items. The one-element arrays are
     * holders written at index 0. A count of zero or less reads no items.
     */
    private static void readBlwhEntries(DataStream stream, String[] names, ClassIdentifier[] classIds, BlackWhiteResource result)
    {
        names[0] = StreamStringHelper.readLengthPrefixedUtf16(stream);
        classIds[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
        int c = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        for (int i = 0; i < c; i++)
        {
            // Each decoded item is passed to replaceResource on the shared result.
            result.replaceResource(DescriptorFactory.create(stream.readItem()));
        }
    }
}
