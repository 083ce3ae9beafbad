/*
 * Chooses multiply or screen by the base channel, then mixes toward the result by opacity.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class Overlay extends BlendMode {
    public Overlay() {
        super(1870030194);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c = c1;

        // The lower base half computes 2*c0*c/256: c0 64 and c1 200 give 100. The upper half
        // screens instead.
        if ((c0 & 0xff) < 128) {
            c = (byte) ((((c0 & 0xff) * (c & 0xff)) >> 7));
        } else {
            c = (byte) (255 - (((255 - (c0 & 0xff)) * (255 - (c & 0xff))) >> 7));
        }

        return interpolate(c0 & 0xff, c & 0xff, o & 0xff);
    }
}
