/*
 * Packs variable-length codes most-significant-bit first into bytes for a ByteSink, keeping fewer
 * than eight pending bits between calls and inserting a zero byte after every emitted 0xFF.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

public class JpegBitWriter {
    private final ByteSink stream;
    private int bitBuffer;
    private int bitCount;

    public JpegBitWriter(ByteSink stream)
    {
        this.stream = stream;
        bitCount = 0;
        bitBuffer = 0;
    }

    public ByteSink getStream()
    {
        return stream;
    }

    public void writeBits(int bits, int length)
    {
        int currentCount;
        if (length == 0)
        {
            throw new com.belvovio.metadata.internal.imaging.core.engine.system.exceptions.ArgumentException("Attempt to write 0 bits");
        }
        else
        {
            currentCount = bitCount;
            // Pending bits sit left-aligned from bit 23 of bitBuffer, so bitCount plus length must
            // not exceed 24; with 3 bits pending, 5 new bits are shifted left by 16 and complete
            // one byte.
            int value = bits & (1 << length) - 1;
            bits = currentCount + length;
            value <<= 24 - bits;
            int accumulator = value | bitBuffer;
            length = bits;
            while (length >= 8)
            {
                bits = accumulator >> 16 & 0xFF;
                writeByte((byte)bits);
                // every 0xFF byte is followed by a stuffed zero byte
                if (bits == 255)
                {
                    writeByte((byte)0);
                }
                accumulator <<= 8;
                length -= 8;
            }
            bitBuffer = accumulator;
            bitCount = length;
            return;
        }
    }

    public void writeByte(byte b)
    {
        stream.writeByte(b);
    }

    public void flush()
    {
        // Pads a partial byte with one bits and drops the rest; with no bits pending, the seven
        // bits never fill a byte and nothing is written.
        writeBits(127, 7);
        bitBuffer = 0;
        bitCount = 0;
        return;
    }
}
