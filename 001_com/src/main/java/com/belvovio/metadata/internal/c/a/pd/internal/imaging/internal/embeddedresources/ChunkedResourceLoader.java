/*
 * Recognizes a resource whose 8-byte header holds two fixed big-endian 32-bit constants, then
 * loads the payload after it into a ChunkResource. isSignature reads from the stream's current
 * position, so the caller must place the stream at the header first. readResource does not depend
 * on that position: it seeks to absolute offset 8, reads the 4-byte size, then reads the payload.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ChunkResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

/**
 * Loads a ChunkResource.
 */
public class ChunkedResourceLoader implements ImageOpener {
    @Override
    public final boolean isSignature(DataStream img, int ss) {
        boolean res = false;
        byte[] header = new byte[8];
        if (img.read(header) == 8) {
            int tiltas = BigEndianConverter.readInt32(header, 0);
            int jt = BigEndianConverter.readInt32(header, 4);
            // Both header words must match. If fewer than 8 bytes are read, res stays false.
            res = (943868237 == tiltas) && (1835628658 == jt);
        }

        return res;
    }

    @Override
    public final ResourceBlock readResource(DataStream img, int packagePart) {
        int length = 8;
        img.seek(length, 0);
        long size = BigEndianConverter.readInt32(StreamStringHelper.readBytes(img, 4), 0);
        // The payload starts at offset 12, just past the size field. For a size of 20, the payload
        // covers bytes 12 to 31.
        img.seek(length + 4L, 0);
        byte[] data = StreamStringHelper.readBytes(img, size);

        return new ChunkResource(data);
    }
}
