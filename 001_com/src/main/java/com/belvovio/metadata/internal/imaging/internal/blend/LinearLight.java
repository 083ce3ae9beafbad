/*
 * Adds the base to twice the top channel less 255, clamps to 0-255, then composites with both
 * alphas and the opacity.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class LinearLight extends BlendMode {
    public LinearLight() {
        super(1816947060);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c;

        // The lower half clamps at 0: c0 100 with c1 50 gives 0, and c0 200 with c1 100 gives 45.
        // The upper half clamps at 255.
        if ((c1 & 0xff) < 128) {
            c = (byte) (((((c1 & 0xff) * 2) < (255 - (c0 & 0xff)) ? 0 : ((c1 & 0xff) * 2 - (255 - (c0 & 0xff))))));
        } else {
            c = (byte) ((((c0 & 0xff) + 2 * ((c1 & 0xff) - 128)) > 255 ? 255 : ((c0 & 0xff) + 2 * ((c1 & 0xff) - 128))));
        }

        return compositeChannel(c0 & 0xff, c & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);
    }
}
