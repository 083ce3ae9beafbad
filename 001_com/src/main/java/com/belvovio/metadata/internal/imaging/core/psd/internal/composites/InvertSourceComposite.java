/*
 * Draws the color-inverted source over the destination across the overlapping area. Each pixel
 * with non-zero source alpha has its RGB bits flipped and is then blended source-over onto the
 * destination. The inherited alphaAware flag is not consulted, and no destination-alpha threshold
 * applies.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertSourceComposite extends AbstractBlendContext {

    public InvertSourceComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Pixels outside the overlap of the two rasters are never visited, and transparent source
        // pixels leave the output unwritten.
        final Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        final Object srcPixel = srcModel.getDataElements(0, null);
        final Object dstPixel = dstModel.getDataElements(0, null);
        final int toX = rectangle.x + rectangle.width, toY = rectangle.y + rectangle.height;
        for (int x = rectangle.x; x < toX; x++) {
            for (int y = rectangle.y; y < toY; y++) {
                final int srcA = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                final int sa = (srcA >> 24) & 0xFF;
                if (sa != 0x00) {
                    final int dstA = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // Flips every bit, but only the RGB bytes are read afterwards: source
                    // (255,0,100) becomes (0,255,155), while the source alpha still comes from sa.
                    final int newARG = ~srcA;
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
                    // Source-over on premultiplied values: result = src + dst * (1 - srcAlpha). A
                    // destination with alpha 0 leaves na equal to the source alpha, so the
                    // division below stays defined.
                    final float ina = 1f - sna;
                    na = sna + dna * ina;
                    nr = sr + dr * ina;
                    ng = sg + dg * ina;
                    nb = sb + db * ina;
                    int na_ = Math.min(255, Math.round(na * 255f));
                    // Undoes premultiplication and clamps to 255; with an opaque source, the
                    // output is the inverted color at alpha 255.
                    int nr_ = Math.min(255, Math.round((nr / na) * 255f));
                    int ng_ = Math.min(255, Math.round((ng / na) * 255f));
                    int nb_ = Math.min(255, Math.round((nb / na) * 255f));
                    int newDstRGB = na_ << 24 | nr_ << 16 | ng_ << 8 | nb_;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(newDstRGB, dstPixel));
                }
            }
        }
    }

}
