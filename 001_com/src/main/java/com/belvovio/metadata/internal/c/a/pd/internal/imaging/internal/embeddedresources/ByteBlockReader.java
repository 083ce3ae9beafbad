/*
 * Matches the shared 8-byte signature-and-key header, using its own key constant, and builds a
 * ByteBlockResource from a fixed 4-byte payload. createResource seeks to offset 8 and reads the
 * 4-byte length field. It then reads exactly 4 more bytes, the ones at offsets 12 to 15, whatever
 * the length field holds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ByteBlockResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class ByteBlockReader implements ImageOpener {
    @Override
    public final boolean isMatch(DataStream stream, int contentId) {
        boolean result = false;
        byte[] header = new byte[8];
        // If fewer than 8 bytes can be read, the method returns false without comparing anything.
        if (stream.read(header) == 8) {
            int signature = BigEndianConverter.readInt32(header, 0);
            int version = BigEndianConverter.readInt32(header, 4);
            result = signature == 0x3842494D && 1768842872 == version;
        }

        return result;
    }

    @Override
    public final ResourceBlock createResource(DataStream stream, int contentId) {
        stream.seek(8, 0); // skip the 8-byte header

        // The length field still has to be read, so that the stream sits on the payload at offset
        // 12.
        byte[] sizeArr = StreamStringHelper.readBytes(stream, 4);
        int size = BigEndianConverter.readInt32(sizeArr, 0);

        byte[] data = StreamStringHelper.readBytes(stream, 4);
        return new ByteBlockResource(data);
    }
}
