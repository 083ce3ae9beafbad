/*
 * Recognises a resource by signature and key, then builds a LayerTimeResource from its payload.
 * createResource reads the length from the second int after the header and captures the payload
 * bytes. It rewinds to the payload start to require version 16. readCustEntries then sets the name
 * and class identifier and adds each counted item. The stream ends at the payload end.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerTimeResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class CustResourceReader implements ImageOpener
{
    @Override
    public final boolean isMatch(DataStream stream, int header)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // Returns false on a short read.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1668641652 == nameBytes;
        }
        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int resourceId)
    {
        stream.seek(8, 0);

        // Of the 8 bytes read at offset 8, the length is the int at index 4, bytes 12 to 15. The
        // payload therefore starts at offset 16.
        int remainingLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 8), 4);
        long remainingOffset = stream.getPosition();

        byte[] remainingData = StreamStringHelper.readBytes(stream, remainingLength);

        // Returns to the payload start so the version and entries are parsed from the same bytes
        // that were captured in remainingData.
        stream.seek(remainingOffset, 0);
        if (BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0) != 16)
            throw new ImageFormatException("Wrong descriptor version specified for Cust resource");

        // The resource receives the full raw payload and is then filled with parsed entries from
        // the stream.
        LayerTimeResource result = new LayerTimeResource(remainingData);
        readCustEntries(stream, new LayerTimeResource[] { result });
        // For example, a 40-byte payload leaves the stream at 16 + 40 = 56, regardless of how far
        // the entries were read.
        stream.seek(remainingOffset + remainingData.length, 0);
        return result;
    }

    /**
     * Reads a length-prefixed UTF-16 name and class identifier and stores them together with
     * setName. It then reads a big-endian count and adds that many decoded items in order. A count
     * of zero or less adds none.
     */
    private static void readCustEntries(DataStream stream, LayerTimeResource[] result)
    {
        String name = StreamStringHelper.readLengthPrefixedUtf16(stream);
        ClassIdentifier cid = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
        result[0].setName(name, cid);

        int c = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        for (int i = 0; i < c; i++)
        {
            DescriptorItem di = DescriptorFactory.create(stream.readItem());
            result[0].addProperty(di);
        }
    }
}
