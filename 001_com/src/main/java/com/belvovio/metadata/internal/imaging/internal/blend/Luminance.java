/*
 * Gives the top pixel the base pixel's luminance, keeping the top's colour and alpha, then
 * composites the channels straight.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class Luminance extends BlendMode {
    public Luminance() {
        super(1668246642);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        return compositeChannel(c0 & 0xff, c1 & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);

    }

    @Override
    public int blendPixel(int p0, int p1, byte oa) {
        if (p1 == 0)
            return p0;

        // l1 holds the base pixel's luminance, not the top's.
        float l1 = ColorMath.luminance(p0);
        p1 = ColorMath.setLuminance(p1, l1);

        return super.blendPixel(p0, p1, oa);
    }
}
