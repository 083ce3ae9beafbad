/*
 * Picks by the top channel's half: from 128 up, the larger of the base and 2*(c1-128); below 128,
 * the smaller of the base and 2*c1. It then mixes by opacity and leaves the alphas unused.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

public class HardLight extends BlendMode {
    public HardLight() {
        super(1884055924);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c = c1;

        // For c0 100 and c1 200 this gives max(100, 144) = 144.
        if ((c & 0xff) >= 128) {
            c = (byte) (MathUtils.max(c0 & 0xff, 2 * ((c & 0xff) - 128)));
        } else {
            c = (byte) (MathUtils.min(c0 & 0xff, 2 * (c & 0xff)));
        }

        return interpolate(c0 & 0xff, c & 0xff, o & 0xff);
    }
}
