/*
 * Encodes and decodes variable-length integers that hold seven value bits per byte; the top bit of
 * each byte is set when another byte follows and clear on the last one. A reader is built over a
 * BitArray2 and a start position: it finds the end by scanning those flag bits, rebuilds the
 * integer and moves position past it. A writer is built over an output BitStream and appends the
 * encoded bytes to it. Signed instances store sign and magnitude, with the sign in bit 6 of the
 * last byte, and an optional parity mode can shorten the output of non-negative values by one
 * byte.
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
 * The compressed-value data stream.
 * < summary>
 * Represents compressed value: a variable length integer stored with seven value bits per byte.
 * </summary>
 */

public class CompressedValueStream {

    /**
     * Source bits for reading. Only the reading constructor sets them, so readValue needs an
     * instance built that way.
     */
    private BitArray2 bits;
    /**
     * Bit offset of the next value to read; readValue moves it to the bit just after the last byte
     * it consumed.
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
     * < summary>
     * Flags CompressedValue as signed or unsigned.
     * </summary>
     */
    private final boolean signed;

    /**
     * < summary>
     * Memory stream containing CompressedValue data.
     * </summary>
     */
    protected BitStream output;

    /**
     * < summary>
     * Initializes a new instance of the <see cref="CompressedValueStream" /> class for reading,
     * signed or unsigned.
     * < param name="bits">
     * The bitarray2 bits.
     * </param>
     * < param name="position">
     * The position.
     * </param>
     * < param name="signed">
     * If set to <c>true</c>, then signed; otherwise unsigned.
     * </param>
     * </summary>
     */
    public CompressedValueStream(BitArray2 bits, long position, boolean signed) {
        this.position = position;
        this.bits = bits;
        this.signed = signed;
        // A reading instance still gets its own empty output stream, so calling writeValue on it
        // appends there and not to any caller's stream.
        output = new BitStream();
    }

    /**
     * The parity.
     * </summary>
     */
    private boolean parityMode;

