/*
 * Gives the base pixel's colour the top pixel's luminance and composites that over the base; the
 * rebuilt pixel carries p0's alpha.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class Luminosity extends BlendMode {
    public Luminosity() {
        super(1819634976);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        return compositeChannel(c0 & 0xff, c1 & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);

    }

    @Override
    public int blendPixel(int p0, int p1, byte oa) {
        // An all-zero top pixel leaves the base untouched.
        if (p1 == 0)
            return p0;

        float l1 = ColorMath.luminance(p1);
        p1 = ColorMath.setLuminance(p0, l1);

        return super.blendPixel(p0, p1, oa);
    }
}
