/*
 * Blends a top ARGB pixel p1 onto a base pixel p0 under opacity oa. blendPixel unpacks both
 * pixels, screens the alphas and calls the subclass's per-channel blend. Subclasses may override
 * blendPixel to rewrite p1 first.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public abstract class BlendMode {
    private final long mode;

    public BlendMode(long mode) {
        this.mode = mode;
    }

    public long getMode() {
        return mode;
    }

    public abstract byte blend(byte c0, byte c1, byte o, byte a0, byte a1);

    public int blendPixel(int p0, int p1, byte oa) {
        byte a0, r0, g0, b0, a1, r1, g1, b1;
        a0 = (byte) (p0 >>> 24);
        r0 = (byte) ((p0 >> 16) & 0xff);
        g0 = (byte) ((p0 >> 8) & 0xff);
        b0 = (byte) (p0 & 0xff);
        a1 = (byte) (p1 >>> 24);
        r1 = (byte) (p1 >> 16);
        g1 = (byte) (p1 >> 8);
        b1 = (byte) (p1 & 0xff);
        byte a, r, g, b;

        // When the base is transparent, the top colour is copied and its alpha becomes a1*oa/255.
        // blend runs only when a0 > 0, which keeps the divisor in compositeChannel above zero.
        if ((a0 & 0xff) > 0x00) {
            a = screen(a0 & 0xff, a1 & 0xff, oa & 0xff);
            r = blend(r0, r1, oa, a0, a1);
            g = blend(g0, g1, oa, a0, a1);
            b = blend(b0, b1, oa, a0, a1);
        } else {
            a = ValueConverter.doubleToByteMasked((a1 & 0xff) * (oa & 0xff) / 255.0);
            r = r1;
            g = g1;
            b = b1;
        }

        return (a & 0xff) << 24 | (r & 0xff) << 16 | (g & 0xff) << 8 | (b & 0xff);
    }

    /**
     * Source-over in doubles: with c0 0, c1 255, both alphas 255 and o 128, af is about 0.502, the
     * divisor is 1 and the result is 128.
     */
    protected final byte compositeChannel(int c0, int c1, int a0, int a1, int o) {
        double af = (a1 / 255.0) * (o / 255.0);
        double _a = af + (a0 / 255.0) * (1.0 - af);
        return ValueConverter.doubleToByteMasked(MathUtils.round(((c1 * af) + (c0 * (a0 / 255.0)) * (1.0 - af)) / _a));
    }

    protected final byte interpolate(int c0, int c1, int o) {
        // The shift floors the result, so o 255 stops just short of c1: 100 toward 200 gives 199.
        return (byte) ((c0 << 8) + (c1 - c0) * o >> 8);
    }

    /**
     * With a0 128, a1 255 and o 255 this gives 128 + 127 = 255; the cap keeps larger sums at 255.
     */
    protected final byte screen(int c0, int c1, int o) {
        return ValueConverter.doubleToByteMasked(MathUtils.min(255.0,
                c0 + (c1 * (1.0 - c0 / 255.0) * (o / 255.0))));
    }
}
