/*
 * Reads bit fields least significant bit first from a SeekableStream. The current byte is kept in
 * bitBuffer and the number of its bits already used in bitCount, with -1 meaning no byte is
 * loaded. Both read methods call reset first, which drops any unread bits before a byte-aligned
 * read.
 */
package com.belvovio.metadata.internal.c.a.i.internal.deflate;

import com.belvovio.metadata.internal.imaging.raster2.core.SeekableStream;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.Exceptions.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffers.ByteBuf;

/**
 * Simple bit reader.
 */
public class BitReader {
    private static final byte[] bitMasks = new byte[]{0x01, 0x03, 0x07, 0x0f, (byte) 0x1f, (byte) 0x3f, 0x7f, (byte) 0xff};
    private final SeekableStream input;
    private int bitBuffer;
    private int bitCount;

    public BitReader(SeekableStream stream) {
        this.input = stream;
        this.bitCount = -1;
    }

    public int read(byte[] buffer, int start, int count) {
        this.reset();
        return this.input.read(buffer, start, count);
    }

    public int read(ByteBuf buffer, int index, int count) {
        this.reset();
        return buffer.fill(this.input.getBuffer(), index, count);
    }

    /**
     * Bits fill result from bit 0 upward, and a -1 from readByte throws EndOfStreamException2. For
     * byte 0xB5, readBits(3) gives 5; a following readBits(2) sees 0xB5 >> 3 = 22 and gives 2.
     */
    public int readBits(int bits) {
        int result = 0, offset = 0;
        while (bits > 0) {
            if (this.bitCount < 0 || 8 <= this.bitCount) {
                this.bitBuffer = this.input.readByte();
                this.bitCount = 0;
                if (this.bitBuffer == -1)
                    throw new EndOfStreamException2();
            }

            int count;
            if (this.bitCount + bits - 8 > 0)
                count = 8 - this.bitCount;
            else
                count = bits;

            result |= (this.bitBuffer & (bitMasks[count - 1] & 0xff)) << offset;
            offset += count;
            this.bitCount += count;
            if (this.bitCount < 8)
                this.bitBuffer >>= count;
            bits -= count;
        }

        return result;
    }

    public void reset() {
        this.bitCount = -1;
    }
}
