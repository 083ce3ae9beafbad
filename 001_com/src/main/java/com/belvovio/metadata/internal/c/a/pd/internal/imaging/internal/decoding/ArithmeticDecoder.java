/*
 * Reads binary decisions from an in-memory byte array with a range decoder, whose range, code and
 * bit counter are shared by every read. decodeWithProbability and decodeBitWithProbability each
 * renormalize and then split the range by an 8-bit probability. decodeBits, decodeSigned,
 * decodeValue, decodeSmallInt and decodeTree build larger values out of those decisions, so calls
 * must come in the same order the values were written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation.FilterTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BitReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class ArithmeticDecoder implements Disposable {
    private final BitReader bitReader;
    private final DataStream source;
    private int range;
    private int bitCount;
    private long code;

    ArithmeticDecoder(byte[] bytes) {
        this.range = 255;
        this.bitCount = -16;
        this.source = new MemoryStream2(bytes);
        this.bitReader = new BitReader(this.source);
        this.code = this.bitReader.readInitial(true);
    }

    int decodeValue(byte[] key) {
        int num = 0;
        for (byte b : key) {
            if ((b & 0xFF) == 0)
                break;
            // Stops at the first zero probability byte and gathers bits most significant first, so
            // a true decision followed by a false one gives binary 10, which is 2.
            num = (num << 1) + (this.decodeWithProbability((int) b & 0xFF) & 0xFF);
        }

        return num;
    }

    int decodeSmallInt() {
        // Seven bits give 0 to 127, and doubling them gives an even value from 0 to 254 before the
        // zero test is added.
        int num = this.decodeBits(7) << 1;
        return num + TypeConverter.toInt32(num == 0);
    }

    byte decodeWithProbability(int probability) {
        // renormalize has already changed range and bitCount; the shifted code it returns is kept
        // only by the store into this.code below.
        long num1 = this.renormalize();
        // With range 255 and probability 128, num2 = 1 + (128 * 254 >> 8) = 128; a code at or
        // above 128 << 16 decodes as true, leaving range 127 and the code reduced by that amount,
        // and otherwise range becomes 128.
        int num2 = 1 + (probability * (this.range - 1) >> 8);
        int num3 = num2 << 16;
        boolean flag = num1 >= num3;
        this.range = flag ? this.range - num2 : num2;
        this.code = flag ? num1 - num3 : num1;
        return TypeConverter.toByte(flag);
    }

    byte decodeBit() {
        return this.decodeWithProbability(128);
    }

    int decodeBitWithProbability(int probability) {
        long num1 = this.renormalize();
        int num2 = 1 + (probability * (this.range - 1) >> 8);
        int num3 = num2 << 16;
        if (num1 >= num3) {
            this.range -= num2;
            this.code = num1 - num3;
            return 1;
        } else {
            this.range = num2;
            this.code = num1;
            return 0;
        }
    }

    int decodeSigned(int count) {
        // A zero first bit yields 0 with nothing more read; otherwise count magnitude bits follow,
        // then a sign bit that negates the value when set.
        if ((this.decodeBit() & 0xFF) == 0)
            return 0;
        int num = this.decodeBits(count);
        if ((this.decodeBit() & 0xFF) != 0)
            num = -num;
        return num;
    }

    int decodeTree(byte[][] tree, byte[] probabilities) {
        // Entries greater than zero index the next node; others hold the negated result.
        byte num = 0;
        do {
            // A zero entry also ends the walk and returns 0.
            num = tree[(int) num][this.decodeWithProbability((int) probabilities[(int) num] & 0xFF) & 0xFF];
        } while (num > 0);
        return -num;
    }

    int decodeBits(int count) {
        int num = 0;
        while (count-- > 0)
            num = (num << 1) | ((int) this.decodeBit() & 0xFF);
        return num;
    }

    private long renormalize() {
        // Range and code shift left by the same table amount, so later comparisons keep them on
        // one scale.
        int index = (int) FilterTables.shiftTable[this.range] & 0xFF;
        int bitCount = this.bitCount;
        long code = this.code;
        this.range <<= index;
        long num = code << index;
        int shift = bitCount + index;
        // Input is merged only when shift is non-negative and the stream still has bytes; past the
        // end, the shifts only bring in zero bits, and a merge lowers the counter by 16.
        if (shift >= 0 && this.source.getPosition() < this.source.getLength()) {
            num |= (long) (this.bitReader.readBit(true) << shift);
            shift -= 16;
        }
        this.bitCount = shift;
        return num;
    }

    @Override
    public void dispose() {
        this.source.dispose();
    }
}
