/*
 * Recognises and reads one linked-resource block. canLoad reads an 8-byte header, compares its two
 * 32-bit values against fixed constants and leaves the stream advanced by what it read; load seeks
 * past the header itself, reads a 4-byte length and then that many bytes in bounded chunks, and
 * wraps them in a NameSourceResource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.imaging.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.NameSourceResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.PsdIoHelper;

public class LinkedResourceLoader implements ResourceHandler {
    private static final int READ_CHUNK_SIZE = 81920;

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler
    public final boolean canLoad(StreamContainer stream, int i) {
        byte[] header = new byte[8];
        boolean matches = false;
        // Fewer than 8 bytes read means there is no header to compare, so the answer is false.
        if (stream.read(header) == 8) {
            int signature = ByteConverter.toInt32(header, 0);
            int key = ByteConverter.toInt32(header, 4);
            if (signature == 943868237 && 1819177842 == key) {
                matches = true;
            }
            return matches;
        }
        return false;
    }

    @Override // com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler
    public final ImageResource load(StreamContainer stream, int i) {
        // Skip signature and key, then read the length-prefixed resource data
        stream.seek(8, 0);
        byte[] buf = PsdIoHelper.readBytes(stream, 4);
        byte[] resBytes = readData(stream, ByteConverter.toInt32(buf, 0));
        return new NameSourceResource(resBytes);
    }

    private static byte[] readData(StreamContainer stream, int length) {
        if (length < 0) {
            throw new PsdImageException("Invalid linked resource length.");
        }
        // The starting capacity is capped like each chunk, so a large declared length is not
        // allocated up front; a length of 0 skips the loop and returns an empty array.
        ByteArrayOutputStream data = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        int remaining = length;
        while (remaining > 0) {
            // For example a length of 200000 is read as 81920, 81920 and 36160 bytes.
            byte[] chunk = PsdIoHelper.readBytes(stream, Math.min(remaining, READ_CHUNK_SIZE));
            // A null or empty chunk ends the loop, so a short stream yields fewer bytes than the
            // declared length.
            if (chunk == null || chunk.length == 0) {
                break;
            }
            data.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return data.toByteArray();
    }
}
