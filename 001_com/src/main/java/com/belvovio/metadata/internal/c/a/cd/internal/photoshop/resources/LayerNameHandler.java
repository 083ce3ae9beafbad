/*
 * Recognises the 'levl' tagged resource by its 8-byte header and wraps its body, undecoded, in a
 * DescriptorBlockResource. read takes the 4-byte length from absolute offset 8, so the header must
 * start at the container's beginning. The container is left right after the body.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorBlockResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class LayerNameHandler implements ResourceHandler {
    @Override
    public final boolean matches(StreamContainer streamContainer, int resourceId) {
        boolean result = false;
        byte[] buffer = new byte[8];
        // If fewer than 8 bytes can be read, the result is false rather than an exception.
        if (streamContainer.read(buffer) == buffer.length) {
            int signature = ByteConverter.readInt32(buffer, 0);
            int type = ByteConverter.readInt32(buffer, 4);
            // '8BIM' signature followed by the 'levl' key
            result = signature == 943868237 && 1818588780 == type;
        }

        return result;
    }

    @Override
    public final ImageResource read(StreamContainer streamContainer, int resourceId) {
        streamContainer.seek(8, 0);
        byte[] bytes = PsdIoHelper.readBytes(streamContainer, 4);
        int blockLen = ByteConverter.readInt32(bytes, 0);
        byte[] rawData = readBlock(streamContainer, blockLen);
        return new DescriptorBlockResource(rawData);
    }

    /**
     * Copies exactly length bytes in pieces of at most 81920. A negative length or a premature end
     * of stream throws PsdImageException, and a length of 0 yields an empty array.
     */
    private static byte[] readBlock(StreamContainer streamContainer, int length) {
        if (length < 0) {
            throw new PsdImageException("Invalid block length.");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 81920));
        byte[] chunk = new byte[Math.min(length, 81920)];
        int remaining = length;
        while (remaining > 0) {
            // The final piece is sized to the remainder, so no byte beyond the block is consumed;
            // 90000 bytes arrive as 81920 plus 8080.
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
