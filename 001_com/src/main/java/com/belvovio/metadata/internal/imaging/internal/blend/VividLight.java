/*
 * Burns against twice a dark top or dodges against a light top, then mixes with the base by
 * opacity alone, ignoring both alphas.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class VividLight extends BlendMode {
    public VividLight() {
        super(1984719220);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c;

        // Burns with divisor 2*c1, floored at 0.
        if ((c1 & 0xff) < 128) {
            c = ValueConverter
                    .doubleToByteMasked(MathUtils.max(1.0d - (255.0d - (c0 & 0xff)) / ((c1 & 0xff) * 2.0d), 0.0d) * 255.0d);
        } else {
            int t = 2 * ((c1 & 0xff) - 128);

            // A top channel of 255 fixes the result at 255.
            if (t == 254) {
                c = (byte) -1;
            } else {
                // For c0 100 and c1 192: t is 128, and 100/127 times 255 is about 201.
                c = ValueConverter.doubleToByteMasked(MathUtils.min((c0 & 0xff) / (255.0d - t), 1.0d) * 255.0d);
            }
        }

        // A linear mix: o 255 gives c and o 0 gives c0.
        final double f = (o & 0xff) / 255.0d;
        return ValueConverter.doubleToByteMasked((c & 0xff) * f + (c0 & 0xff) * (1 - f));
    }
}
