/*
 * Wraps another 32-bit ARGB processor and premultiplies color channels by alpha. process first
 * hands copies of the rectangle and points, together with the same pixel array, to the wrapped
 * processor, and then rewrites that array in place. It scales red, green and blue of every pixel
 * whose alpha is below 255. premultiply and scaleChannel are static and can be used on their own.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.converted.imaging.core.internal.loaders.PartialArgbProcessor;

/**
 Pixel processor wrapper which premultiplies the color channels of non-opaque pixels by their alpha before passing them on.
 */
class AlphaPremultiplier implements PartialArgbProcessor {

    //~ Instance fields --------------------------------------------------------------------------------------------------------------------------

    private final PartialArgbProcessor target;

    //~ Constructors -----------------------------------------------------------------------------------------------------------------------------

    AlphaPremultiplier(PartialArgbProcessor target) {
        this.target = target;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void process(Rectangle2 src, int[] pixels, IntPoint start, IntPoint end) {
        this.target.process(src.copy(), pixels, start.copy(), end.copy());

        for (int i = 0; i < pixels.length; i++) {
            // The int is widened to long with sign extension, so masking with 0xFF000000L leaves
            // only the alpha byte in place; fully opaque pixels are skipped.
            if ((pixels[i] & 0xFF000000L & 0xFFFFFFFFL) != 0xFF000000L) {
                pixels[i] = premultiply(pixels[i]);
            }
        }
    }

    public static int premultiply(int pixel) {
        int a = (int) ((pixel & 0xFFFFFFFFL) >> 24);
        int r = (int) (((pixel & 0xFFFFFFFFL) >> 16) & 0xFFFFFFFFL & 0xFF);
        int g = (int) (((pixel & 0xFFFFFFFFL) >> 8) & 0xFFFFFFFFL & 0xFF);
        int b = pixel & 0xFF;

        if (a != 255) {
            r = scaleChannel(r, a);
            g = scaleChannel(g, a);
            b = scaleChannel(b, a);
        }

        return (int) (((a & 0xFFFFFFFFL) << 24) | ((r & 0xFFFFFFFFL) << 16) | ((g & 0xFFFFFFFFL) << 8) | (b & 0xFFFFFFFFL));
    }

    public static int scaleChannel(int v, int a) {
        // Adds 128 and folds in the high byte to round v * a / 255 without a division: v = 255, a
        // = 128 gives i = 32768, then (32768 + 128) >> 8 = 128.
        int i = v * a + 0x80;
        return ((i + (i >> 8)) >> 8);
    }
}
