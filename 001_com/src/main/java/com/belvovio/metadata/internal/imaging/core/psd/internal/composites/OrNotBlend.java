/*
 * Composes a source raster onto a destination using source OR NOT destination per ARGB value, over
 * the overlap of the rasters. In alpha-aware mode source pixels with alpha below 128 are skipped,
 * and the rest are written with alpha set to 0xFF. They get the OR NOT value when the destination
 * alpha is over 25, and are otherwise built from a white base. Without alpha awareness, a
 * non-transparent source over destination alpha above the inherited threshold gets the OR NOT
 * colour laid source-over. Over lower destination alpha it becomes white, with alpha from the
 * source's mean brightness and alpha.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrNotBlend extends AbstractBlendContext
{
    public OrNotBlend(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
    {
        super(srcModel, dstModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        final Rectangle srcBounds = src.getBounds();
        final Rectangle dstBounds = dstIn.getBounds();
        final Rectangle workBounds = srcBounds.intersection(dstBounds);

        Object srcDataElements = srcModel.getDataElements(0, null);
        Object dataElements = dstModel.getDataElements(0, null);

        final int startX = workBounds.x;
        final int startY = workBounds.y;
        final int endX = startX + workBounds.width;
        final int endY = startY + workBounds.height;

        if (alphaAware)
        {

            // y carries the x coordinate and x the y coordinate, so the overlap is walked column
            // by column.
            for (int y = startX; y < endX; y++)
            {
                for (int x = startY; x < endY; x++)
                {
                    // Extract source RGBA color.
                    srcDataElements = src.getDataElements(y, x, srcDataElements);
                    int srcRgb = srcModel.getRGB(srcDataElements);

                    int srcA = (srcRgb >> 24) & 0xFF;

                    // Alpha 0 to 127 leaves the output pixel unwritten; 128 to 255 is treated as
                    // fully on.
                    if (srcA < 128)
                    {
                        continue;
                    }
                    else
                    {
                        // Extract destination RGBA color.
                        dataElements = dstIn.getDataElements(y, x, dataElements);
                        int dstRgb = dstModel.getRGB(dataElements);

                        int dstA = (dstRgb >> 24) & 0xFF;

                        int outRgb = 0;

                        // Destination alpha 26 to 255 takes the OR NOT path; 0 to 25 builds a
                        // white-based pixel.
                        if (dstA > 25)
                        {
                            // For example, src 0xFF102030 over dst 0xFFF0F0F0: ~dst is 0x000F0F0F,
                            // and the OR gives 0xFF1F2F3F.
                            dstRgb = srcRgb | ~dstRgb;
                            dstRgb = dstRgb | 0xFF000000;////////FORCE OPAQUE, OR HAS NO ALPHA
                        }
                        else
                        {
                            // The sum of the three source channels, 0 to 765, is divided by 3
                            // below to get their mean.
                            int averageColor = ((0x00FF0000 & srcRgb) >> 16) + ((0x0000FF00 & srcRgb) >> 8) + (0x000000FF & srcRgb);

                            // Sets dstRgb to 0xFF, then the two shift-and-OR steps copy that byte
                            // into G and R, giving 0x00FFFFFF (white).
                            dstRgb = 255;
                            dstRgb = (0x000000FF & dstRgb);

                            dstRgb = dstRgb | (dstRgb << 8);
                            dstRgb = dstRgb | (dstRgb << 8);

                            // The mean brightness moves into the top byte and is combined with the
                            // white RGB.
                            outRgb = averageColor / 3;
                            outRgb = outRgb << 24;
                            dstRgb = outRgb | dstRgb;
                        }

                        // Sets the top byte to 0xFF on both paths before converting to the
                        // destination model.
                        dstRgb = dstRgb | 0xFF000000;////////FORCE OPAQUE, OR HAS NO ALPHA

                        dataElements = dstModel.getDataElements(dstRgb, dataElements);
                        dstOut.setDataElements(y, x, dataElements);
                    }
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

                    if (srcA == 0)
                    {
                        continue;
                    }
                    else
                    {
                        // Extract destination RGBA color.
                        dataElements = dstIn.getDataElements(y, x, dataElements);
                        int dstRgb = dstModel.getRGB(dataElements);
                        int dstA = (dstRgb >> 24) & 0xFF;

                        // Destination alpha 26 to 255 takes the blended path; 0 to 25 builds a
                        // white pixel instead.
                        if (dstA > threshold)
                        {
                            // Only the RGB of blendRgb is used, so the complemented destination
                            // alpha is dropped. Any destination channel of 0 makes that blend
                            // channel 255.
                            int blendRgb = srcRgb | ~dstRgb;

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
                            float outA = bA + fA * aVal;
                            // srcA is positive here, so outA is too and these divisions are
                            // defined.
                            float outR = (bR + fR * (aVal)) / outA;
                            float outG = (bG + fG * (aVal)) / outA;
                            float outB = (bB + fB * (aVal)) / outA;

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
                            // Starts from white RGB with a zero alpha byte.
                            int averageColor = 0;
                            averageColor = averageColor | 0x00FFFFFF;

                            int averageRGB = ((0x00FF0000 & srcRgb) >> 16) + ((0x0000FF00 & srcRgb) >> 8) + (0x000000FF & srcRgb);

                            // Alpha is the mean brightness scaled by source alpha: opaque white
                            // gives 255, opaque black gives 0 (fully transparent), and grey 128 at
                            // srcA 128 gives 128 * 128 / 255 = 64.
                            averageColor = averageColor | (averageRGB / 3 * srcA / 255 << 24);

                            dataElements = dstModel.getDataElements(averageColor, dataElements);
                            dstOut.setDataElements(y, x, dataElements);
                        }
                    }
                }
            }
        }
    }
}
