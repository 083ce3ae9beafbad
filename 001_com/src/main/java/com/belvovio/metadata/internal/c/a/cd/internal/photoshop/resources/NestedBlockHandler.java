/*
 * Recognises the 'lclr' tagged resource and keeps its body as-is in a PlainBlockResource, without
 * decoding it. The length is read from absolute offset 8, so the header must begin at the
 * container's start. The position ends right after the body.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PlainBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class NestedBlockHandler implements ResourceHandler {
    @Override
    public final boolean matches(StreamContainer streamContainer, int resourceId) {
        boolean result = false;
        byte[] buffer = new byte[8];
        // A short header read gives false instead of throwing.
        if (streamContainer.read(buffer) == buffer.length) {
            int signature = ByteConverter.readInt32(buffer, 0);
            int type = ByteConverter.readInt32(buffer, 4);
            // '8BIM' signature followed by the 'lclr' key
            result = signature == 943868237 && 1818455154 == type;
        }

        return result;
    }

    @Override
    public final ImageResource read(StreamContainer streamContainer, int resourceId) {
        streamContainer.seek(8, 0);
        byte[] bytes = PsdIoHelper.readBytes(streamContainer, 4);
        int blockLen = ByteConverter.readInt32(bytes, 0);
        byte[] rawData = readBlock(streamContainer, blockLen);
        return new PlainBlockResource(rawData);
    }

    /**
     * Copies exactly length bytes, at most 81920 per read. A negative length or an early end of
     * stream throws PsdImageException; a length of 0 returns an empty array.
     */
    private static byte[] readBlock(StreamContainer streamContainer, int length) {
        if (length < 0) {
            throw new PsdImageException("Invalid block length.");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 81920));
        byte[] chunk = new byte[Math.min(length, 81920)];
        int remaining = length;
        while (remaining > 0) {
            // The last read uses a remainder-sized array, so bytes after the block stay unread;
            // 100000 bytes are read as 81920 then 18080.
            byte[] part = remaining < chunk.length ? new byte[remaining] : chunk;
            int count = streamContainer.read(part);
            if (count <= 0) {
                throw new PsdImageException("Unexpected end of block data.");
            }
            output.write(part, 0, count);
            remaining -= count;
        }
        return output.toByteArray();
    }
}
