/*
 * Writes the bitwise NOT of source AND destination RGB over the overlap of the two rasters. With
 * preserveAlpha set, source pixels with alpha of 0x80 or more get the opaque result, and lower
 * ones are not written. Otherwise the result colour is drawn over the destination with the source
 * alpha using source-over arithmetic, and fully transparent source pixels are skipped.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandBlendContext extends BaseCompositeContext {
    public NandBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        final int maxX = rect.x + rect.width;
        final int maxY = rect.y + rect.height;

        if (preserveAlpha) for (int x = rect.x; x < maxX; x++) {
            for (int y = rect.y; y < maxY; y++) {
                int srcRgb = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha = (srcRgb >> 24) & 0xFF;
                // Source alpha of at least half counts as drawn, while pixels below it keep
                // whatever dstOut already held.
                if (alpha >= 0x80) {
                    int dstRgb = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    srcRgb &= dstRgb;
                    // Example: a source channel of 0xCC and a destination channel of 0x0F AND to
                    // 0x0C and invert to 0xF3. The complemented alpha byte is then replaced by the
                    // OR with 0xFF000000.
                    srcRgb = ~srcRgb;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(srcRgb | 0xFF000000, dstPixel));
                }
            }
        } else for (int x = rect.x; x < maxX; x++) {
            for (int y = rect.y; y < maxY; y++) {
                int srcRgba = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha = (srcRgba >> 24) & 0xFF;
                //skip fully transparent pixels
                if (alpha == 0) continue;
                int dstRgba = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));

                int dstColor = (srcRgba & dstRgba);
                // The alpha is complemented too, but only the RGB bytes are read below, and the
                // result alpha comes from alphaX.
                dstColor = ~dstColor;

                int dstAlpha = (dstRgba >> 24) & 0xFF;
                float fa = alpha / 255.0f;

                float sA = fa;
                float sR = (((dstColor & 0xFF0000) >> 16) / 255.0f) * fa;
                float sG = (((dstColor & 0xFF00) >> 8) / 255.0f) * fa;
                float sB = ((dstColor & 0xFF) / 255.0f) * fa;

                float dA = dstAlpha / 255.0f;
                float dR = (((dstRgba & 0xFF0000) >> 16) / 255.0f) * dA;
                float dG = (((dstRgba & 0xFF00) >> 8) / 255.0f) * dA;
                float dB = ((dstRgba & 0xFF) / 255.0f) * dA;

                // This is never zero, because sA is above zero once transparent source pixels have
                // been skipped.
                float alphaX = sA + dA * (1 - sA);

                float resR = (sR + dR * (1 - sA)) / alphaX;
                float resG = (sG + dG * (1 - sA)) / alphaX;
                float resB = (sB + dB * (1 - sA)) / alphaX;

                int r = Math.min(255, Math.round(resR * 255.0f));
                int g = Math.min(255, Math.round(resG * 255.0f));
                int b = Math.min(255, Math.round(resB * 255.0f));
                int a = Math.min(255, Math.round(alphaX * 255.0f));

                dstColor = (a << 24) + (r << 16) + (g << 8) + (b << 0);

                dstOut.setDataElements(x, y, dstModel.getDataElements(dstColor, dstPixel));
            }
        }
    }
}
