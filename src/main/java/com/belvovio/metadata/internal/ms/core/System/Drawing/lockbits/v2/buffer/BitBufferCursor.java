/*
 * Reads and writes one bit per element over a byte array, packing eight elements per byte from the
 * most significant bit down, and at each row end moves to the next byte boundary plus the row
 * padding.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

public class BitBufferCursor extends ByteBufferCursor {

    // Bits are packed most significant first
    private int bitIndex = 7;

    public BitBufferCursor(int width, int rowPadding, byte[] data) {
        super(width, rowPadding, data);
    }

    @Override
    public void writeByte(byte value)
    {
        data[position] |= value << bitIndex;

        bitIndex--;

        if (bitIndex == -1)
        {
            bitIndex = 7;
            position++;
        }
    }

    @Override
    public byte readByte()
    {
        byte value = (byte)((data[position] >> bitIndex) & 0x1);

        bitIndex--;

        if (bitIndex == -1)
        {
            bitIndex = 7;
            position++;
        }

        return value;
    }

    @Override
    public void skipRow()
    {
        bitIndex = 7;

        // For example, width 10 with padding 2 leaves position one byte on with bitIndex 5 after
        // the row, so skipping the part-used byte and the padding adds 3.
        if (width % 8 == 0) {
            position += rowPadding;
        } else {
            position += rowPadding + 1;
        }
    }

}
