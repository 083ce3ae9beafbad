/*
 * Recognises one embedded resource by an 8-byte big-endian signature and key, and builds a
 * BrightnessContrastResource from a fixed 8-byte body. isMatch reads the two values from the
 * stream's current position. createResource repositions the stream itself, so it does not depend
 * on where isMatch left it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.BrightnessContrastResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class BlobResourceReader implements ImageOpener
{
    @Override
    public final boolean isMatch(DataStream stream, int resourceId)
    {
        boolean result = false;

        // signature followed by the resource key, both big-endian
        byte[] bytes = new byte[8];
        // If fewer than 8 bytes can be read, result stays false and no partial data is compared.
        if (stream.read(bytes) == 8)
        {
            int idBytes = BigEndianConverter.readInt32(bytes, 0);
            int nameBytes = BigEndianConverter.readInt32(bytes, 4);
            result = idBytes == 943868237 && 1651665268 == nameBytes;
        }
        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int resourceId)
    {
        // Offset 12 skips the signature, the key and the 4-byte length field. The length is never
        // consulted, exactly 8 bytes are read, and the stream is left at offset 20.
        stream.seek(12, 0);
        return new BrightnessContrastResource(StreamStringHelper.readBytes(stream, 8));
    }
}
