/*
 * Writes the bitwise OR of source and destination RGB into the output over the area both rasters
 * share. With alphaAware set, source pixels of alpha 128 or more yield an opaque OR result.
 * Otherwise every non-transparent source pixel has its OR result blended source-over onto the
 * destination. Where destination alpha is 25 or less, both paths write white whose alpha is the
 * source's average channel value, scaled by source alpha on the blended path.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class BitwiseOrComposite extends AbstractBlendContext {

    public BitwiseOrComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        final Object srcPixel = srcModel.getDataElements(0, null);
        final Object dstPixel = dstModel.getDataElements(0, null);
        final int toX = rectangle.x + rectangle.width, toY = rectangle.y + rectangle.height;
        if (alphaAware) {
            for (int x = rectangle.x; x < toX; x++) {
                for (int y = rectangle.y; y < toY; y++) {
                    final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    final int sa = (srcA >> 24) & 0xFF;
                    // Below alpha 128 the source counts as absent, and the output pixel is not
                    // written.
                    if (sa >= 128) {
                        final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        final int da = (dstA >> 24) & 0xFF;
                        int newARGB;
                        // srcA & 0x00FFFFFF drops the source alpha, so the OR mixes only colors
                        // before alpha is forced opaque; destination 0x204080 OR source 0x0F0F0F
                        // gives 0x2F4F8F.
                        if (da > 25)
                            newARGB = 0xFF000000 | (dstA | (srcA & 0x00FFFFFF));
                        else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            rgb = rgb / 3;
                            // An average of 120 gives 0x78FFFFFF, white at alpha 120; averages
                            // above 127 shift into the sign bit, but the top byte still reads as
                            // that alpha.
                            newARGB = 0x00FFFFFF | rgb << 24;
                        } dstOut.setDataElements(x, y, dstModel.getDataElements(newARGB, dstPixel));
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
                            // The alpha byte of this OR is never read; only its RGB feeds the
                            // blend, with alpha taken from sa and da.
                            final int newARGB = srcA | dstA;
                            final float nr, ng, nb, na;
                            final float fsa = sa / 255f;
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
                            // Source-over on premultiplied values: alpha and each channel are src
                            // + dst * (1 - srcAlpha), so a fully opaque source gives the OR result
                            // unchanged.
                            na = sna + dna * ina;
                            nr = sr + dr * ina;
                            ng = sg + dg * ina;
                            nb = sb + db * ina;
                            int na_ = Math.min(255, Math.round(na * 255f));
                            // Dividing by na undoes premultiplication; na is at least the non-zero
                            // source alpha, so it is never zero, and each channel is clamped to
                            // 255.
                            int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                            int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                            int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                            int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        } else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            // Integer scaling by source opacity: an average of 120 at source alpha
                            // 128 gives 60, so the pixel is white at alpha 60.
                            rgb = (rgb / 3) * sa / 255;
                            int newDstRGB = 0x00FFFFFF | rgb << 24;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        }
                    }
                }
            }
        }
    }

}
