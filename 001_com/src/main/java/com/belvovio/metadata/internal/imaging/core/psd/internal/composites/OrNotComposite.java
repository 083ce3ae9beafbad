/*
 * Writes the bitwise complement of the source ORed with the destination, per RGB channel, over the
 * area both rasters share. With alphaAware set, source pixels of alpha 128 or more get an opaque
 * result. Otherwise each source pixel with non-zero alpha is blended source-over onto the
 * destination. Where destination alpha is 25 or less, both paths write white whose alpha is 255
 * minus the source's average channel value, scaled by source alpha on the blended path.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrNotComposite extends AbstractBlendContext {

    public OrNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                    // Source pixels with alpha under 128 leave their output pixel unwritten.
                    if (sa >= 128) {
                        final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        final int da = (dstA >> 24) & 0xFF;
                        int newARGB;
                        // For a visible destination, alpha is forced to 0xFF: on a channel, source
                        // 0xF0 and destination 0x03 give 0x0F | 0x03 = 0x0F.
                        if (da > 25)
                            newARGB = 0xFF000000 | (~srcA | dstA);
                        else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            rgb = rgb / 3;
                            // Inverse of the average: source (90,120,150) averages 120, so alpha
                            // becomes 135 and the pixel is white, 0x87FFFFFF.
                            newARGB = 0xFF - (rgb & 0xFF);
                            newARGB <<= 24;
                            newARGB |= 0x00FFFFFF;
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
                            // Only the RGB bytes of this value feed the blend; alpha comes from sa
                            // and da.
                            final int newARGB = ~srcA | dstA;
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
                            // Source-over on premultiplied values: result = src + dst * (1 -
                            // srcAlpha). A fully opaque source makes the destination term zero.
                            final float ina = 1f - sna;
                            na = sna + dna * ina;
                            nr = sr + dr * ina;
                            ng = sg + dg * ina;
                            nb = sb + db * ina;
                            int na_ = Math.min(255, Math.round(na * 255f));
                            // Dividing by na, which is at least the non-zero source alpha, undoes
                            // premultiplication before each channel is clamped to 255.
                            int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                            int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                            int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                            int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        } else {
                            int rgb = ((srcA & 0x00FF0000) >> 16) + ((srcA & 0x0000FF00) >> 8) + (srcA & 0x000000FF);
                            rgb = (rgb / 3);
                            int newDstRGB = 0xFF - (rgb & 0xFF);
                            // Integer scaling by source opacity: an average of 120 at source alpha
                            // 128 gives (255 - 120) * 128 / 255 = 67.
                            newDstRGB = newDstRGB * sa / 0xFF;
                            newDstRGB <<= 24;
                            newDstRGB |= 0x00FFFFFF;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        }
                    }
                }
            }
        }
    }
}