    /**
     * Writing constructor for unsigned values with parity off.
     */
    public CompressedValueStream(BitStream output) {
        this(output, false);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="CompressedValueStream" /> class for writing,
     * signed or unsigned.
     * < param name="output">
     * The stream to write to.
     * </param>
     * < param name="signed">
     * If set to <c>true</c>, then signed; otherwise unsigned.
     * </param>
     * </summary>
     */
    public CompressedValueStream(BitStream output, boolean signed) {
        this(output, signed, false);
    }

    /**
     * < summary>
     * Initializes a new instance of the <see cref="CompressedValueStream" /> class for writing,
     * signed or unsigned.
     * < param name="output">
     * The stream to write to.
     * </param>
     * < param name="signed">
     * If set to <c>true</c>, then signed; otherwise unsigned.
     * </param>
     * < param name="parity">
     * if set to <c>true</c> [parity].
     * </param>
     * </summary>
     */
    public CompressedValueStream(BitStream output, boolean signed, boolean parity) {
        this.output = output;
        this.signed = signed;
        // Parity only affects writeValue, and there only for non-negative values.
        this.parityMode = parity;
    }// Constructor

    /**
     * < summary>
     * Reads the value.
     * </summary>
     * < returns> System.Int64 .</returns>
     */
    public final long readValue() {
        long value = 0;
        // The end is found through the flag bits, so position must sit on the first bit of an
        // encoded byte.
        long end = findEnd();
        long byteCount = (end - position) / 8;
        byte[] gBytes = ByteConverter.bitsToBytes(bits, position, (int) byteCount);
        byte[] bytes = gBytes;

        boolean isNegative = false;

        if (signed) {
            // The last byte holds the most significant group and carries the sign in bit 6. That
            // bit is toggled off here so the magnitude decodes normally.
            isNegative = hasSignBit(bytes[(int) (byteCount - 1)]);
            if (isNegative) {
                bytes[(int) (byteCount - 1)] = (byte) ((bytes[(int) (byteCount - 1)] & 0xFF) ^ (1 << 6));
            }
        }

        // Reversing puts the most significant seven-bit group first, which is the order the groups
        // are joined below.
        SystemArray.reverse(SystemArray.wrap(bytes));
        BitArray2 bitg = new BitArray2(byteCount * 8);
        BitArray2 bit = bitg;
        for (long z = 0; z < byteCount; z++) {
            // The first byteCount positions stay clear as padding: byteCount + 7 * byteCount fills
            // exactly byteCount * 8 bits, so the joined magnitude is right-aligned in whole bytes.
            bit.set(z, false);
        }
        for (int x = 0; x < byteCount; x++) {
            int y = 6;
            for (int z = 0; y >= 0; y--, z++) {
                // Bits 6 down to 0 of each byte are copied and the continuation flag is dropped.
                bit.set(byteCount + (x * 7) + z, (((bytes[x] & 0xFF) >> y) & 1) == 1);
            }
        }
        byte[] byteg = ByteConverter.bitsToBytes(bit, 0, (int) byteCount);
        byte[] field = byteg;
        // Reversing again puts the least significant byte first for the base-256 sum below. For
        // example, group 5 with its flag set followed by group 1 with its flag clear decodes to 1
        // * 128 + 5 = 133.
        SystemArray.reverse(SystemArray.wrap(field));
        for (int i = 0; i < byteCount; i++) {
            // Each byte is weighted by 256 to the power of its index; the power is computed as a
            // double and converted to long.
            value += (field[i] & 0xFF) * TypeConverter.toInt64(MathUtils.pow(255 + 1.0, i));
        }

        // Position moves past the value on every call, so each call consumes exactly one encoded
        // value.
        position = end;

        if (signed && isNegative) {
            // Sign and magnitude: the decoded magnitude is negated instead of being read as two's
            // complement.
            value *= -1;
        }

        return value;
    }

    /**
     * < summary>
     * Writes a compressed value.
     * </summary>
     * < param name="value">
     * The value.
     * </param>
     */
    public final void writeValue(long value) {
        boolean isNegative = value < 0L;
        // For signed streams only the magnitude is encoded, and applySign adds the sign later.
        // Unsigned streams encode a negative value unchanged.
        if (signed && isNegative) {
            value *= -1;
        }

        // The bits come back without leading zeros, so the number of seven-bit groups grows with
        // the magnitude.
        BitArray2 bits = encodeBits(value);

        int count = -1;
        List<Boolean> bitArray = new List < Boolean > ();

        // Walking from the last bit and inserting at the front keeps the bit order while it puts a
        // true flag before every seven bits counted from the end and a false flag before the
        // leading group. An eight-bit input b0..b7 becomes false, b0, true, b1..b7.
        for (long i = bits.length() - 1; i >= 0; i--) {
            bitArray.insertItem(0, bits.get(i));
            count++;
            if (count == 6) {
                bitArray.insertItem(0, true);
                count = -1;
            }
            if (i == 0) {
                bitArray.insertItem(0, false);
            }
        }

        // The count is rounded up to whole bytes, and the zero padding goes at the front, above
        // the false flag of the first byte.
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
        // Inserting each byte at the front reverses the byte order, so the least significant group
        // is written first and the byte with the clear flag last. The eight-bit example becomes
        // [1, b1..b7] and then [0000000, b0].
        for (int i = 0; i < bytes; i++) {
            correctBitArray.insertRange(0, bitArray.getRange(i * 8, 8));
        }

        if (this.signed && isNegative) {
            // applySign toggles bit 6 of the final byte, the same bit that readValue checks with
            // hasSignBit.
            correctBitArray = applySign(correctBitArray);
        }
        if (parityMode && !isNegative) {
            // Negative values never reach applyParity, even when parity mode is on.
            correctBitArray = applyParity(correctBitArray);
        }

        output.writeBytes(ArrayConverter.toBytes(correctBitArray));
    }

    /**
     * < summary>
     * Encodes the bits.
     * </summary>
     * < param name="value">
     * The value.
     * </param>
     * < returns> BitArray2 .</returns>
     */
    protected final BitArray2 encodeBits(long value) {
        // Keeps the bits up to the highest set one and reverses their order. Value 0 leaves a
        // single bit, because valid starts at 0.
        BitArray2 bArray = new BitArray2(com.belvovio.metadata.internal.c.a.cd.internal.arrays.ByteConverter.longBits(value));
        int valid = 0;
        for (int x = 0; x < bArray.length(); x++) {
            if (bArray.get(x)) {
                valid = x;
            }
        }
        BitArray2 newArray = new BitArray2(valid + 1);
        for (int x = 0; x < newArray.length(); x++) {
            newArray.set(x, bArray.get(x));
        }

        BitArray2 readArray = new BitArray2(newArray.length());
        long xx = 0;
        for (long x = readArray.length() - 1; x >= 0; x--, xx++) {
            readArray.set(xx, newArray.get(x));
        }

        return readArray;
    }

    // Read Methods
    /**
     * < summary>
     * Finds the end.
     * </summary>
     * < returns> The bit position after the value.</returns>
     */
    private long findEnd() {
        long z = position;

        // Steps one byte at a time while the byte's first bit, its continuation flag, is set.
        for (; bits.get(z) && z < bits.length(); z += 8) {
            ;
        }

        // Adds the last byte, whose flag is clear, so a one-byte value ends at position + 8.
        z += 8;
        return z;
    }

    /**
     * < summary>
     * Determines whether [has sign bit] [the specified b].
     * </summary>
     * < param name="b">
     * The b.
     * </param>
     * < returns>
     * <c>true</c> if [has sign bit] [the specified b]; otherwise, <c>false</c> .</returns>
     */
    private boolean hasSignBit(byte b) {
        // Bit 6 is the highest value bit below the continuation flag, and the signed format uses
        // it as the sign.
        return ((b & 0xFF) >> 6 & 1) == 1;
    }

    /**
     * < summary>
     * Applies the sign.
     * </summary>
     * < param name="bitsList">
     * The bits list.
     * </param>
     * < returns> System.Collections.Generic.List`1 .</returns>
     */
    private List<Boolean> applySign(List<Boolean> bitsList) {
        List<Boolean> bits = new List < Boolean > ();

        int totalLength = bitsList.toArray(new Boolean[0]).length;
        int byteCount = totalLength / 8;

        BitArray2 bitArray = new BitArray2(totalLength);
        for (int i = 0; i < totalLength; i++) {
            bitArray.set(i, bitsList.get_Item(i));
        }

        byte[] wBytes = ByteConverter.bitsToBytes(bitArray, 0, byteCount);

        // Only the final byte changes. XOR toggles bit 6, and the matching toggle in readValue
        // undoes it.
        wBytes[byteCount - 1] = (byte) ((wBytes[byteCount - 1] & 0xFF) ^ 0x40);

        BitArray2 modifiedBits = ByteConverter.bytesToBits(wBytes);

        for (int i = 0; i < modifiedBits.length(); i++) {
            bits.addItem(modifiedBits.get(i));
        }

        return bits;
    }

    /**
     * < summary>
     * Applies parity.
     * </summary>
     * < param name="bitsList">
     * initial bits array.
     * </param>
     * < returns>
     * parity bits list.
     * </returns>
     */
    private List<Boolean> applyParity(List<Boolean> bitsList) {
        // A list of one byte is returned unchanged.
        if (bitsList.size() == 8) {
            return bitsList;
        }
        // Leave the list unchanged when any of its last eight bits is set
        for (int i = (bitsList.size() - 1); i >= (bitsList.size() - 8); i--) {
            if (bitsList.get_Item(i)) {
                return bitsList;
            }
        }

        // Reached only when the final byte is all zero.
        List<Boolean> bitsListFinal = new List < Boolean > ();

        int totalLength = bitsList.toArray(new Boolean[0]).length;
        int byteCount = totalLength / 8;

        //for parity
        BitArray2 bitArray = new BitArray2(totalLength); //the newly written bits

        BitArray2 fullBitArray = new BitArray2(totalLength); //the input bits

        for (int i = 0; i < totalLength; i++) {
            fullBitArray.set(i, bitsList.get_Item(i));
        }

        byte[] wBytes = ByteConverter.bitsToBytes(fullBitArray, 0, byteCount);
        SystemArray.reverse(SystemArray.wrap(wBytes));

        // Repacks the seven low bits of each byte, in reversed byte order, after byteCount leading
        // positions, the same way readValue does.
        for (int x = 0; x < byteCount; x++) {
            int y = 6;
            for (int z = 0; y >= 0; y--, z++) {
                bitArray.set(byteCount + (x * 7) + z, (((wBytes[x] & 0xFF) >> y) & 1) == 1);
            }
        }

        SystemArray.reverse(SystemArray.wrap(ByteConverter.bitsToBytes(bitArray, 0, byteCount)));

        //the final (with the first 8 bit removed)
        for (int i = 8; i < bitArray.length(); i++) {
            bitsListFinal.addItem(bitArray.get(i));
        }
        return bitsListFinal;
    }
}// CompressedValueStream
