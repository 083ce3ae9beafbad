/*
 * Reads and writes a single 8-bit value on the shared bit stream kept by BitCodecBase. Reading
 * takes a byte at the current bit position and then moves that position on by 8. Writing pushes
 * eight bits through the base class's bit writer and then calls syncBitStream, so only an instance
 * built with a writer or stream can write.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;

/**
 * < summary>
 * Single byte reader.
 * </summary>
 */
public class ByteAccessor extends BitCodecBase {

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ByteAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public ByteAccessor(BitArray2 bits, long position) {
        super(bits, position);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ByteAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="bitPosition">The bit position.</param>
     * < param name="bitWriter">Output writer to write a bits to.</param>
     */
    public ByteAccessor(BitArray2 bits, long bitPosition, BitStream bitWriter) {
        super(bits, bitPosition);
        // Unlike the sibling accessors, this one stores the writer after calling the two-argument
        // base constructor instead of passing it to the base.
        this.bitWriter = bitWriter;
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ByteAccessor"/> class.
     * </summary>
     * < param name="bitStream">Memory stream to write a bits to.</param>
     */
    public ByteAccessor(BitStream bitStream) {
        super(bitStream);
    }

    /**
     * < summary>
     * Gets the next byte.
     * </summary>
     * < returns></returns>
     */
    public final byte readByte() {
        // The eight bits starting at getBitPosition() become one byte, and the position moves only
        // after the read, so the next call starts at the following byte.
        byte value = ByteConverter.bitsToByte(bitStream, getBitPosition());

        // Set the bit position
        bitPosition += 8;

        return value;
    }

    /**
     * < summary>
     * Writes the next byte.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final void writeByte(byte value) {
        // The value is masked to 0..255, expanded to a short's bits, narrowed back to a byte,
        // masked and expanded again. Only the first eight bits of that array are written below.
        BitArray2 bits = new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.shortBits(((short) (ByteConverter.bitsToByte(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.shortBits(((short) ((int) value & 0xFF)))), 0) & 0xFF))));
        for (int i = 0; i < 8; i++) {
            getBitWriter().writeBit(bits.get(i));
        }

        // Sync the bit stream
        syncBitStream();
    }
}// ByteAccessor
