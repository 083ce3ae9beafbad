/*
 * Treats opacity as a cutoff instead of a mix factor. Each pixel either keeps the base or is
 * composited at full opacity, decided by the value ArrayCopy.next returns for the held histogram.
 * BlendModes hands out one instance, so every caller shares this histogram.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.digest.Histogram;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayCopy;

public class ContrastBlend extends BlendMode {
    private Histogram histogram;

    public ContrastBlend() {
        super(1684632435);

        histogram = Histogram.getInstance();
    }

    @Override
    public byte blend(byte c0, byte c1, byte o, byte a0, byte a1) {

        return compositeChannel(c0 & 0xff, c1 & 0xff, a0 & 0xff, a1 & 0xff, o & 0xff);
    }

    @Override
    public int blendPixel(int p0, int p1, byte oa) {
        // A zero top pixel or zero opacity returns the base unchanged without consulting the
        // histogram.
        if (p1 == 0 || (oa & 0xff) == 0) {
            return p0;
        }

        // A value above oa keeps the base pixel; otherwise the pixel is composited with oa
        // replaced by 255.
        if (ArrayCopy.next(0, 256, histogram) > (oa & 0xff)) {
            return p0;
        }

        return super.blendPixel(p0, p1, (byte) 255);
    }
}
