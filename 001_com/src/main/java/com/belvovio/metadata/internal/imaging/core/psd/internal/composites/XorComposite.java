package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blending context implementing {@code exclusive OR} mode (a &oplus; b).
 *
 */
public final class XorComposite extends AbstractBlendContext {

    /**
     * Constructor
     *
     * @param srcColorModel the color model of source pixel data values
     * @param dstColorModel the color model of destination pixel data values
     * @param hints         hints supplied to choose between multiple ways of composing colors
     */
    public XorComposite(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    /**
     * Performs the <code>XOR</code> compositing rule on the source and destination pixels.
     *
     * @param src    the source pixel data
     * @param dstIn  the destination pixel data
     * @param dstOut the output destination pixel data
     */
    @Override
    public void compose(final Raster src, final Raster dstIn, final WritableRaster dstOut) {
        // Only the overlap of both rasters is visited. With no overlap, the loops do nothing.
        final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // Scratch pixel buffers are allocated once and reused for every read and write.
        final Object srcPixel = srcModel.getDataElements(0, null);
        final Object dstPixel = dstModel.getDataElements(0, null);
        final int toX = rectangle.x + rectangle.width, toY = rectangle.y + rectangle.height;
        // In this mode every overlapping pixel is written, whatever the source alpha.
        if (alphaAware) {
            for (int x = rectangle.x; x < toX; x++) {
                for (int y = rectangle.y; y < toY; y++) {
                    final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // Identical source and destination give 0, which is written as fully
                    // transparent black; any other result is made opaque.
                    int newARG = srcA ^ dstA;
                    if (newARG != 0)
                        newARG |= 0xFF000000;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(newARG, dstPixel));
                }
            }
        } else {
            for (int x = rectangle.x; x < toX; x++) {
                for (int y = rectangle.y; y < toY; y++) {
                    final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                    final int sa = (srcA >> 24) & 0xFF;
                    // Pixels with source alpha below 128, or with black RGB, keep the destination.
                    if ((sa >= 128) && ((srcA & 0x00FFFFFF) != 0x00)) {
                        final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        final int da = (dstA >> 24) & 0xFF;
                        // An exact ARGB match, alpha included, clears the pixel to transparent
                        // black.
                        if (srcA == dstA)
                            dstOut.setDataElements(x, y, dstModel.getDataElements(0x00000000, dstPixel));
                        else {
                            // Only the RGB bytes of the XOR feed the blend; source alpha supplies
                            // the opacity.
                            final int newARGB = srcA ^ dstA;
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
                            // Source-over: na = sa + da * (1 - sa). Here na is at least 128/255,
                            // so the divisions below are defined.
                            na = sna + dna * ina;
                            nr = sr + dr * ina;
                            ng = sg + dg * ina;
                            nb = sb + db * ina;
                            // Dividing by na un-premultiplies; min clamps float rounding past 255.
                            // With sa = 1, the XOR colour comes out fully opaque.
                            final int na_ = Math.min(255, Math.round(na * 255f));
                            final int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                            final int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                            final int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                            final int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                            dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                        }
                    } else {
                        dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, dstPixel));
                    }
                }
            }
        }
    }
}
