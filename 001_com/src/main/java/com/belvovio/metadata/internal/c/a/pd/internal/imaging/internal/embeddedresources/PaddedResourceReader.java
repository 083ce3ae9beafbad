/*
 * Recognises a resource by signature and key, reads its length-prefixed payload, and zero-pads
 * that payload to a multiple of four bytes before storing it in a LayerNameResource. The stream
 * itself advances only by the unpadded length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class PaddedResourceReader implements ImageOpener
{
    @Override
    public boolean isMatch(DataStream stream, int resourceId)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // Fewer than 8 readable bytes give false.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1819635305 == nameBytes;
        }
        return result;
    }

    @Override
    public ResourceBlock createResource(DataStream stream, int resourceId)
    {
        // The payload length is at offset 8, after the signature and key.
        stream.seek(8, 0);

        int remainingLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        byte[] remainingData = StreamStringHelper.readBytes(stream, remainingLength);

        // pad the data to a multiple of four bytes
        if ((remainingLength % 4) != 0)
        {
            // The extra bytes are zero because new Java arrays are zero-filled. For example,
            // length 10 gives 10 % 4 = 2, so 2 bytes are added for 12 in total; length 8 is left
            // unchanged.
            byte[] tmp = new byte[remainingLength + (4 - (remainingLength % 4))];
            System.arraycopy(remainingData, 0, tmp, 0, remainingLength);
            remainingData = tmp;
        }

        LayerNameResource result = new LayerNameResource();
        // The stored data may be longer than the bytes read from the stream, by at most 3.
        result.setData(remainingData);
        return result;
    }
}
