/*
 * Wraps another Composite so that pixels with a translucent source are blended on gamma-linearized
 * colors. The context reads each source and destination pixel as ARGB. When the source alpha is
 * below 255, it linearizes both through a 2.2-gamma lookup table. It writes the results to scratch
 * rasters and lets the wrapped context compose those. Afterwards it applies the inverse table to
 * the output pixels it linearized, leaving opaque-source pixels as the base composite produced
 * them.
 */
package com.belvovio.metadata.internal.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps another composite so that translucent pixels are composited on gamma-linearized colors.
 */
public class GammaComposite implements Composite {
    private Composite baseComposite;

    public GammaComposite(Composite baseComposite) {
        this.baseComposite = baseComposite;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new GammaCompositeContext(
                this.baseComposite.createContext(srcColorModel, dstColorModel, hints),
                srcColorModel,
                dstColorModel,
                hints
        );
    }

    /**
     * Each table has 256 entries computed as round(255 × (i / 255)^gamma). Example: linearizing
     * 128 gives round(255 × 0.502^2.2) = 56, and de-linearizing 56 gives back 128.
     */
    public static class GammaLut {
        private static final double GAMMA = 2.2;
        private static final double INVERSE_GAMMA = 1 / GAMMA;
        private static final GammaLut LINEARIZE_TABLE = new GammaLut(GAMMA);
        private static final GammaLut DELINEARIZE_TABLE = new GammaLut(INVERSE_GAMMA);

        private int[] table;

        private GammaLut(double gamma) {
            table = buildTable(gamma);
        }

        private int[] buildTable(double gamma) {
            int[] lut = new int[256];

            final double max = 255.0;
            for (int i = 0; i < lut.length; i++) {
                lut[i] = (int)Math.round(max * Math.pow((i / max), gamma));
            }

            return lut;
        }

        public int map(int rgb) {
            // Alpha is carried through unchanged; only the red, green and blue bytes are remapped.
            return ((rgb >> 24) & 0xFF) << 24 |
                    table[(rgb >> 16) & 0xFF] << 16 |
                    table[(rgb >> 8) & 0xFF] << 8 |
                    table[(rgb) & 0xFF];
        }
    }

    private static class GammaCompositeContext implements CompositeContext {
        private CompositeContext baseContext;
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;
        private RenderingHints hints;

        public GammaCompositeContext(
                CompositeContext baseContext,
                ColorModel srcColorModel,
                ColorModel dstColorModel,
                RenderingHints hints
        ) {
            this.baseContext = baseContext;
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster srcOrigin, Raster dstIn, WritableRaster dstOut) {
            // The linearized copies go into new rasters, so srcOrigin and dstIn themselves are
            // never changed.
            WritableRaster srcLin = srcOrigin.createCompatibleWritableRaster();
            WritableRaster dstLin = dstIn.createCompatibleWritableRaster();
            Rectangle rect = srcLin.getBounds().intersection(dstLin.getBounds());

            // These buffers are allocated once and then passed to each getDataElements call in the
            // loops, so no per-pixel array is created.
            final Object srcElement = srcColorModel.getDataElements(0, null);
            final Object dstElement = dstColorModel.getDataElements(0, null);

            final int maxX = rect.x + rect.width;
            final int maxY = rect.y + rect.height;
            final int width = maxX - rect.x;
            final int height = maxY - rect.y;

            // Opaque-source pixels are recorded under the key x + y × width. If every pixel in
            // rect is recorded, the de-linearize pass is skipped.
            Map<Integer, Boolean> opaqueTable = new HashMap<Integer, Boolean>();
            for (int x = rect.x; x < maxX; x++) {
                for (int y = rect.y; y < maxY; y++) {
                    int srcRgb = srcColorModel.getRGB(srcOrigin.getDataElements(x, y, srcElement));
                    int dstRgb = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElement));

                    int srcAlpha = ((srcRgb) >> 24) & 0xFF;
                    int dstAlpha = ((dstRgb) >> 24) & 0xFF;

                    if (srcAlpha == 255) { // Keep track of which pixels are opaque
                        opaqueTable.put(x + y * width, true);
                    } else { // Linearize translucent pixels
                        // Both source and destination are linearized so that the base composite
                        // blends them in the same space.
                        srcRgb = GammaLut.LINEARIZE_TABLE.map(srcRgb);
                        dstRgb = GammaLut.LINEARIZE_TABLE.map(dstRgb);
                    }

                    srcLin.setDataElements(x, y, srcColorModel.getDataElements(srcRgb, srcElement));
                    dstLin.setDataElements(x, y, dstColorModel.getDataElements(dstRgb, dstElement));
                }
            }

            // The base composite writes its result into dstOut, working from the linearized
            // rasters.
            this.baseContext.compose(srcLin, dstLin, dstOut);

            if (opaqueTable.size() == width * height) { // Quit if no alpha
                return;
            }

            // De-linearize
            for (int x = rect.x; x < maxX; x++) {
                for (int y = rect.y; y < maxY; y++) {
                    // Only pixels that were linearized are converted back, using the inverse 1/2.2
                    // table.
                    if (!opaqueTable.containsKey(x + y * width)) {
                        int rgb = dstColorModel.getRGB(dstOut.getDataElements(x, y, dstElement));
                        rgb = GammaLut.DELINEARIZE_TABLE.map(rgb);
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(rgb, dstElement));
                    }
                }
            }
        }
    }
}
