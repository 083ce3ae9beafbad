/*
 * Writes NOT(src XOR dst) per RGB channel, setting a bit wherever source and destination agree,
 * over the area both rasters share. With alphaAware set, source pixels of alpha 128 or more get an
 * opaque result, and other pixels leave the output unwritten. Otherwise each source pixel with
 * non-zero alpha is blended source-over onto the destination. There is no special case for a
 * transparent destination.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XnorComposite extends AbstractBlendContext {

    public XnorComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                    if (sa >= 128) {
                        int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                        // Matching bits become 1 and differing bits become 0: source 0xF0 with
                        // destination 0xF0 yields 0xFF, and with destination 0x0F yields 0x00.
                        final int newARG = (~srcA) ^ dstA;
                        // Alpha is forced opaque, discarding the alpha byte the XNOR produced.
                        final int newARGB = 0xFF000000 | newARG;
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
                        // Only the RGB bytes are read from this value; the blend takes alpha from
                        // sa and da.
                        final int newARG = (~srcA) ^ dstA;
                        final int da = (dstA >> 24) & 0xFF;
                        final float nr, ng, nb, na;
                        final float fsa = sa / 255f;
                        float sr = ((newARG & 0x00FF0000) >> 16) / 255f * fsa;
                        float sg = ((newARG & 0x0000FF00) >> 8) / 255f * fsa;
                        float sb = (newARG & 0x000000FF) / 255f * fsa;
                        final float sna = fsa;
                        final float fda = da / 255f;
                        float dr = ((dstA & 0x00FF0000) >> 16) / 255f * fda;
                        float dg = ((dstA & 0x0000FF00) >> 8) / 255f * fda;
                        float db = (dstA & 0x000000FF) / 255f * fda;
                        final float dna = fda;
                        // Source-over on premultiplied values: result = src + dst * (1 -
                        // srcAlpha). Source alpha 128 over an opaque destination gives na 1.0, so
                        // the output alpha is 255.
                        final float ina = 1f - sna;
                        na = sna + dna * ina;
                        nr = sr + dr * ina;
                        ng = sg + dg * ina;
                        nb = sb + db * ina;
                        final int na_ = Math.min(255, Math.round(na * 255f));
                        // Dividing by na undoes premultiplication; na is at least the non-zero
                        // source alpha, so it is never zero, and each channel is clamped to 255.
                        final int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                        final int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                        final int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                        final int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                    }
                }
            }
        }
    }
}
