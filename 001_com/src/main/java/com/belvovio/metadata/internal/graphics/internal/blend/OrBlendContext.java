/*
 * Combines each source pixel in the overlap with the complement of the destination by bitwise OR
 * (source OR NOT destination). The destination alpha picks the case: above alphaThreshold the OR
 * result is used, and at or below it a white pixel is written whose alpha follows the source
 * brightness. With preserveAlpha set, only source pixels with alpha of 0x80 or more are written,
 * and each written pixel is made opaque. Otherwise the OR result is drawn over the destination
 * with source-over arithmetic, and fully transparent source pixels are skipped.
 */
package com.belvovio.metadata.internal.graphics.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrBlendContext extends BaseCompositeContext {
    public OrBlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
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
                // Source pixels below half alpha are left unwritten in dstOut.
                if (alpha >= 0x80) {
                    int dstRgb = dstModel.getRGB(dstIn.getDataElements(x, y, dstPixel));
                    int dstAlpha = (dstRgb>>24)&0xFF;
                    int resultColor;
                    // Example: source RGB 0xFF0000 with destination 0x00FF00 gives 0xFF0000 |
                    // 0xFF00FF = 0xFF00FF.
                    if(dstAlpha>alphaThreshold)
                        resultColor = srcRgb | ~dstRgb;

                    else {
                        resultColor = (((srcRgb & 0xFF0000) >> 16) + ((srcRgb & 0xFF00) >> 8) + (srcRgb & 0xFF)) / 3;
                        resultColor = 0xFFFFFF | (resultColor << 24);
                    }
                    // This forces full alpha for both cases. It also replaces the averaged alpha
                    // set just above, so in this branch a nearly transparent destination gets
                    // opaque white.
                    resultColor |= 0xFF000000;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(resultColor, dstPixel));
                }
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
                    // This is the same OR as in the preserveAlpha branch, and only its RGB bytes
                    // are read below.
                    int dstColor = (srcRgba | ~dstRgba);
                    float fa = alpha / 255.0f;

                    float sA = fa;
                    float sR = (((dstColor & 0xFF0000) >> 16) / 255.0f) * fa;
                    float sG = (((dstColor & 0xFF00) >> 8) / 255.0f) * fa;
                    float sB = ((dstColor & 0xFF) / 255.0f) * fa;

                    float dA = dstAlpha / 255.0f;
                    float dR = (((dstRgba & 0xFF0000) >> 16) / 255.0f) * dA;
                    float dG = (((dstRgba & 0xFF00) >> 8) / 255.0f) * dA;
                    float dB = ((dstRgba & 0xFF) / 255.0f) * dA;

                    // This is never zero, because sources with alpha 0 were skipped.
                    float alphaX = sA + dA * (1 - sA);

                    // Example: source alpha 128 over an opaque destination gives alphaX 1 and
                    // mixes each channel as about half OR colour and half destination colour.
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
                else {
                    // nearly transparent destination: white with alpha from the source brightness
                    int grayColor = (srcRgba & 0xFF0000) >> 16;
                    grayColor += (srcRgba & 0xFF00) >> 8;
                    grayColor += (srcRgba & 0xFF);
                    grayColor /= 3;
                    // Example: source RGB (30, 60, 90) averages 60 and at source alpha 128 becomes
                    // 60*128/255 = 30, so the pixel is white with alpha 30 (0x1EFFFFFF).
                    grayColor = grayColor * alpha / 255;
                    grayColor = 0xFFFFFF | (grayColor << 24);
                    dstOut.setDataElements(x, y, dstModel.getDataElements(grayColor, dstPixel));

                }
            }
        }
    }
}
