/*
 * Reads and writes four-bit elements over a byte array, high nibble first, two elements per byte.
 * At each row end it moves to the next whole byte plus the row padding.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.lockbits.v2.buffer;

public class NibbleBufferCursor extends ByteBufferCursor {

    private boolean highNibble = true;

    public NibbleBufferCursor(int width, int rowPadding, byte[] data) {
        super(width, rowPadding, data);
    }

    @Override
    public void writeByte(byte value)
    {
        if (highNibble) {
            // Writing the high nibble replaces the whole byte, which clears any old low nibble
            // before the next call fills it.
            data[position] = (byte)((value & 0xF) << 4);
        } else {
            data[position] |= value & 0xF;
            position++;
        }
        highNibble = !highNibble;
    }

    @Override
    public byte readByte()
    {
        byte current = data[position];

        byte result;

        if (highNibble) {
            result = (byte) ((current >> 4) & 0xF);
        } else {
            result = (byte) (current & 0xF);
            position++;
        }

        highNibble = !highNibble;

        return result;
    }

    @Override
    public void skipRow()
    {
        // A half-filled byte at the end of the row still counts as a whole byte
        if (!highNibble) {
            // Example: width 3 leaves highNibble false after the third nibble, so padding 1 adds
            // 2.
            position += rowPadding + 1;
        } else {
            position += rowPadding;
        }
        highNibble = true;
    }

}
