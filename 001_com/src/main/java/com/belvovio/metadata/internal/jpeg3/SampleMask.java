/*
 * Coding traits for samples of a given precision with near set to 0. The range is 2^precision,
 * sums wrap modulo the range, and clamping keeps values in [0, maxValue].
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.math.MathUtils;

public class SampleMask extends CodingTraits {
    public SampleMask(int precision) {
        setNear(0);
        setBitsPerSample(precision);
        setQuantizedBitsPerSample(precision);
        setRange(1 << getBitsPerSample());
        setMaxValue(getRange() - 1);
        // Precision 8 gives range 256, maxValue 255 and limit 2×(8+8) = 32.
        setLimit(2 * (precision + MathUtils.max(8, precision)));
        setReset(64);
    }

    @Override
    public int wrapSample(int sample) {
        return signExtend(sample);
    }

    @Override
    public boolean isEqual(int a, int b) {
        return a == b;
    }

    public int signExtend(int m) {
        int pad = 32 - getBitsPerSample();
        // Sign-extends from bitsPerSample bits: with 8 bits, 0xFF becomes -1.
        return m << pad >> pad;
    }

    @Override
    public int addMasked(int a, int b) {
        return getMaxValue() & (a + b);
    }

    @Override
    public int clampToMask(int v) {
        // Out-of-range values clamp to 0 if negative and to maxValue otherwise: -5 becomes 0 and
        // 300 becomes 255.
        return (((v & getMaxValue()) == v)
                ? v
                : ~(v >> 31) & getMaxValue());
    }
}
