/*
 * Wraps another Composite so that pixels with a translucent source are blended on gamma-decoded
 * values. createContext wraps the delegate's context; compose copies each source and destination
 * pixel into scratch rasters, decoding both through a 2.2 power table only where source alpha is
 * below 255. The delegate then blends the scratch rasters into the output, and those same
 * positions are re-encoded with the 1/2.2 table. Pixels whose source is opaque are never decoded
 * or re-encoded.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaCompositeWrapper implements Composite {

    private Composite delegate;

    public GammaCompositeWrapper(Composite delegate) {
        this.delegate = delegate;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints renderingHints) {
        return new GammaCompositeContext(delegate.createContext(srcColorModel, dstColorModel, renderingHints), srcColorModel, dstColorModel, renderingHints);
    }

    /**
     * Both lookups are built once when the class loads; DECODE_TABLE maps 128 to round(255 ×
     * (128/255)^2.2) = 56, and ENCODE_TABLE maps 56 back to 128.
     */
    public static class GammaTable {
        private static final double GAMMA_DECODE = 2.2;
        private static final double GAMMA_ENCODE = 1.0 / 2.2;
        private static final GammaTable DECODE_TABLE = new GammaTable(GAMMA_DECODE);
        private static final GammaTable ENCODE_TABLE = new GammaTable(GAMMA_ENCODE);

        private int[] lookup;

        private GammaTable(double gamma) {
            lookup = buildLookup(gamma);
        }

        private int[] buildLookup(double gamma) {
            int[] result = new int[256];
            for (int i = 0; i < result.length; ++i) {
                result[i] = (int) Math.round(255 * Math.pow(i / 255.0, gamma));
            }
            return result;
        }

        /**
         * Red, green and blue go through the table while alpha is kept; masking with 0xFF after
         * each shift keeps the sign bits of a negative ARGB int out of the lookup index.
         */
        public int apply(int argb) {
            return ((argb >> 24 & 0xFF) << 24) |
                    (lookup[argb >> 16 & 0xFF] << 16) |
                    (lookup[argb >>  8 & 0xFF] <<  8) |
                    (lookup[argb >>  0 & 0xFF] <<  0);
        }
    }

    private static class GammaCompositeContext implements CompositeContext {

        private CompositeContext delegate;
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;
        private RenderingHints hints;

        public GammaCompositeContext(CompositeContext delegate,
                                     ColorModel srcColorModel,
                                     ColorModel dstColorModel,
                                     RenderingHints hints) {
            this.delegate = delegate;
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {
        }

        @Override
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            // Scratch rasters of matching size and layout take the possibly decoded pixels, so src
            // and dstIn themselves are never written.
            WritableRaster srcOut = src.createCompatibleWritableRaster();
            WritableRaster dstInOut = dstIn.createCompatibleWritableRaster();

            Rectangle rect = srcOut.getBounds().intersection(dstInOut.getBounds());

            // Pixel holders reused by every getDataElements call below, so the loop does not
            // allocate per pixel.
            Object srcObj = srcColorModel.getDataElements(0, null);
            Object dstObj = dstColorModel.getDataElements(0, null);

            int endX = rect.x + rect.width;
            int endY = rect.y + rect.height;
            int w = endX - rect.x;
            int h = endY - rect.y;

            // Records positions whose source alpha is 255, keyed by x + y × w; its size decides
            // whether the encode pass is skipped.
            Map<Integer, Boolean> opaque = new HashMap<Integer, Boolean>();

            // Iterate over pixels
            for (int x = rect.x; x < endX; ++x) {
                for (int y = rect.y; y < endY; ++y) {
                    int srcRgb = srcColorModel.getRGB(src.getDataElements(x, y, srcObj));
                    int dstRgb = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstObj));

                    int srcAlpha = srcRgb >> 24 & 0xFF;
                    int dstAlpha = dstRgb >> 24 & 0xFF;

                    if (srcAlpha == 0xFF) {
                        opaque.put(x + y * w, true);
                    }
                    // Decode the pixels of a non-opaque source to linear space
                    else {
                        srcRgb = GammaTable.DECODE_TABLE.apply(srcRgb);
                        dstRgb = GammaTable.DECODE_TABLE.apply(dstRgb);
                    }

                    // Store the pixels for compositing in linear space
                    srcOut.setDataElements(x, y, srcColorModel.getDataElements(srcRgb, srcObj));
                    dstInOut.setDataElements(x, y, dstColorModel.getDataElements(dstRgb, dstObj));
                }
            }

            // Composite with the wrapped composite
            delegate.compose(srcOut, dstInOut, dstOut);

            // Check if all pixels were opaque anyway...
            if (opaque.size() == w * h) {
                // For a 2 × 2 area whose four sources all have alpha 255 the map holds 4 = w × h
                // entries, nothing was decoded, and the delegate's output stays as written.
                return;
            }

            // Otherwise, convert back the result to gamma space
            for (int x = rect.x; x < endX; ++x) {
                for (int y = rect.y; y < endY; ++y) {
                    // Only positions that were decoded are re-encoded, using what the delegate
                    // wrote into dstOut.
                    if (!opaque.containsKey(x + y * w)) {
                        int dstRgb = dstColorModel.getRGB(dstOut.getDataElements(x, y, dstObj));

                        int out = GammaTable.ENCODE_TABLE.apply(dstRgb);

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(out, dstObj));
                    }
                }
            }
        }
    }

}
