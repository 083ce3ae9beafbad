/*
 * Wraps another Composite so that, for source pixels that are not fully opaque, the source and
 * destination colors go through gamma 2.2 before the wrapped composite blends them. Afterwards the
 * blended result goes through gamma 1/2.2. Each createContext call builds the wrapped context and
 * hands it to a GammaCompositeContext. Its compose method copies converted pixels into scratch
 * rasters, delegates to the wrapped context, then corrects the output. At positions whose source
 * alpha is 255 neither input is converted, and the delegate's output is kept.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.dI;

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
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new GammaCompositeContext(
                delegate.createContext(srcColorModel, dstColorModel, hints),
                srcColorModel, dstColorModel, hints);
    }

    /**
     * Maps an 8-bit channel to its corrected value. The two shared instances undo each other
     * within rounding: gamma22 maps 128 to 56, and gammaInverse maps 56 back to 128.
     */
    public static class GammaTable {
        private static final GammaTable gamma22;
        private static final GammaTable gammaInverse;

        static {
            gamma22 = new GammaTable(2.2);
            gammaInverse = new GammaTable(0.45454545454545453D);
        }

        private int[] table;

        private GammaTable(double gamma) {
            this.table = buildTable(gamma);
        }

        /**
         * Entry i is round(255 * (i/255)^gamma), so every entry stays in 0 to 255, and 0 and 255
         * map to themselves.
         */
        private int[] buildTable(double gamma) {
            int[] table = new int[256];
            for (int i = 0; i < table.length; i++) {
                table[i] = (int) Math.round(255.0 * Math.pow(i / 255.0, gamma));
            }
            return table;
        }

        /**
         * Expects packed ARGB as returned by ColorModel.getRGB; alpha in the top byte is kept, and
         * red, green and blue each go through the table.
         */
        public int correct(int rgb) {
            int a = (rgb >> 24) & 255;
            int r = (rgb >> 16) & 255;
            int g = (rgb >> 8) & 255;
            int b = (rgb >> 0) & 255;

            r = table[r];
            g = table[g];
            b = table[b];

            return a << 24 | r << 16 | g << 8 | b;
        }
    }

    private static class GammaCompositeContext implements CompositeContext {
        private CompositeContext delegate;
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;
        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext delegate,
                                     ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
            // Empty rasters of the same size receive the converted pixels, so the input rasters
            // are not modified.
            WritableRaster src = srcOrigin.createCompatibleWritableRaster();
            WritableRaster dst = dstInOrigin.createCompatibleWritableRaster();

            Rectangle area = src.getBounds().intersection(dst.getBounds());

            // These buffers are reused by every getDataElements and setDataElements call below,
            // rather than one being allocated per pixel.
            Object existsTransparentPixels = srcColorModel.getDataElements(0, null);
            Object transparentPixels = dstColorModel.getDataElements(0, null);

            int maxX = area.x + area.width;
            int maxY = area.y + area.height;
            int width = maxX - area.x;
            int height = maxY - area.y;
            // Records positions whose source alpha is 255, keyed by x + y * width; only unrecorded
            // positions get the inverse gamma afterwards.
            Map<Integer, Boolean> opaque = new HashMap<Integer, Boolean>();

            for (int x = area.x; x < maxX; x++) {
                for (int y = area.y; y < maxY; y++) {
                    int srcRgb = srcColorModel.getRGB(srcOrigin.getDataElements(x, y, existsTransparentPixels));
                    int dstRgb = dstColorModel.getRGB(dstInOrigin.getDataElements(x, y, transparentPixels));

                    int srcAlpha = (srcRgb >> 24) & 255;
                    int dstAlpha = (dstRgb >> 24) & 255;
                    if (srcAlpha == 255) {
                        opaque.put(x + y * width, true);
                    } else {
                        srcRgb = GammaTable.gamma22.correct(srcRgb);
                        dstRgb = GammaTable.gamma22.correct(dstRgb);
                    }
                    src.setDataElements(x, y, srcColorModel.getDataElements(srcRgb, existsTransparentPixels));
                    dst.setDataElements(x, y, dstColorModel.getDataElements(dstRgb, transparentPixels));
                }
            }
            delegate.compose(src, dst, dstOut);

            // If every pixel in the area was opaque, nothing was converted, so the output needs no
            // inverse pass.
            if (opaque.size() == width * height) {
                return;
            }

            for (int x = area.x; x < maxX; x++) {
                for (int y = area.y; y < maxY; y++) {
                    if (!opaque.containsKey(x + y * width)) {
                        int dstRgb = dstColorModel.getRGB(dstOut.getDataElements(x, y, transparentPixels));
                        dstRgb = GammaTable.gammaInverse.correct(dstRgb);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(dstRgb, transparentPixels));
                    }
                }
            }
        }
    }
}
