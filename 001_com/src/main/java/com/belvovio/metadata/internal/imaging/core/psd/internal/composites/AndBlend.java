/*
 * Composes a source raster onto a destination by a bitwise AND of their ARGB values, over the
 * overlap of the two rasters. In alpha-aware mode every overlapping pixel is written as an opaque
 * AND, or as the plain source where the destination value is zero. Otherwise transparent source
 * pixels are skipped. Where the destination alpha exceeds the inherited threshold, the AND colour
 * is laid source-over the destination. At lower destination alpha the pixel becomes black, with an
 * alpha that grows as the source gets darker.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class AndBlend extends AbstractBlendContext
{
    public AndBlend(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
    {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        final Rectangle srcBounds = src.getBounds();
        final Rectangle dstBounds = dstIn.getBounds();
        // Only pixels inside both rasters are touched; with no overlap the width or height is not
        // positive, so neither loop runs.
        final Rectangle workBounds = srcBounds.intersection(dstBounds);

        // Pixel buffers in each model's transfer format, passed back into every get and set call
        // below so the same buffer is refilled.
        Object srcDataElements = srcModel.getDataElements(0, null);
        Object dataElements = dstModel.getDataElements(0, null);

        final int startX = workBounds.x;
        final int startY = workBounds.y;
        final int endX = startX + workBounds.width;
        final int endY = startY + workBounds.height;

        if (alphaAware)
        {

            // The variable named y walks the x range and x walks the y range, and they are passed
            // in (x, y) order, so the overlap is visited one column at a time.
            for (int y = startX; y < endX; y++)
            {
                for (int x = startY; x < endY; x++)
                {
                    // Extract source RGBA color.
                    srcDataElements = src.getDataElements(y, x, srcDataElements);
                    int srcRgb = srcModel.getRGB(srcDataElements);

                    // Extract destination RGBA color.
                    dataElements = dstIn.getDataElements(y, x, dataElements);
                    int dstRgb = dstModel.getRGB(dataElements);

                    // A destination ARGB of exactly 0 takes the source unchanged; otherwise all
                    // four bytes are ANDed, e.g. 0xFF80FF00 & 0xFFFF0F0F gives 0xFF800F00.
                    int outRgb = (dstRgb != 0) ? (dstRgb & srcRgb) : srcRgb;

                    // Setting the top byte discards the ANDed alpha, so every pixel written in
                    // this mode is fully opaque.
                    outRgb = outRgb | 0xFF000000;////////FORCE OPAQUE, AND HAS NO ALPHA

                    dataElements = dstModel.getDataElements(outRgb, dataElements);
                    dstOut.setDataElements(y, x, dataElements);
                }
            }

        }
        else
        {
            for (int y = startX; y < endX; y++)
            {
                for (int x = startY; x < endY; x++)
                {

                    // Extract source RGBA color.

                    // Optimization, blend only if A > 0
                    srcDataElements = src.getDataElements(y, x, srcDataElements);
                    int srcRgb = srcModel.getRGB(srcDataElements);
                    int srcA = (srcRgb >> 24) & 0xFF;

                    // Skipping leaves dstOut unwritten here, and it guarantees bA is positive
                    // below, so outA is never zero in the divisions.
                    if (srcA == 0)
                    {
                        continue;
                    }

                    // Extract destination RGBA color.
                    dataElements = dstIn.getDataElements(y, x, dataElements);
                    int dstRgb = dstModel.getRGB(dataElements);
                    int dstA = (dstRgb >> 24) & 0xFF;

                    // Destination alpha 26 to 255 gets the blended colour; 0 to 25 falls to the
                    // else branch.
                    if (dstA > threshold)
                    {
                        // The AND also covers the alpha bytes, but only the colour bytes of
                        // blendRgb are used; the source alpha supplies the weight.
                        int blendRgb = dstRgb & srcRgb;

                        // Blend
                        float bA = srcA / 255f;
                        float bR = (((blendRgb & 0xFF0000) >> 16) / 255f) * bA;
                        float bG = (((blendRgb & 0x00FF00) >> 8) / 255f) * bA;
                        float bB = ((blendRgb & 0x0000FF) / 255f) * bA;

                        float fA = dstA / 255f;
                        float fR = (((dstRgb & 0xFF0000) >> 16) / 255f) * fA;
                        float fG = (((dstRgb & 0x00FF00) >> 8) / 255f) * fA;
                        float fB = ((dstRgb & 0x0000FF) / 255f) * fA;

                        // Source-over composition
                        float aVal = 1f - bA;
                        // Non-premultiplied source-over: srcA 255 makes bA 1 and aVal 0, so the
                        // output is exactly the AND colour. srcA 128 over dstA 255 gives outA =
                        // 0.502 + 1 × 0.498 = 1.
                        float outA = bA + fA * aVal;
                        float outR = (bR + fR * (aVal)) / outA;
                        float outG = (bG + fG * (aVal)) / outA;
                        float outB = (bB + fB * (aVal)) / outA;

                        // Math.min caps each channel at 255 so it fits its byte when packed.
                        int outR8 = Math.min(255, Math.round(outR * 255));
                        int outG8 = Math.min(255, Math.round(outG * 255));
                        int outB8 = Math.min(255, Math.round(outB * 255));
                        int outA8 = Math.min(255, Math.round(outA * 255));

                        int argb = (outA8 << 24) + (outR8 << 16) + (outG8 << 8) + outB8;

                        dataElements = dstModel.getDataElements(argb, dataElements);
                        dstOut.setDataElements(y, x, dataElements);
                    }
                    else
                    {
                        // The source colour is reduced to its inverted mean, scaled by source
                        // alpha. Opaque black gives (255 - 0) * 255 / 255 = 255, opaque white
                        // gives 0, and grey 128 at srcA 128 gives 127 * 128 / 255 = 63.
                        int averageColor = (255 - (((0x00FF0000 & srcRgb) >> 16) + ((0x0000FF00 & srcRgb) >> 8) + (0x000000FF & srcRgb)) / 3) * srcA / 255;

                        // The value moves into the alpha byte with RGB left at zero, so the
                        // written pixel is black with that opacity.
                        averageColor = averageColor << 24;

                        dataElements = dstModel.getDataElements(averageColor, dataElements);
                        dstOut.setDataElements(y, x, dataElements);
                    }
                }
            }
        }
    }
}
