/*
 * Combines each source pixel with the destination by a bitwise AND of their RGB values inside the
 * overlap of the two rasters. With preserveAlpha set, it writes the opaque AND result, or the
 * source colour where the destination pixel is all zero. Otherwise it draws the AND colour over
 * the destination with source-over arithmetic. Over a destination whose alpha is at or below
 * alphaThreshold, it instead writes black whose alpha grows as the source gets darker. Both
 * branches read and write through the colour models stored by BaseCompositeContext.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndBlendContext extends BaseCompositeContext {
    public AndBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap is visited, so pixels of dstOut outside it are never written.
        Rectangle rect = src.getBounds().intersection(dstIn.getBounds());

        // These scratch pixel buffers are sized for each colour model and are passed to every
        // getDataElements call below, so no array is allocated per pixel.
        Object srcPixel = srcModel.getDataElements(0, null);
        Object dstPixel = dstModel.getDataElements(0, null);

        final int maxX = rect.x + rect.width;
        final int maxY = rect.y + rect.height;

        if (preserveAlpha) for (int x = rect.x; x < maxX; x++) {
            for (int y = rect.y; y < maxY; y++) {
                int srcRgb = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                int dstRgba = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                int dstColor;

                // A value of zero is transparent black, so the source colour is taken as it is
                // rather than ANDed down to black.
                if (dstRgba == 0) {
                    dstColor = srcRgb;
                } else {
                    // Example: source RGB 0xCC8844 and destination 0x0F0F0F give 0x0C0804.
                    dstColor = dstRgba & srcRgb;

                }
                // Alpha is forced to 0xFF, so this branch writes only opaque pixels.
                dstOut.setDataElements(x, y, dstModel.getDataElements(dstColor | 0xFF000000, dstPixel));
            }
        } else for (int x = rect.x; x < maxX; x++) {
            for (int y = rect.y; y < maxY; y++) {
                int srcRgba = srcModel.getRGB(src.getDataElements(x, y, srcPixel));
                int alpha = (srcRgba >> 24) & 0xFF;
                //skip fully transparent pixels
                if (alpha == 0) continue;
                int dstRgba = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                int dstAlpha = (dstRgba >> 24) & 0xFF;
                if (dstAlpha > alphaThreshold) {
                    // The alpha bits are ANDed too, but only the low 24 bits of dstColor are read
                    // below.
                    int dstColor = srcRgba & dstRgba;
                    float fa = alpha / 255.0f;

                    float sA = fa;
                    float sR = (((dstColor & 0xFF0000) >> 16) / 255.0f) * fa;
                    float sG = (((dstColor & 0xFF00) >> 8) / 255.0f) * fa;
                    float sB = ((dstColor & 0xFF) / 255.0f) * fa;

                    float dA = dstAlpha / 255.0f;
                    float dR = (((dstRgba & 0xFF0000) >> 16) / 255.0f) * dA;
                    float dG = (((dstRgba & 0xFF00) >> 8) / 255.0f) * dA;
                    float dB = ((dstRgba & 0xFF) / 255.0f) * dA;

                    // This is the source-over coverage. Because alpha 0 was skipped, it is at
                    // least sA, so the divisions below never divide by zero.
                    float alphaX = sA + dA * (1 - sA);

                    // This un-premultiplies the composited channel. Example: with sA 0.5, an AND
                    // channel of 255 and a destination channel of 0 with dA 1, alphaX is 1 and the
                    // result is 0.5, which rounds to 128.
                    float resR = (sR + dR * (1 - sA)) / alphaX;
                    float resG = (sG + dG * (1 - sA)) / alphaX;
                    float resB = (sB + dB * (1 - sA)) / alphaX;

                    int r = Math.min(255, Math.round(resR * 255.0f));
                    int g = Math.min(255, Math.round(resG * 255.0f));
                    int b = Math.min(255, Math.round(resB * 255.0f));
                    int a = Math.min(255, Math.round(alphaX * 255.0f));

                    dstColor = (a << 24) + (r << 16) + (g << 8) + (b << 0);

                    dstOut.setDataElements(x, y, dstModel.getDataElements(dstColor, dstPixel));
                } else {
                    // nearly transparent destination: black with alpha from the inverted source brightness
                    int grayColor = (srcRgba & 0xFF0000) >> 16;
                    grayColor += (srcRgba & 0xFF00) >> 8;
                    grayColor += (srcRgba & 0xFF);
                    grayColor /= 3;

                    // Example: source RGB (30, 60, 90) averages 60, inverts to 195, and at source
                    // alpha 128 scales by integer division to 195*128/255 = 97, giving black with
                    // alpha 97.
                    grayColor = (255 - grayColor);
                    grayColor = grayColor * alpha / 255;
                    int dstColor = grayColor << 24;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(dstColor, dstPixel));

                }
            }
        }

    }
}
