/*
 * Rebuilds the top pixel with the base pixel's saturation and luminance, keeping the top's channel
 * order and alpha, then composites the channels straight with compositeChannel.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class Color2 extends BlendMode {
    public Color2() {
        super(1752524064);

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

        float l0 = ColorMath.luminance(p0);

        p1 = ColorMath.setLuminance(ColorMath.setSaturation(p1, ColorMath.saturation(p0)), l0);

        return super.blendPixel(p0, p1, oa);
    }
}
