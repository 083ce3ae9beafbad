/*
 * Encodes and decodes variable-length integers that hold fifteen value bits per 16-bit unit; the
 * top bit of each unit is set when another unit follows and clear on the last one. A reader built
 * over a BitArray2 and a start position finds the end by scanning those flags two bytes at a time,
 * rebuilds the value, stores it for getValue and moves position on. A writer appends the encoded
 * bytes to an output BitStream. Writing reverses the byte order, so each pair appears low byte
 * first and the flag sits in the pair's second byte.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.bitlists.ArrayConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * < summary>
 * Represent modular shorts: a variable length integer stored with fifteen value bits per byte pair.
 * </summary>
 */

public class ModularShortStream {

    /**
     * < summary>
     * Encoded data bits.
     * </summary>
     */
    private BitArray2 bits;
    /**
     * Bit offset of the next value; readShorts moves it past the bytes it consumes.
     */
    private long position;

    /**
     * Gets the position.
     * </summary>
     */
    public final long getPosition() {
        return position;
    }

    /**
     * The last value read.
     * </summary>
     */
    private int value;

    public final int getValue() {
        return value;
    }

    /**
     * < summary>
     * Memory stream containing modular short data.
     * </summary>
     */
    protected BitStream output;

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ModularShortStream"/> class.
     * </summary>
     * < param name="bits">The bits.</param>
     * < param name="position">The position.</param>
     */
    public ModularShortStream(BitArray2 bits, long position) {
        this.position = position;
        this.bits = bits;

        // A reading instance gets its own empty output stream. The writing constructor leaves bits
        // unset, so an instance built that way cannot read.
        output = new BitStream();
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="ModularShortStream"/> class.
     * </summary>
     * < param name="output">
     * The stream to write to.
     * </param>
     */
    public ModularShortStream(BitStream output) {
        this.output = output;
    }

    // Read Methods
    public final int readShorts() {
        int value = 0;

        long end = findEnd();
        long byteCount = (end - position) / 8;
        // Each unit is two bytes, so an odd byte count is reported as an error and not decoded.
        if (byteCount % 2 != 0) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Error while reading modula shorts.");
        }

        byte[] bytes = ByteConverter.bitsToBytes(bits, position, (int) byteCount);
        // Reversal puts the most significant unit first, and readBigEndianUInt16 then reads each
        // pair.
        SystemArray.reverse(SystemArray.wrap(bytes));

        int realByteCount = (int) byteCount / 2;

        BitArray2 bit = new BitArray2(byteCount * 8);
        for (int z = 0; z < realByteCount; z++) {
            // The first realByteCount bits stay clear: realByteCount + 15 * realByteCount fills
            // byteCount * 8 bits, which right-aligns the value.
            bit.set(z, false);
        }
        for (int x = 0; x < realByteCount; x++) {
            int shortbytes = ByteConverter.readBigEndianUInt16(bytes, x * 2);
            int y = 14;
            for (int z = 0; y >= 0; y--, z++) {
                // Bits 14 down to 0 of each unit are copied and the continuation flag is dropped.
                bit.set(realByteCount + (x * 15) + z, (((shortbytes & 0xFFFF) >> y) & 1) == 1);
            }
        }
        byte[] field = ByteConverter.bitsToBytes(bit, 0, (int) byteCount);
        SystemArray.reverse(SystemArray.wrap(field));
        for (int i = 0; i < realByteCount; i++) {
            // Each 16-bit word of the reversed field is weighted by 65536 to the power of its
            // index. For example, unit 3 with its flag set followed by unit 1 with its flag clear
            // gives 1 * 32768 + 3 = 32771.
            value += (ByteConverter.bytesToUInt16(field, i * 2) & 0xFFFF) * TypeConverter.toInt32(MathUtils.pow(65535 + 1.0, i), 14);
        }

        position = end;
        // Cached so that getValue returns the last value read.
        this.value = value;

        return value;
    }

    /**
     * < summary>
     * Writes a Modular Shorts.
     * </summary>
     * < param name="value">The value.</param>
     */
    public final void writeValue(int value) {
        BitArray2 bits = encodeBits(value);

        int count = -1;
        List<Boolean> bitArray = new List < Boolean > ();

        // Same scheme as the seven-bit writer, but with a true flag before every fifteen bits
        // counted from the end and a false flag before the leading group. A sixteen-bit input
        // b0..b15 becomes false, b0, true, b1..b15.
        for (long i = bits.length() - 1; i >= 0; i--) {
            bitArray.insertItem(0, bits.get(i));
            count++;
            if (count == 14) {
                bitArray.insertItem(0, true);
                count = -1;
            }
            if (i == 0) {
                bitArray.insertItem(0, false);
            }
        }

        int gBytes = (bitArray.size() + 7) / 8;
        int bytes = gBytes;
        int bitsCount = bytes * 8;
        if (bitsCount > bitArray.size()) {
            int bc = bitsCount - bitArray.size();
            for (int i = 0; i < bc; i++) {
                bitArray.insertItem(0, false);
            }
        }

        List<Boolean> correctBitArray = new List < Boolean > ();
        // Inserting each byte at the front reverses the byte order, so the least significant unit
        // comes first, its low byte followed by its flag byte.
        for (int i = 0; i < bytes; i++) {
            correctBitArray.insertRange(0, bitArray.getRange(i * 8, 8));
        }

        output.writeBytes(ArrayConverter.toBytes(correctBitArray));
    }

    /**
     * < summary>
     * Encodes the bits.
     * </summary>
     * < param name="value">The value.</param>
     * < returns></returns>
     */
    protected final BitArray2 encodeBits(int value) {
        // Keeps the bits up to the highest set one, in reversed order; 0 yields a single bit.
        BitArray2 initialA = new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.longBits(value));

        int valid = 0;
        for (int x = 0; x < initialA.length(); x++) {
            if (initialA.get(x)) {
                valid = x;
            }
        }

        BitArray2 initA = new BitArray2(valid + 1);

        for (long x = 0; x < initA.length(); x++) {
            initA.set(x, initialA.get(x));
        }

        BitArray2 readArray = new BitArray2(initA.length());
        long xx = 0;
        for (long x = readArray.length() - 1; x >= 0; x--, xx++) {
            readArray.set(xx, initA.get(x));
        }
        return readArray;
    }

    // Read Methods
    /**
     * < summary>
     * Finds the end.
     * </summary>
     * < returns></returns>
     */
    private long findEnd() {
        long begin = position;
        // The first unit's flag is in its second byte, so scanning starts eight bits in and steps
        // sixteen bits at a time.
        begin += 8;
        long z = begin;

        for (; bits.get(z) && position < bits.length(); z += 16) {
            ;
        }

        // Adds the last flag byte, so a single unit ends at position + 16.
        z += 8;

        return z;
    }
}// ModularShortStream
