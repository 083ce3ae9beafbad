/*
 * Packs values into a byte stream most significant bit first, mixing whole-byte writes with bit
 * fields that need not line up with byte boundaries. Bits collect in a one-byte buffer and reach
 * the underlying StreamWriter when eight are held, when a caller passes flush=true, or when
 * flushBits is called, which pads the byte with zeros. writeSignedBits, writeFixedFloat and the
 * rect, matrix and scale helpers all build on writeBit and writeUnsignedBits, and bitsNeeded sizes
 * each field before it is written. The byte, short, int, string and color writers bypass the bit
 * buffer, so pending bits must be flushed before them to keep the output in order.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.core.base.shared.internal.util.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.base.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.base.shared.internal.io.StreamWriter;
import com.belvovio.metadata.internal.core.base.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.base.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.shared.ms.System.MathHelper;

public class BitStreamWriter {

    /**
     * Pending bits, filled from bit 7 downward; only the top bitCount bits are meaningful.
     */
    private byte bitBuffer;
    /**
     * Number of pending bits, from 0 to 8; reaching 8 makes flushIfFull write the byte.
     */
    private int bitCount;
    private StreamWriter stream;

    public BitStreamWriter(SeekableStream stream) {
        this.stream = new StreamWriter(stream);
    }

    public final void writeByte(int x) {
        stream.writeByte((byte) x);
    }

    public final void writeBytes(byte[] bytes) {
        stream.writeBytes(bytes);

    }

    public final void writeShort(int x) {
        stream.writeShort((short) x);
    }

    public final void writeInt(int x) {
        stream.writeInt(x);
    }

    public final void writeBit(boolean bit, boolean flush) {
        bitCount++;
        // bitCount is incremented first, so the first bit lands at 1 << 7 (0x80) and the eighth at
        // 1 << 0; a false bit leaves the zero already there.
        if (bit) bitBuffer |= (1 << (8 - bitCount)) & 0xFF;
        flushIfFull(flush);
    }

    /*Writes a signed integer of the given bit length.*/
    public final void writeSignedBits(int value, int length, boolean flush) {
        // Sign bit first, then the remaining bits unsigned.
        writeBit(value < 0, false);
        // A one-bit field holds only the sign.
        if (length <= 1) return;

        int unsignedVal;
        // For a negative value the low length-1 bits of its two's complement are kept: with value
        // -3 and length 4, mask is 0xffffffff >> 29 = 7 and 0xFFFFFFFD & 7 = 5, so the field reads
        // 1 then 101, which is -3 in four bits.
        if (value < 0) {
            long max = 0xffffffffL;
            long mask = max >> ((32 - (length)) + 1);
            unsignedVal = (int) (max + value + 1) & (int) mask;
        } else {
            // Non-negative values pass through here; writeUnsignedBits then keeps only their low
            // length-1 bits.
            unsignedVal = (int) MathHelper.toUInt32(value);
        }
        writeUnsignedBits(unsignedVal, length - 1, flush);
    }

    /*Writes an unsigned integer of the given bit length.*/
    public final void writeUnsignedBits(int value, int length, boolean flush) {
        // Max bits per byte (8)
        int bitCount = 8;
        // Compute number of bytes to write
        int byteCount = (length / bitCount) + ((length % bitCount) > 0 ? 1 : 0);
        // Bits taken from the most significant byte
        int firstBits = bitCount + length - byteCount * bitCount;
        // byteCount and firstBits split length into one partial byte and whole bytes: with length
        // 12, byteCount is 2 and firstBits is 4, so 4 bits come from buffer[1] and then 8 from
        // buffer[0]. Length 0 writes nothing, and more than 32 would index past this four-byte
        // buffer.
        byte[] buffer = new byte[4];

        ByteArrayAdapter.putInt32(value, buffer, 0);
        byte val;
        // Walks the buffer from index byteCount-1 down to 0; only the first byte visited is cut to
        // firstBits.
        int i = byteCount - 1;
        while (i >= 0) {
            val = buffer[i];
            if (i == byteCount - 1) {
                writePartialByte(val, firstBits, false);
            } else {
                writePartialByte(val, bitCount, false);
            }
            i--;
        }
        // Bits stay pending unless flush is set or the last byte filled up.
        flushIfFull(flush);
    }

    public final void writeFixedFloat(double origValue, int length, boolean flush) {
        //Integral part of origValue
        //Fraction part as integer 0 to 65535

        if (length < 17) throw new ArgumentException("length cannot be less than 18");

        double value = origValue;
        // A negative value is shifted up by Integer.MAX_VALUE + 1 so base and frac are split from
        // a positive number; base gets Integer.MAX_VALUE subtracted again before it is written.
        boolean isNeg = value < 0;
        if (isNeg) {
            value = (double) Integer.MAX_VALUE + value + 1;
        }

        int fLength = 14;
        int base = TypeConverter.toInt32(value, fLength);
        // The remainder scaled by 65536 gives the fraction as a 16-bit count, for example 0.5
        // becomes 32768.
        double frac = (value - (double) base) * 65536.0;
        int fracInt = TypeConverter.toInt32(frac, fLength);
        if (isNeg)
            base = base - Integer.MAX_VALUE;
        // The integral part takes length-16 signed bits and the fraction the last 16, which is why
        // a length below 17 is rejected.
        writeSignedBits(base, length - 16, false);
        writeUnsignedBits(fracInt, 16, false);

        flushIfFull(flush);
    }

    //Writes up to 8 bits from a byte.
    private void writePartialByte(byte valueIn, int length, boolean flush) {
        // Masks to 0..255 so a negative byte carries no sign bits into the shifts below.
        int value = valueIn & 0xff;
        while (length > 0) {
            // Shift the bits into the free part of the buffer
            bitBuffer = (byte) ((bitBuffer & 0xFF) | (byte) (((value & 0xFF) << (8 - length)) >> bitCount) & 0xFF);

            // Each pass fills what the buffer has room for: with bitCount 6, value 5 (101) and
            // length 3, the first pass puts 1 and 0 in the last two slots and flushes, and the
            // second pass starts a new byte with the final 1.
            int available = 8 - bitCount;
            int last = bitCount;
            bitCount += (length < available) ? length : (8 - bitCount);
            int used = bitCount - last;
            // Remove used bits from length to handle bits
            // that overflow to the next byte
            length -= used;
            // Writes the byte as soon as it holds eight bits so the next pass starts on an empty
            // buffer.
            flushIfFull(false);
        }
        flushIfFull(flush);
    }

    public final void flushBits() {
        // If we have bits left over, fill last
        // byte with zeros and write last byte
        if (bitCount != 0) {
            if (bitCount != 8) {
                writeUnsignedBits(0, 8 - bitCount - 1, false);
            }
            // The low bits of bitBuffer not yet used are already zero, so the byte goes out
            // zero-padded.
            stream.writeByte(bitBuffer);
            bitBuffer = 0;
            bitCount = 0;
        }
    }

    private void flushIfFull(boolean forceFlush) {
        // && binds before ||, so a full buffer is always written while a forced flush acts only
        // when bits are pending, never emitting an empty byte.
        if (forceFlush && bitCount != 0 || bitCount == 8) flushBits();
    }

    public final void writeString(String str) {
        // The string goes out as UTF-8 bytes followed by a single 0 terminator.
        byte[] bytes = CodePageEncoding.getUtf8().encodeString(str);
        stream.writeBytes(bytes);
        stream.writeByte((byte) 0);
    }

    public final void writeRgb(ColorFactory color) {
        // Each channel is cast to one byte, in red, green, blue order; writeRgba appends alpha as
        // a fourth byte.
        stream.writeByte((byte) color.getRed());
        stream.writeByte((byte) color.getGreen());
        stream.writeByte((byte) color.getBlue());
    }

    public final void writeRgba(ColorFactory color) {
        writeRgb(color);
        stream.writeByte((byte) color.getAlpha());
    }

    public final void writeRect(int minX, int minY, int maxX, int maxY) {
        // One width serves all four coordinates and is stored in a 5-bit field, so it must stay
        // below 32.
        int bitCount = BitStreamWriter.bitsNeeded(new int[]{minX, minY, maxX, maxY});

        writeUnsignedBits(bitCount, 5, false);
        writeSignedBits(minX, bitCount, false);
        writeSignedBits(minY, bitCount, false);
        writeSignedBits(maxX, bitCount, false);
        // Flush required
        writeSignedBits(maxY, bitCount, true);
    }

    public final void writeMatrix(Paint2 matrix) {
        boolean hasScale = matrix.getScaleX() != 1 || matrix.getScaleY() != 1;
        boolean hasSkew = matrix.getSkewX() != 0 || matrix.getSkewY() != 0;

        int fixedX, fixedY;

        // Scale and skew each get a presence bit and are written only when they differ from scale
        // 1 and skew 0; the translation follows with no flag.
        writeBit(hasScale, false);
        if (hasScale)
            writeFloatPair(matrix.getScaleX(), matrix.getScaleY());

        writeBit(hasSkew, false);
        if (hasSkew)
            writeFloatPair(matrix.getSkewX(), matrix.getSkewY());

        // Translate X,Y are ints
        fixedX = ByteArrayAdapter.toFixedPoint(matrix.getTranslateX());
        fixedY = ByteArrayAdapter.toFixedPoint(matrix.getTranslateY());
        int bitCount = BitStreamWriter.bitsNeeded(new int[]{fixedX, fixedY});

        // Last write flushes in case bits of this
        // last value are not yet on the stream.
        writeUnsignedBits(bitCount, 5, false);
        writeSignedBits(fixedX, bitCount, false);
        writeSignedBits(fixedY, bitCount, true);
    }

    private void writeFloatPair(float scaleX, float scaleY) {
        float scaleXFix = scaleX;
        float scaleYFix = scaleY;

        // Negative factors are lowered by 1 before their width is measured and their values
        // written.
        if (scaleXFix < 0) scaleXFix -= 1;
        if (scaleYFix < 0) scaleYFix -= 1;
        int x = TypeConverter.toInt32(scaleXFix, 13);
        int y = TypeConverter.toInt32(scaleYFix, 13);

        // encoded counts the integral bits including sign and is at least 2, so bitCount is at
        // least 18 and meets writeFixedFloat's minimum, while the 5-bit field caps it at 31.
        int encoded = BitStreamWriter.bitsNeeded(new int[]{x, y});
        // Integer bits plus 16 fraction bits
        int bitCount = 16 + encoded;
        writeUnsignedBits(bitCount, 5, false);

        writeFixedFloat(scaleXFix, bitCount, false);
        writeFixedFloat(scaleYFix, bitCount, false);
    }

    public final void writeRecordHeader(int tag, int length) {
        // Length field 0x3f marks a long header followed by a 32-bit length
        writeShort((short) (tag << 6 | 0x3f));
        writeInt(length);
    }

    public static int bitsNeeded(int[] values) {
        // An empty array needs no bits; bitsNeededLong would fail on it because it reads
        // values[0].
        if (values.length == 0)
            return 0;
        else {
            long[] uVals = new long[values.length];
            for (int i = 0; i < values.length; i++) {
                // Negative values are replaced by their complement, e.g. -3 becomes 2, so v and
                // -v-1 need the same width; Integer.MIN_VALUE counts as 0.
                uVals[i] = (values[i] == Integer.MIN_VALUE ? 0L : MathHelper.toUInt32(values[i] < 0 ? ~values[i] : values[i]) & 0xffffffffL);
            }
            // One more bit for the sign
            return bitsNeededLong(uVals) + 1;
        }
    }

    public static int bitsNeededLong(long[] values) {
        // Needs a non-empty array; ORing every value gives a number whose highest set bit is the
        // highest set in any value.
        long result = values[0];
        for (int i = 0; i < values.length; i++)
            result = MathHelper.bitOr(result, values[i]);
        long mask = 0xffffffffL;
        // A zero OR gives 1 here, so bitsNeeded on all-zero input returns 2; otherwise the count
        // comes from log base 2 of the OR plus 1.
        return (((result & mask) == 0) ? 0 : TypeConverter.toInt32(Double.valueOf(MathHelper.logBase(result & mask, 2.0)), 14)) + 1;
    }

    /**
     * Writes made straight through this writer do not see or flush the pending bits.
     */
    public final StreamWriter getStream() {
        return stream;
    }
}
