/*
 * Reads and writes 64-bit floating-point values on the BitCodecBase bit stream. Reading converts
 * eight bytes at the current bit position and moves it on by 64; writing sends the bits of the
 * value's eight bytes to the base class's bit writer.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;

/**
 * < summary>
 * Represents a container with a double value.
 * </summary>
 */

public class DoubleAccessor extends BitCodecBase {

    /**
     * < summary>
     * Initializes a new instance of the <see cref="DoubleAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public DoubleAccessor(BitArray2 bits, long position) {
        super(bits, position);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="DoubleAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="bitPosition">The bit position.</param>
     * < param name="bitWriter">Output writer to write a bits to.</param>
     */
    public DoubleAccessor(BitArray2 bits, long bitPosition, BitStream bitWriter) {
        // The writer is stored in the base class, and writeDouble reaches it through getBitWriter.
        super(bits, bitPosition, bitWriter);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="DoubleAccessor"/> class.
     * </summary>
     * < param name="bitStream">MemoryStream to write to.</param>
     */
    public DoubleAccessor(BitStream bitStream) {
        super(bitStream);
    }

    /**
     * < summary>
     * Gets the next double.
     * </summary>
     * < returns> System.Double .</returns>
     */
    public final double readDouble() {
        // Eight bytes are copied from the current bit position before the position moves, so
        // consecutive reads are contiguous.
        byte[] bytes = ByteConverter.bitsToBytes(bitStream, getBitPosition(), 8);
        bitPosition += 64;
        return ByteConverter.bytesToDouble(bytes, 0);
    }

    /**
     * < summary>
     * Writes the next double.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final void writeDouble(double value) {
        byte[] bytes = ByteConverter.doubleToBytes(value);
        // The value's bytes are turned into bits and back, so exactly eight bytes, 64 bits, go to
        // the writer in a single writeBits call.
        BitArray2 bits = new BitArray2(ByteConverter.bitsToBytes(new BitArray2(bytes), 0, 8));
        getBitWriter().writeBits(bits);
    }
}// DoubleAccessor
