/*
 * Recognises the 'lsct' tagged resource and decodes its body into a SectionDividerResource. The
 * body is copied whole after the 4-byte length at offset 8, then decoded from the array. A 4-byte
 * type is required. The signature with blend mode, and the sub type, are taken only when the
 * length covers them.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.SectionDividerResource;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class SectionDividerHandler implements ResourceHandler {
    @Override
    public final boolean matches(StreamContainer streamContainer, int resourceId) {
        boolean result = false;
        byte[] buffer = new byte[8];
        if (streamContainer.read(buffer) == buffer.length) {
            int signature = ByteConverter.readInt32(buffer, 0);
            int type = ByteConverter.readInt32(buffer, 4);
            // '8BIM' signature followed by the 'lsct' key
            result = signature == 943868237 && 1819501428 == type;
        }
        return result;
    }

    @Override
    public final ImageResource read(StreamContainer streamContainer, int resourceId) {
        streamContainer.seek(8, 0);
        byte[] bytes = PsdIoHelper.readBytes(streamContainer, 4);
        int blockLen = ByteConverter.readInt32(bytes, 0);
        // Fewer than 4 bytes cannot hold the type field, so such a block is rejected before
        // anything is read.
        if (blockLen < 4) {
            throw new PsdImageException("Invalid section divider length.");
        }
        byte[] rawData = readBlock(streamContainer, blockLen);
        SectionDividerResource resource = new SectionDividerResource();
        resource.setType(ByteConverter.readInt32(rawData, 0));
        // Lengths 4 to 11 give only the type, 12 to 15 add the blend mode, and 16 or more add the
        // sub type. From 12 on, bytes 4 to 7 must equal the signature value that matches checks.
        if (blockLen >= 12) {
            if (ByteConverter.readInt32(rawData, 4) != 943868237) {
                throw new PsdImageException("Invalid section divider signature.");
            }
            resource.setBlendMode(ByteConverter.readUInt32(rawData, 8) & 4294967295L);
            if (blockLen >= 16) {
                resource.setSubType(ByteConverter.readInt32(rawData, 12));
            }
        }
        return resource;
    }

    /**
     * Same bounded copy as in the other handlers: at most 81920 bytes per read and an exact-size
     * final piece. It throws on a negative length or an early end of data.
     */
    private static byte[] readBlock(StreamContainer streamContainer, int length) {
        if (length < 0) {
            throw new PsdImageException("Invalid block length.");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 81920));
        byte[] chunk = new byte[Math.min(length, 81920)];
        int remaining = length;
        while (remaining > 0) {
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
