/*
 * Burns the base channel by the top channel, then composites the burned value over the base using
 * both alphas and the opacity.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ColorBurn extends BlendMode {
    public ColorBurn() {
        super(1768188278);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c = c1;
        // A zero top channel becomes 1 so the division below never divides by zero.
        if ((c & 0xff) == 0)
            c = 1;

        // For c0 200 and c1 100: 1 - 55/100 = 0.45, and 0.45 times 255 is about 115. Negative
        // values are floored at 0.
        c = ValueConverter.doubleToByteMasked(MathUtils.max(1.0 - (255.0 - (c0 & 0xff)) / (c & 0xff), 0.0) * 255.0);

        return compositeChannel(c0 & 0xff, c & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);
    }
}
