/*
 * Reads and writes 16-bit values on the BitCodecBase bit stream. readShort converts two bytes at
 * the current bit position and moves it on by 16. writeShort sends the bits of two bytes to the
 * base class's bit writer and then calls syncBitStream. StringAccessor uses it for its length
 * prefix.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;

/**
 * < summary>
 * Reads a short from two bytes.
 * </summary>
 */

public class ShortAccessor extends BitCodecBase {

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ShortAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public ShortAccessor(BitArray2 bits, long position) {
        super(bits, position);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ShortAccessor"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="bitPosition">The bit position.</param>
     * < param name="bitWriter">Output writer to write a bits to.</param>
     */
    public ShortAccessor(BitArray2 bits, long bitPosition, BitStream bitWriter) {
        // The writer is stored in the base class, and writeShort reaches it through getBitWriter.
        super(bits, bitPosition, bitWriter);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ShortAccessor"/> class.
     * </summary>
     * < param name="bitStream">Memory stream to write to.</param>
     */
    public ShortAccessor(BitStream bitStream) {
        super(bitStream);
    }

    /**
     * < summary>
     * Gets the next short.
     * </summary>
     * < returns></returns>
     */
    public final short readShort() {
        // Two bytes are copied from the current bit position before the position moves, so
        // consecutive reads are contiguous.
        byte[] bytes = ByteConverter.bitsToBytes(bitStream, getBitPosition(), 2);

        // Set the bit position
        bitPosition += 16;

        return ByteConverter.bytesToInt16(bytes, 0);
    }

    /**
     * < summary>
     * Converts the value to two bytes.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final byte[] toBytes(short value) {
        // Keeps the first two bytes of the short's bit array, which is the whole value.
        return ByteConverter.bitsToBytes(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.shortBits(value)), 0, 2);
    }

    public final void writeShort(short value) {
        // These are the same two bytes that toBytes produces, written in one call before the
        // stream is synced.
        BitArray2 bits = new BitArray2(ByteConverter.bitsToBytes(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.shortBits(value)), 0, 2));
        getBitWriter().writeBits(bits);

        // Sync the bit stream
        syncBitStream();
    }
}// ShortAccessor
