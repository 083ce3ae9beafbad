/*
 * Chooses per pixel: the top pixel is composited when its weighted luminance is at least the
 * base's; otherwise the base is kept.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class LighterColor extends BlendMode {
    public LighterColor() {
        super(1818706796);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        return compositeChannel(c0 & 0xff, c1 & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);

    }

    @Override
    public int blendPixel(int p0, int p1, byte oa) {
        float l0 = ColorMath.luminance(p0);
        float l1 = ColorMath.luminance(p1);

        // Unlike DarkerColor, equal luminance composites.
        return l1 >= l0 ? super.blendPixel(p0, p1, oa) : p0;
    }
}
