/*
 * Dodges the base channel by the top channel and mixes toward the result by opacity with
 * interpolate; both alphas go unused.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class ColorDodge extends BlendMode {
    public ColorDodge() {
        super(1717856630);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c = c1;
        // A zero top channel becomes 1 so the division below stays finite.
        if ((c & 0xff) == 0)
            c++;

        // For c0 100 and c1 200 this gives 127.5; the next line caps the value at 255.
        float tmp = (float) (c0 & 0xff) / (c & 0xff) * 255.0f;
        c = ValueConverter.doubleToByteMasked(MathUtils.min(tmp, 255.0f));

        return interpolate(c0 & 0xff, c & 0xff, o & 0xff);
    }
}
