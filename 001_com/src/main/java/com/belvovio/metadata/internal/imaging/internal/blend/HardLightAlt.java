/*
 * Chooses multiply or screen by the top channel, then mixes toward the result by opacity with
 * interpolate.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

public class HardLightAlt extends BlendMode {
    public HardLightAlt() {
        super(1749838196);

    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {
        byte c = c1;
        if ((c & 0xff) < 128) {
            // The shift computes 2*c0*c1/256: c0 200 and c1 64 give 100, and results stay below
            // 256.
            c = (byte) ((c0 & 0xff) * (c & 0xff) >> 7);
        } else {
            c = (byte) (255 - ((255 - (c & 0xff)) * (255 - (c0 & 0xff)) >> 7));
        }

        return interpolate(c0 & 0xff, c & 0xff, o & 0xff);
    }
}
