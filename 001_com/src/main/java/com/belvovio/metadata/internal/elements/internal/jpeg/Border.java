package com.belvovio.metadata.internal.elements.internal.jpeg;

import com.belvovio.metadata.internal.elements.system.exceptions.BaseException;

public class Border {
    /**
     * Output stream
     */
    private final PointF2 out;  //4
    /**
     * Bitvalue
     */
    private int bitBuffer;           //4
    /**
     * Number of pending bits in the bitBuffer
     */
    private int bitCount;   //4

    public Border(PointF2 out) {
        this.out = out;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public PointF2 getOut() {
        return this.out;
    }

    /**
     * Write a sequence of bits to the output stream
     *
     * @param bits   The bits of data
     * @param length The number of bits to write
     */
    public void writeBits(int bits, int length) {
        if (length == 0)
            throw new BaseException("Attempt to write 0 bits");

        // Keeps only the low length bits of the value.
        bits &= (1 << length) - 1;

        bitCount += length;
        // Pending bits sit left-aligned at bit 23 of a 24-bit window. Length plus up to 7 pending
        // bits must not exceed 24, so lengths up to 17 are always safe.
        bitBuffer |= bits << (24 - bitCount);

        /** Output completed bytes*/
        while (bitCount >= 8) {
            int value = (bitBuffer >> 16) & 0xff;
            this.writeByte((byte) value);

            /** For every 0xff byte, write 0x00 so it is not read as a marker*/
            if (value == 0xff)
                this.writeByte((byte) 0);

            bitBuffer <<= 8;
            bitCount -= 8;
        }
    }

    /**
     * Wrapper around {@link PointF2#writeByte(byte)}
     */
    public void writeByte(byte value) {
        // Unlike writeBits, no 0x00 follows a 0xFF written here.
        out.writeByte(value);
    }

    /**
     * Flush the bits in the temporary buffer by writing seven 1 bits
     * with {@link #writeBits(int, int)}
     */
    public void flush() {
        // Pads the last partial byte with 1 bits. With 1..7 bits pending one byte is emitted; with
        // none, the 7 pad bits stay pending and the reset below discards them.
        this.writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }


}
