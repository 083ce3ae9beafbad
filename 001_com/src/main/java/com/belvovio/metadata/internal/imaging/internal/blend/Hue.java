/*
 * Replaces the top pixel with the base pixel's colour, carrying the top's saturation and the
 * base's luminance, then composites the channels straight.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class Hue extends BlendMode {
    public Hue() {
        super(1935766560);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        return compositeChannel(c0 & 0xff, c1 & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);

    }

    @Override
    public int blendPixel(int p0, int p1, byte oa) {
        if (p1 == 0)
            return p0;

        float l0 = ColorMath.luminance(p0);

        // The replacement is built from p0, so it carries p0's alpha and the composite sees a1
        // equal to a0.
        p1 = ColorMath.setLuminance(ColorMath.setSaturation(p0, ColorMath.saturation(p1)), l0);

        return super.blendPixel(p0, p1, oa);
    }
}
