/*
 * Reads a CFF INDEX structure from a FontDataReader during construction: a 16-bit count, an offset
 * size, count+1 offsets, and then the object data those offsets span. The data bytes are kept as
 * one array, which getData returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;

import java.io.ByteArrayOutputStream;

public class CffTopDict {
    private static final int READ_CHUNK_SIZE = 4096;
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final FontDataReader reader;
    private final short offSize;

    public CffTopDict(FontDataReader reader) {
        this.reader = reader;

        this.count = (int) this.reader.readUInt16() & 0xFFFF;
        this.offSize = (short) this.reader.readUInt8Value();
        this.offsets = this.reader.readBigEndianValues(offSize, count + 1);
        // Offsets start at 1, so the data length is the last offset minus one: with count 1 and
        // offsets 1 and 20, that is 19 bytes.
        this.data = readData((int) offsets[count] - 1);
    }

    /**
     * Reads in chunks of at most 4096 bytes, so a large stated length does not allocate that much
     * up front. A short chunk ends reading, and the returned array is then shorter than length. A
     * length of zero gives an empty array.
     */
    private byte[] readData(int length) {
        if (length < 0) {
            throw new InvalidOperationException("Invalid CFF INDEX offset.");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        int remaining = length;
        while (remaining > 0) {
            int requested = Math.min(remaining, READ_CHUNK_SIZE);
            byte[] chunk = this.reader.getReader().readBytes(requested);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
            if (chunk.length < requested) {
                break;
            }
        }

        return out.toByteArray();
    }

    public final byte[] getData() {
        return data;
    }
}
