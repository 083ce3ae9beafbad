/*
 * Wraps another Composite so that translucent pixels are blended after a gamma-2.2 decode. On each
 * compose call the context reads source and destination as ARGB ints. Pixels whose source is fully
 * opaque are passed through unchanged; the others are run through the decode table into scratch
 * rasters. The wrapped composite then blends the scratch rasters into the output, and afterwards
 * only the decoded pixels are re-encoded with the 1/2.2 table.
 */
package com.belvovio.metadata.internal.streams2.internal.composites;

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

    private Composite baseComposite;

    public GammaComposite(Composite baseComposite) {
        this.baseComposite = baseComposite;
    }

    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        // The wrapped context gets the same color models and hints, so its blending rule is kept
        // and only the pixel values it sees change.
        return new CompositeBlendContext(baseComposite.createContext(srcColorModel, dstColorModel, hints), srcColorModel, dstColorModel, hints);
    }

    public static class GammaTable {
        // Decode table (converts sRGB to linear RGB), gamma = 2.2
        private static final GammaTable decodeTable = new GammaTable(2.2);
        // Encode table (converts linear RGB back to sRGB), gamma = 1 / 2.2
        private static final GammaTable encodeTable = new GammaTable(1 / 2.2d);
        private int[] lut;

        private GammaTable(double gamma) {
            lut = buildTable(gamma);
        }

        private int[] buildTable(double gamma) {
            // There is one entry per 8-bit level, each equal to round(255 * (i/255)^gamma).
            // Example: level 128 decodes to 56, and 56 encodes back to 128.
            int[] table = new int[256];
            for (int i = 0; i < table.length; i++)
                table[i] = (int) Math.round(255.0 * Math.pow(i / 255.0, gamma));
            return table;
        }

        public int applyTable(int rgba) {
            // The alpha byte stays in place, and each of the three lower bytes is mapped through
            // the table.
            return (rgba >> 24 & 0xFF) << 24 | lut[rgba >> 16 & 0xFF] << 16 |
                    lut[rgba >> 8 & 0xFF] << 8 | lut[rgba >> 0 & 0xFF];

        }
    }

    private static class CompositeBlendContext implements CompositeContext {

        private CompositeContext baseContext;
        private ColorModel srcModel, dstModel;
        private RenderingHints hints;

        public CompositeBlendContext(CompositeContext baseContext, ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
            this.baseContext = baseContext;
            this.srcModel = srcModel;
            this.dstModel = dstModel;
            this.hints = hints;
        }

        @Override
        public void dispose() {

        }

        @Override
        public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
            // The scratch rasters copy the inputs' layout, and their bounds, not the inputs', fix
            // the rectangle walked below.
            WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster(), dstRaster = dstInOrigin.createCompatibleWritableRaster();
            Rectangle rectangle = srcRaster.getBounds().intersection(dstRaster.getBounds());
            // These element buffers are reused for every per-pixel read and write.
            Object srcElements = srcModel.getDataElements(0, null), dstElements = dstModel.getDataElements(0, null);
            int x0 = rectangle.x, y0 = rectangle.y, x1 = rectangle.x + rectangle.width, y1 = rectangle.y + rectangle.height;
            int w = x1 - x0, h = y1 - y0;

            // opaque source pixels are composed without gamma conversion
            Map<Integer, Boolean> opaquePixels = new HashMap<>();
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    int src = srcModel.getRGB(srcOrigin.getDataElements(x, y, srcElements));
                    int dst = dstModel.getRGB(dstInOrigin.getDataElements(x, y, dstElements));
                    int srcAlpha = (src >> 24) & 0xFF;
                    int dstAlpha = (dst >> 24) & 0xFF;
                    if (srcAlpha == 0xFF) {
                        opaquePixels.put(x + y * w, true);
                    } else {
                        // Source and destination are both decoded so the base composite blends
                        // them on the same scale.
                        src = GammaTable.decodeTable.applyTable(src);
                        dst = GammaTable.decodeTable.applyTable(dst);
                    }
                    srcRaster.setDataElements(x, y, srcModel.getDataElements(src, srcElements));
                    dstRaster.setDataElements(x, y, dstModel.getDataElements(dst, dstElements));
                }
            }
            // The base context runs once over the prepared scratch rasters and writes its result
            // into dstOut.
            baseContext.compose(srcRaster, dstRaster, dstOut);
            // If every source pixel was opaque, nothing was decoded, so the re-encode pass is
            // skipped.
            if (opaquePixels.size() == w * h) return;
            for (int x = x0; x < x1; x++) {
                for (int y = y0; y < y1; y++) {
                    // Only decoded pixels are re-encoded, reading the blended value back from
                    // dstOut; pixels with an opaque source keep the base composite's output.
                    if (!opaquePixels.containsKey(x + y * w)) {
                        int dst = dstModel.getRGB(dstOut.getDataElements(x, y, dstElements));
                        dst = GammaTable.encodeTable.applyTable(dst);
                        dstOut.setDataElements(x, y, dstModel.getDataElements(dst, dstElements));
                    }
                }
            }
        }
    }
}
