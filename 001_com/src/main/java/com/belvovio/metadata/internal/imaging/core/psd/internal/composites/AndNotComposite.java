/*
 * Writes dst AND NOT src on each RGB channel into the output for every pixel where the two rasters
 * overlap. The inherited alphaAware flag picks between two paths. One writes opaque results for
 * source pixels whose alpha is at least 128. The other lays the bitwise result over the
 * destination with source-over blending. Where destination alpha is 25 or less, both paths instead
 * write black whose alpha comes from the source's average channel value.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotComposite extends AbstractBlendContext {

    public AndNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap is visited; if the rasters do not meet, the intersection has no
        // positive size and nothing is written.
        final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // One-pixel scratch buffers, reused by each getDataElements call below so the loops
        // allocate nothing per pixel.
        final Object srcPixel = srcModel.getDataElements(0, null);
        final Object dstPixel = dstModel.getDataElements(0, null);
        final int toX = rectangle.x + rectangle.width, toY = rectangle.y + rectangle.height;
        if (alphaAware) {
            for (int x = rectangle.x; x < toX; x++) {
                for (int y = rectangle.y; y < toY; y++) {
                    final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    final int sa = (srcA >> 24) & 0xFF;
                    // Source pixels with alpha under 128 count as absent, and their output pixel
                    // is not written.
                    if (sa >= 128) {
                        final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        final int da = (dstA >> 24) & 0xFF;
                        int newARGB;
                        // For a visible destination, alpha is forced to 0xFF and only the RGB bits
                        // matter: on a channel, source 0xF0 and destination 0x3C give 0x0F & 0x3C
                        // = 0x0C.
                        if (da > 25)
                            newARGB = 0xFF000000 | (~srcA & dstA);
                        else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            rgb = rgb / 3;
                            // For values 0..255, ~rgb & 0xFF equals 255 - rgb, so this yields rgb
                            // itself: source (90,120,150) averages 120, giving alpha 120 over
                            // black.
                            newARGB = 0xFF - (~rgb & 0xFF);
                            newARGB <<= 24;
                        }
                        dstOut.setDataElements(x, y, dstModel.getDataElements(newARGB, dstPixel));
                    }
                }
            }
        } else {
            for (int x = rectangle.x; x < toX; x++) {
                for (int y = rectangle.y; y < toY; y++) {
                    final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    final int sa = (srcA >> 24) & 0xFF;
                    if (sa != 0x00) {
                        final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        final int da = (dstA >> 24) & 0xFF;
                        if (da > 25) {
                            final int newARGB = ~srcA & dstA;
                            final float nr, ng, nb, na;
                            final float fsa = sa / 255f;
                            // Premultiplies the bitwise result by source alpha and the destination
                            // by its own alpha, then combines them source-over: src + dst * (1 -
                            // srcAlpha).
                            float sr = ((newARGB & 0x00FF0000) >> 16) / 255f * fsa;
                            float sg = ((newARGB & 0x0000FF00) >> 8) / 255f * fsa;
                            float sb = (newARGB & 0x000000FF) / 255f * fsa;
                            final float sna = fsa;
                            final float fda = da / 255f;
                            float dr = ((dstA & 0x00FF0000) >> 16) / 255f * fda;
                            float dg = ((dstA & 0x0000FF00) >> 8) / 255f * fda;
                            float db = (dstA & 0x000000FF) / 255f * fda;
                            final float dna = fda;
                            final float ina = 1f - sna;
                            na = sna + dna * ina;
                            nr = sr + dr * ina;
                            ng = sg + dg * ina;
                            nb = sb + db * ina;
                            int na_ = Math.min(255, Math.round(na * 255f));
                            // Dividing by the combined alpha undoes premultiplication; na is at
                            // least the source alpha, which is non-zero here. Source alpha 128
                            // over an opaque destination, with result channel 200 and destination
                            // channel 100, gives na 1.0 and a channel of 150.
                            int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                            int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                            int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                            int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        } else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            rgb = (rgb / 3);
                            int newDstRGB = 0xFF - (~rgb & 0xFF);
                            // Integer scaling by source opacity: an average of 120 at source alpha
                            // 128 gives 120 * 128 / 255 = 60.
                            newDstRGB = newDstRGB * sa / 0xFF;
                            newDstRGB <<= 24;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        }
                    }
                }
            }
        }
    }
}
