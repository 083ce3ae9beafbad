/*
 * Wraps another Composite so that non-opaque source pixels are blended in a gamma-decoded space.
 * Source and destination pixels are decoded with a 2.2 power curve, the delegate blends them, and
 * the decoded pixels are re-encoded with the 1/2.2 curve. Pixels whose source alpha is 255 are
 * passed through unchanged and skip the re-encoding. GammaTable holds the two 256-entry lookup
 * tables, shared statically by all contexts.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ffo;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite {

    private Composite delegate;

    public GammaComposite(Composite delegate) {
        this.delegate = delegate;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel,
                                          RenderingHints hints) {
        // The delegate's context is built for the same color models and hints, so it still does
        // the actual blending.
        return new GammaCompositeContext(
                delegate.createContext(srcColorModel, dstColorModel, hints),
                srcColorModel, dstColorModel, hints);
    }

    private static class GammaCompositeContext implements CompositeContext {

        private CompositeContext delegate;
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;
        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext delegate, ColorModel srcColorModel,
                                     ColorModel dstColorModel, RenderingHints hints) {

            this.delegate = delegate;
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
            // Fresh rasters of the same size and layout receive the prepared pixels, leaving the
            // caller's input rasters untouched.
            WritableRaster srcComposition = srcOrigin.createCompatibleWritableRaster();
            WritableRaster dstInComposition = dstInOrigin.createCompatibleWritableRaster();
            Rectangle combinedBounds = srcComposition.getBounds().intersection(
            		dstInComposition.getBounds());

            // Pixel-sized scratch arrays, reused by every getDataElements call in the loops below.
            Object inPixels = srcColorModel.getDataElements(0, null);
            Object outPixels = dstColorModel.getDataElements(0, null);

            int maxX = combinedBounds.x + combinedBounds.width;
            int maxY = combinedBounds.y + combinedBounds.height;
            int width = maxX - combinedBounds.x;
            int height = maxY - combinedBounds.y;

            // Keys are x + y * width; for example, with width 4, pixel (1, 2) gets key 9.
            Map<Integer, Boolean> alphaOpaque = new HashMap<Integer, Boolean>();

            for (int x = combinedBounds.x; x < maxX; x++) {
                for (int y = combinedBounds.y; y < maxY; y++) {
                    int src = srcColorModel.getRGB(srcOrigin.getDataElements(x, y, inPixels));
                    int dstIn = dstColorModel.getRGB(dstInOrigin.getDataElements(x, y, outPixels));
                    int srcAlpha = (src >> 24) & 0xff;
                    int dstAlpha = (dstIn >> 24) & 0xff;
                    // Opaque source pixels keep their values. Otherwise both pixels are decoded,
                    // so a channel value of 128 becomes round(255 * (128/255)^2.2) = 56.
                    if (srcAlpha == 0xff) {
                        alphaOpaque.put(x + y * width, true);
                    } else {
                        src = GammaTable.decodeGamma.apply(src);
                        dstIn = GammaTable.decodeGamma.apply(dstIn);
                    }
                    srcComposition.setDataElements(x, y, srcColorModel.getDataElements(src, inPixels));
                    dstInComposition.setDataElements(x, y, dstColorModel.getDataElements(dstIn, outPixels));
                }
            }
            delegate.compose(srcComposition, dstInComposition, dstOut);
            // When every pixel in the bounds had an opaque source, nothing was decoded, so no
            // re-encoding is needed.
            if (alphaOpaque.size() == width * height) {
                return;
            }
            for (int x = combinedBounds.x; x < maxX; x++) {
                for (int y = combinedBounds.y; y < maxY; y++) {
                    // Only decoded pixels are re-encoded; for example, 56 maps back to round(255 *
                    // (56/255)^(1/2.2)) = 128.
                    if (!alphaOpaque.containsKey(x + y * width)) {
                        int src = dstColorModel.getRGB(dstOut.getDataElements(x, y, outPixels));
                        src = GammaTable.encodeGamma.apply(src);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(src, outPixels));
                    }
                }
            }
        }
    }

    public static class GammaTable {

        private static final GammaTable decodeGamma = new GammaTable(2.2d);
        private static final GammaTable encodeGamma = new GammaTable(1 / 2.2d);

        private int[] lookup;

        private GammaTable(double gamma) {
            this.lookup = buildTable(gamma);
        }

        private int[] buildTable(double gamma) {

            int MAX_8_BIT = (1 << 8) - 1;
            int[] lookup = new int[MAX_8_BIT + 1];
            for (int i = 0; i < lookup.length; i++) {
                // Maps each 0..255 value through the power curve and rounds; 0 and 255 always map
                // to themselves.
                lookup[i] = (int) Math.round(MAX_8_BIT * Math.pow(i / (double) MAX_8_BIT, gamma));
            }
            return lookup;
        }

        public int apply(int rgba) {

            // The alpha byte is copied unchanged while red, green and blue are each looked up. The
            // & 0xff masks keep every index in 0..255 even when the sign-extending shift sees a
            // negative rgba.
            return ((rgba >> 24 & 0xff) << 24) | (lookup[rgba >> 16 & 0xff] << 16) |
            		(lookup[rgba >> 8 & 0xff] << 8) | (lookup[rgba >> 0 & 0xff]);
        }
    }
}
