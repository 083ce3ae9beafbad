/*
 * Configures an EntropyCoder for integer samples of a given precision and supplies its modular
 * arithmetic. Values wrap, add and clamp within a power-of-two range that is derived from the bit
 * count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class BitDepthTransform extends EntropyCoder {
    public BitDepthTransform(int precision) {
        setMinimum(0);
        setBitDepth(precision);
        setPrecision(precision);
        setRange(1 << getBits());

        setMask(getRange() - 1);
        // Example: precision 8 gives 2 * (8 + 8) = 32, and precision 12 gives 2 * (12 + 12) = 48.
        setBufferSize(2 * (precision + MathUtils.max(8, precision)));
        setBlockSize(64);
    }

    @Override
    public int wrap(int value) {
        return wrapToBits(value);
    }

    @Override
    public boolean equalTo(int value1, int value2) {
        return value1 == value2;
    }

    @Override
    public int wrapToBits(int value) {
        // Sign-extends the low bit-count bits: with 8 bits, 0xFF becomes -1 and 0x7F stays 127.
        return (value << (32 - getBits())) >> (32 - getBits());
    }

    @Override
    public int addMasked(int value1, int value2) {
        // The sum is reduced modulo the range, e.g. 200 + 100 with mask 255 gives 44.
        return getMask() & (value1 + value2);
    }

    @Override
    public int clampToRange(int value) {
        if ((value & getMask()) == value) {
            return value;
        }

        // Out-of-range values saturate. For a negative value, value >> 31 is -1, so the result is
        // 0; a positive value gives the mask, e.g. 300 gives 255 with mask 255.
        return (~(value >> 31)) & getMask();
    }
}
