/*
 * Applies soft light to channels normalised to 0-1, then composites the result with both alphas
 * and the opacity.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

public class SoftLight extends BlendMode {
    public SoftLight() {
        super(1934387572);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c;

        float d0 = (c0 & 0xff) / 255.0f;
        float d1 = (c1 & 0xff) / 255.0f;

        // A top at or below half darkens: d0 0.5 with d1 0.25 gives 0.5 - 0.5*0.5*0.5 = 0.375,
        // about 96.
        if (d1 <= 0.5) {
            c = TypeConverter.toByte(Float.valueOf((d0 - (1 - 2 * d1) * d0 * (1 - d0)) * 255));
        } else {
            double d;
            // Uses a polynomial at or below 0.25 and a square root above it. At d0 0.25 both give
            // 0.5, so the two pieces meet.
            if (d0 <= 0.25) {
                d = ((16 * d0 - 12.0) * d0 + 4.0) * d0;
            } else {
                d = MathUtils.sqrt(d0);
            }

            c = TypeConverter.toByte(Double.valueOf((d0 + (2.0 * d1 - 1.0) * (d - d0)) * 255.0));
        }

        return compositeChannel(c0 & 0xff, c & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);
    }
}
