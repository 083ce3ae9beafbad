/*
 * Wraps another Composite so that, where the source pixel is not fully opaque, the colour channels
 * are raised to the power 2.2 before blending and the blended result is raised to 1/2.2
 * afterwards. Both steps use 256-entry tables. For each compose call, the context copies the
 * overlapping area into scratch rasters as packed ARGB and converts both pixels when the source
 * alpha is below 255. It then lets the delegate blend into the output and converts back the output
 * pixels it did not mark.
 */
package com.belvovio.metadata.internal.mime.graphics.engine.internal.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

public class GammaComposite implements Composite
{
    private Composite delegate;

    public GammaComposite(final Composite delegate) {
        this.delegate = delegate;
    }

    public CompositeContext createContext(final ColorModel colorModel, final ColorModel colorModel2, final RenderingHints renderingHints) {
        // Each context wraps a new delegate context created with the same colour models and hints.
        return new GammaCompositeContext(this.delegate.createContext(colorModel, colorModel2, renderingHints), colorModel, colorModel2, renderingHints);
    }

    private static class GammaCompositeContext implements CompositeContext
    {
        private CompositeContext delegate;
        private ColorModel srcModel;
        private ColorModel dstModel;
        private RenderingHints hints;

        public GammaCompositeContext(final CompositeContext delegate, final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints) {
            this.delegate = delegate;
            this.srcModel = srcModel;
            this.dstModel = dstModel;
            this.hints = hints;
        }

        public void dispose() {
        }

        public void compose(final Raster raster, final Raster raster2, final WritableRaster writableRaster) {
            // Scratch rasters of the same size and layout receive the converted pixels, so the
            // first pass never writes to the caller's rasters.
            final WritableRaster compatibleWritableRaster = raster.createCompatibleWritableRaster();
            final WritableRaster compatibleWritableRaster2 = raster2.createCompatibleWritableRaster();
            final Rectangle intersection = compatibleWritableRaster.getBounds().intersection(compatibleWritableRaster2.getBounds());
            // One pixel buffer per model is allocated once and reused for every read and write
            // below.
            final Object dataElements = this.srcModel.getDataElements(0, (Object)null);
            final Object dataElements2 = this.dstModel.getDataElements(0, (Object)null);
            final int n = intersection.x + intersection.width;
            final int n2 = intersection.y + intersection.height;
            final int n3 = n - intersection.x;
            final int n4 = n2 - intersection.y;
            // Pixels with an opaque source are composited unchanged; the others are blended in linear space.
            final Map<Object, Boolean> map = new HashMap<Object, Boolean>();
            for (int i = intersection.x; i < n; ++i) {
                for (int j = intersection.y; j < n2; ++j) {
                    int rgb = this.srcModel.getRGB(raster.getDataElements(i, j, dataElements));
                    int rgb2 = this.dstModel.getRGB(raster2.getDataElements(i, j, dataElements2));
                    final int n5 = rgb >> 24 & 0xFF;
                    final int n6 = rgb2 >> 24 & 0xFF;
                    // Only the source alpha decides: with an opaque source, both pixels keep their
                    // values; otherwise both go through the power-2.2 table.
                    if (n5 == 255) {
                        map.put(i + j * n3, true);
                    }
                    else {
                        rgb = GammaTable.toLinear.correct(rgb);
                        rgb2 = GammaTable.toLinear.correct(rgb2);
                    }
                    compatibleWritableRaster.setDataElements(i, j, this.srcModel.getDataElements(rgb, dataElements));
                    compatibleWritableRaster2.setDataElements(i, j, this.dstModel.getDataElements(rgb2, dataElements2));
                }
            }
            this.delegate.compose((Raster)compatibleWritableRaster, (Raster)compatibleWritableRaster2, writableRaster);
            // When every source pixel was opaque, nothing was converted, so the back-conversion is
            // skipped. An empty intersection also returns here, because both counts are 0.
            if (map.size() == n3 * n4) {
                return;
            }
            // Convert the linearly blended pixels back.
            for (int k = intersection.x; k < n; ++k) {
                for (int l = intersection.y; l < n2; ++l) {
                    if (!map.containsKey(k + l * n3)) {
                        final int rgb3 = this.dstModel.getRGB(writableRaster.getDataElements(k, l, dataElements2));
                        // Applies the power-1/2.2 table to each colour channel and leaves alpha as
                        // it is.
                        writableRaster.setDataElements(k, l, this.dstModel.getDataElements(GammaTable.toSrgb.correct(rgb3), dataElements2));
                    }
                }
            }
        }
    }

    /**
     * Per-channel lookup tables that map v in 0..255 to round(255 × (v/255)^exponent). The private
     * constructor limits them to the two static instances.
     */
    public static class GammaTable
    {
        private static final GammaTable toLinear;
        private static final GammaTable toSrgb;
        private int[] lookup;

        private GammaTable(final double n) {
            this.lookup = this.buildTable(n);
        }

        private int[] buildTable(final double n) {
            final int[] array = new int[256];
            for (int i = 0; i < array.length; ++i) {
                // For example, exponent 2.2 maps 128 to 56, and exponent 1/2.2 maps 56 back to
                // 128.
                array[i] = (int)Math.round(255.0 * Math.pow(i / 255.0, n));
            }
            return array;
        }

        public int correct(final int n) {
            // Masking each byte keeps the index in 0..255. Alpha passes through, and the three
            // colour bytes are looked up separately.
            return ((n >> 24 & 0xFF) << 24) + (this.lookup[n >> 16 & 0xFF] << 16) + (this.lookup[n >> 8 & 0xFF] << 8) + (this.lookup[n >> 0 & 0xFF] << 0);
        }

        static {
            toLinear = new GammaTable(2.2);
            toSrgb = new GammaTable(0.45454545454545453);
        }
    }
}
