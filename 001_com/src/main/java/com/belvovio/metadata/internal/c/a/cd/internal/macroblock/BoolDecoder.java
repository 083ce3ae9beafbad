/*
 * Decodes bits from a byte buffer by binary arithmetic decoding. Each call splits the current
 * range by an 8-bit probability, compares the split against the top of a bit window, and narrows
 * both the range and the window to the chosen side. Every decoding method funnels through
 * decodeBool or decodeBit. Those two first call refillWindow, which rescales the range and appends
 * 16 more bits once the counter reaches zero. The constructor seeds the range with 255, the
 * counter with -16 and the window with the first 24 bits, and dispose releases the stream.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.macroblock;

import com.belvovio.metadata.internal.external.ported.imaging.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.external.ported.imaging.internal.bitstream.BitStreamReader;
import com.belvovio.metadata.internal.external.ported.imaging.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.external.ported.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.external.ported.imaging.system.io.Stream;

class BoolDecoder implements Disposable {
    private final Stream stream;
    private final BitStreamReader boolReader;
    private int range;

    public final int getRange() {
        return range;
    }

    private void setRange(int value) {
        range = value;
    }

    private int bitCount;

    public final int getBitCount() {
        return bitCount;
    }

    private void setBitCount(int value) {
        bitCount = value;
    }

    private long value;

    public final long getValue() {
        return value;
    }

    private void setValue(long value) {
        this.value = value;
    }

    public BoolDecoder(byte[] data) {
        setRange(0xFF);
        setBitCount(-16);

        stream = new MemoryStream(data);
        boolReader = new BitStreamReader(stream);

        long value = boolReader.readUInt24(true);
        setValue(value);
    }

    /**
     * Builds an MSB-first value from one bit per probability and stops at the first zero
     * probability byte. For example, probs {128, 200, 0, 50} reads two bits, and bits 1 then 0
     * give 2.
     */
    public final int decodeBytes(byte[] probs) {
        int res = 0;
        for (byte p : probs) {
            if ((p & 0xFF) == 0) {
                break;
            }

            res = (res << 1) + (decodeBool(p & 0xFF) & 0xFF);
        }
        return res;
    }

    public final int readMvMagnitude() {
        int x = readLiteral(Vp8Constants.MV_SHORT_MAX) << 1;
        return x + NumericConverter.toInt32(x == 0);
    }

    /**
     * With range 255 and probability 128, split is 1 + (254*128 >> 8) = 128, so the window is
     * compared against 128 << 16. A bit of 1 leaves 127 of the range and subtracts that amount
     * from the window.
     */
    public final byte decodeBool(int probability) {
        long v = refillWindow();

        int split = 1 + (((getRange() - 1) * probability) >> 8);
        int bigsplit = (split << 16);
        boolean bit = v >= bigsplit;
        setRange(bit ? (getRange() - split) : split);
        setValue(bit ? (v - bigsplit) : v);
        return NumericConverter.toByte(bit);
    }

    public final byte readEvenBool() {
        return decodeBool(128);
    }

    public final int decodeBit(int probability) {
        long v = refillWindow();

        int split = 1 + (((getRange() - 1) * probability) >> 8);
        int bigsplit = (split << 16);
        boolean bit = v >= bigsplit;
        setRange(bit ? (getRange() - split) : split);
        setValue(bit ? (v - bigsplit) : v);
        return bit ? 1 : 0;
    }

    /**
     * Reads one even bool first, and a 0 there returns 0 at once. Otherwise it reads a
     * bitCount-bit magnitude, then one more even bool that negates the magnitude when it is set.
     */
    public final int decodeSigned(int bitCount) {
        if ((readEvenBool() & 0xFF) != 0) {
            int magnitude = readLiteral(bitCount);
            return ((readEvenBool() & 0xFF) != 0) ? -magnitude : magnitude;
        }

        return 0;
    }

    /**
     * Walks the tree from node 0, using probs[i] for node i. Positive entries are the next node,
     * and zero or negative entries are negated leaf values. For example, with ptree[0] = {-1, 2}
     * and ptree[2] = {-2, -3}, bits 1 then 0 return 2.
     */
    public final int decodeTree(byte[][] ptree, byte[] probs) {
        byte i = 0;

        do {
            i = ptree[i][decodeBool(probs[i] & 0xFF) & 0xFF];
        } while (i > 0);
        return -i;
    }

    /**
     * Reads bitCount even bools MSB-first, so bits 1, 0, 1 give 5. A bitCount of zero or less
     * reads nothing and returns 0.
     */
    public final int readLiteral(int bitCount) {
        int x = 0;

        while (bitCount-- > 0) {
            x = (x << 1) | (readEvenBool() & 0xFF);
        }

        return x;
    }

    @Override
    public final void dispose() {
        stream.dispose();
    }

    // Renormalizes the range and pulls the next 16 bits into the window when it runs low.
    private long refillWindow() {

        // Shifts the range by the table entry for the current range; the window and the bit
        // counter move by the same amount.
        int shift = LayoutBase.shiftTable[getRange()] & 0xFF;
        int bitCnt = getBitCount();
        long v = getValue();

        setRange(getRange() << shift);
        v <<= shift;
        bitCnt += shift;
        // Once the input is exhausted, no bits are appended, and further shifts fill the window
        // with zeros.
        if (bitCnt >= 0 && stream.getPosition() < stream.getLength()) {
            v |= (long) (boolReader.readUInt16(true) << bitCnt);
            bitCnt -= 16;
        }
        // The shifted window is only returned, not stored, so callers must write it back with
        // setValue or the shift is lost.
        setBitCount(bitCnt);
        return v;
    }
}
