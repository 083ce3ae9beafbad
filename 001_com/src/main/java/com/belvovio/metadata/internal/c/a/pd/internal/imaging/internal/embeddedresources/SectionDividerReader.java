/*
 * Decodes a section divider block into a ValueDescriptor whose fields depend on how long the
 * payload is. After the shared header check, createResource reads a length-prefixed payload and
 * always takes a count from its first 4 bytes. A payload of at least 12 bytes must repeat the
 * signature at payload offset 4 and supplies an unsigned timestamp. From 16 bytes on it also
 * supplies an index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ValueDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class SectionDividerReader implements ImageOpener {
    @Override
    public boolean isMatch(DataStream streamContainer, int contentId) {
        boolean result = false;
        byte[] header = new byte[8];
        // A header shorter than 8 bytes gives false.
        if (streamContainer.read(header) == 8) {
            int signature = BigEndianConverter.readInt32(header, 0);
            int version = BigEndianConverter.readInt32(header, 4);
            result = signature == 0x3842494D && 1819501428 == version;
        }

        return result;
    }

    @Override
    public ResourceBlock createResource(DataStream stream, int contentId) {
        stream.seek(8, 0); // skip the 8-byte header

        byte[] sizeArr = StreamStringHelper.readBytes(stream, 4);
        int size = BigEndianConverter.readInt32(sizeArr, 0);
        // At least 4 bytes are needed for the count that is always read. Smaller or negative
        // lengths are rejected here.
        if (size < 4) {
            throw new ImageFormatException("Invalid section divider size.");
        }
        byte[] data = StreamStringHelper.readBytes(stream, size);
        ValueDescriptor descriptor = new ValueDescriptor();
        descriptor.setCount(BigEndianConverter.readInt32(data, 0));
        // Payloads of 4 to 11 bytes set only the count, and any bytes after the first 4 are
        // ignored. At 12 bytes the embedded signature at payload offset 4 is checked and the
        // timestamp is taken from offset 8.
        if (size >= 12) {
            int bim = BigEndianConverter.readInt32(data, 4);
            // Check length and signature
            if (bim == 0x3842494D) {
                descriptor.setTimestamp(BigEndianConverter.readUInt32(data, 8));
                // With 16 or more bytes the index comes from payload offset 12. Anything beyond
                // offset 15 is read but not decoded.
                if (size >= 16) {
                    descriptor.setIndex(BigEndianConverter.readInt32(data, 12));
                }
            } else {
                throw new ImageFormatException("Invalid section divider signature.");
            }
        }
        return descriptor;
    }
}
