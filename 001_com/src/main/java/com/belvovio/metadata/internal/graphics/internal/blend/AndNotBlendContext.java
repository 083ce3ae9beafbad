/*
 * Keeps the source RGB bits that are clear in the destination (source AND NOT destination) over
 * the overlap of the two rasters. With preserveAlpha set, only source pixels with alpha of at
 * least 0x80 are written, as opaque results, and the rest leave dstOut as it was. Otherwise every
 * non-transparent source pixel's result is drawn over the destination with source-over arithmetic,
 * with no alpha threshold on the destination.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndNotBlendContext extends BaseCompositeContext {
    public AndNotBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                // Source alpha of 0x80 or more counts as covered, while lower alpha leaves the
                // pixel unwritten.
                if (alpha >= 0x80) {
                    int dstRgb = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    // Example: source RGB 0xF0F0F0 with destination 0x0F00FF gives 0xF0F000.
                    srcRgb &=~ dstRgb;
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

                int dstColor = srcRgba;
                // The alpha bits take part too, but only the RGB bytes are read from dstColor
                // below, and the result alpha comes from alphaX.
                dstColor &=~ dstRgba;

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

                // This is the source-over coverage. It is at least sA because transparent sources
                // were skipped, so the divisions cannot hit zero even when the destination alpha
                // is 0.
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
