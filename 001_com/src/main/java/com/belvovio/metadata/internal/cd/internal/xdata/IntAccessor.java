/*
 * Reads 32-bit integers from the BitCodecBase bit stream and writes 32- or 64-bit values through
 * its bit writer. readInt converts four bytes at the current bit position, moves that position on
 * by 32 and caches the result for getValue. The write methods take a long, keep four or eight
 * bytes of its bit array, send them one bit at a time and then call syncBitStream.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;

/**
 * < summary>
 * Represents four bytes that store a single integer value.
 * </summary>
 */

public class IntAccessor extends BitCodecBase {

    /**
     * < summary>
     * Initializes a new instance of the <see cref="IntAccessor" /> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public IntAccessor(BitArray2 bits, long position) {
        super(bits, position);
        // value starts at 0, so getValue returns 0 until readInt has run.
        this.value = 0;
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="IntAccessor" /> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="bitPosition">The bit position.</param>
     * < param name="bitWriter">Output BitWriter to write a bits to.</param>
     */
    public IntAccessor(BitArray2 bits, long bitPosition, BitStream bitWriter) {
        super(bits, bitPosition, bitWriter);
        this.value = 0;
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="IntAccessor" /> class.
     * </summary>
     * < param name="bitStream">Memory stream to write a bits to.</param>
     */
    public IntAccessor(BitStream bitStream) {
        super(bitStream);
    }

    /**
     * < summary>
     * Gets the value.
     * </summary>
     * < returns> System.Int32 .</returns>
     */
    private int value;

    /**
     * Returns the value cached by the last readInt and does not read the stream again.
     */
    public final int getValue() {
        return value;
    }

    /**
     * < summary>
     * Gets the next integer.
     * </summary>
     * < returns> System.Int32 .</returns>
     */
    public final int readInt() {
        byte[] bytes = ByteConverter.bitsToBytes(bitStream, getBitPosition(), 4);
        bitPosition += 32;
        // The four bytes are decoded into an int and also stored, so getValue can return it later.
        value = ByteConverter.bytesToInt32(bytes, 0);
        return value;
    }

    /**
     * < summary>
     * Converts the value to its first four bytes.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final byte[] toBytes(long value) {
        // Keeps only the first four bytes of the long's bit array; the rest of the value is
        // dropped.
        return ByteConverter.bitsToBytes(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.longBits(value)), 0, 4);
    }

    public final void writeInt(long value) {
        // These are the same four bytes that toBytes produces. They are written one bit at a time,
        // and then syncBitStream runs.
        BitArray2 bits = new BitArray2(ByteConverter.bitsToBytes(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.longBits(value)), 0, 4));
        BitArray2 bits2 = bits;

        for (int i = 0; i < bits2.length(); i++) {
            getBitWriter().writeBit(bits2.get(i));
        }

        // Sync the bit stream
        syncBitStream();
    }

    public final void writeLong(long value) {
        // All eight bytes of the long's bit array, the whole value, are written here.
        BitArray2 bits = new BitArray2(ByteConverter.bitsToBytes(new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.longBits(value)), 0, 8));
        BitArray2 bits2 = bits;

        for (int i = 0; i < bits2.length(); i++) {
            getBitWriter().writeBit(bits2.get(i));
        }

        // Sync the bit stream
        syncBitStream();
    }
}// IntAccessor
