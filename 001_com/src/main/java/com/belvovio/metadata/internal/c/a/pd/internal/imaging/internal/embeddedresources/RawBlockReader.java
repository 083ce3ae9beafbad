/*
 * Identifies a block by the shared signature and this reader's key, then wraps its length-prefixed
 * payload in a HueSaturationResource. isMatch reads the 8-byte header from the current position
 * and compares both values. createResource seeks to offset 8 itself, reads the 4-byte length and
 * then exactly that many bytes. The two methods share nothing but the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.HueSaturationResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;

public class RawBlockReader implements ImageOpener {
    @Override
    public final boolean isMatch(DataStream stream, int contentId) {
        boolean result = false;
        byte[] header = new byte[8];
        // If fewer than 8 bytes can be read, the result stays false.
        if (stream.read(header) == 8) {
            int signature = BigEndianConverter.readInt32(header, 0);
            int version = BigEndianConverter.readInt32(header, 4);
            result = signature == 0x3842494D && 1752524082 == version;
        }

        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int contentId) {
        stream.seek(8, 0); // skip the 8-byte header

        byte[] sizeArr = StreamStringHelper.readBytes(stream, 4);
        // The payload follows at offset 12. A length field of 10 would take offsets 12 to 21.
        int size = BigEndianConverter.readInt32(sizeArr, 0);
        // A negative length stops decoding with a format error before any payload is read.
        if (size < 0) {
            throw new ImageFormatException("Invalid resource block size.");
        }
        byte[] raw = StreamStringHelper.readBytes(stream, size);
        return new HueSaturationResource(raw);
    }
}
