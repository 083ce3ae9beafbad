/*
 * Inverts the destination under the source's coverage within the overlap of the two rasters. For
 * each non-transparent source pixel, the bitwise complement of the destination RGB is drawn over
 * the destination with that pixel's alpha. Only the source alpha is used, never the source colour,
 * so a fully opaque source gives a pure inversion.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertBlendContext extends BaseCompositeContext {
    public InvertBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        final int maxX = rect.x + rect.width;
        final int maxY = rect.y + rect.height;

        for (int x = rect.x; x < maxX; x++) {
            for (int y = rect.y; y < maxY; y++) {
                int srcRgba = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha = (srcRgba >> 24) & 0xFF;
                //skip fully transparent pixels
                if (alpha == 0) continue;
                int dstRgba = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                // The alpha is complemented too, but only the RGB bytes of invertedColor are read
                // below.
                int invertedColor = ~dstRgba;

                float fa = alpha / 255.0f;

                // inverted destination drawn over the destination with the source alpha
                float sA = fa;
                float sR = (((invertedColor & 0xFF0000) >> 16) / 255.0f) * fa;
                float sG = (((invertedColor & 0xFF00) >> 8) / 255.0f) * fa;
                float sB = ((invertedColor & 0xFF) / 255.0f) * fa;

                int dstA = (dstRgba >> 24) & 0xFF;
                float dA = dstA / 255.0f;
                float dR = (((dstRgba & 0xFF0000) >> 16) / 255.0f) * dA;
                float dG = (((dstRgba & 0xFF00) >> 8) / 255.0f) * dA;
                float dB = ((dstRgba & 0xFF) / 255.0f) * dA;

                // This is never zero, since sA is above zero once transparent source pixels have
                // been skipped.
                float alphaX = sA + dA * (1 - sA);

                // Example: an opaque red destination under source alpha 128 gives an inverted red
                // of 0 and a red result of 0*0.502 + 255*0.498, which rounds to 127.
                float resR = (sR + dR * (1 - sA)) / alphaX;
                float resG = (sG + dG * (1 - sA)) / alphaX;
                float resB = (sB + dB * (1 - sA)) / alphaX;

                int r = Math.min(255,Math.round(resR * 255.0f));
                int g = Math.min(255,Math.round(resG * 255.0f));
                int b = Math.min(255,Math.round(resB * 255.0f));
                int a = Math.min(255,Math.round(alphaX * 255.0f));

                int dstColor = (a << 24) + (r << 16) + (g << 8) + (b << 0);

                dstOut.setDataElements(x, y, dstModel.getDataElements(dstColor, dstPixel));
            }
        }
    }
}
