/*
 * Composes a source raster onto a destination with the complement of source AND destination per
 * ARGB value, over the overlap of the rasters. In alpha-aware mode source pixels with alpha below
 * 128 are skipped, and the rest are written as opaque NAND results. Otherwise each non-transparent
 * source pixel lays the NAND colour source-over the destination, weighted by the source alpha.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NandBlend extends AbstractBlendContext
{
    public NandBlend(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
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


                        // For example, 0xFFFF0000 and 0xFF00FF00 give ~0xFF000000 = 0x00FFFFFF.
                        // Every channel not set in both inputs comes out 255, and the shared alpha
                        // comes out 0.
                        int outRgb = ~(srcRgb & dstRgb);

                        // Two opaque inputs always NAND to alpha 0, so the top byte must be forced
                        // to 0xFF for the pixel to show.
                        outRgb = outRgb | 0xFF000000;////////FORCE OPAQUE, NAND HAS NO ALPHA

                        dataElements = dstModel.getDataElements(outRgb, dataElements);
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

                    // With srcA above zero, bA and outA are positive, so the divisions below are
                    // defined.
                    if (srcA == 0)
                    {
                        continue;
                    }
                    else
                    {
                        // Extract destination RGBA color.
                        dataElements = dstIn.getDataElements(y, x, dataElements);
                        int dstRgb = dstModel.getRGB(dataElements);

                        // The NAND's alpha byte is not used; only its RGB is blended, weighted by
                        // srcA.
                        int blendRgb = ~(srcRgb & dstRgb);

                        int dstA = (dstRgb >> 24) & 0xFF;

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
                        // An opaque source gives bA 1 and aVal 0, so the output is exactly the
                        // NAND colour at full opacity.
                        float outA = bA + fA * aVal;
                        float outR = (bR + fR * (aVal)) / outA;
                        float outG = (bG + fG * (aVal)) / outA;
                        float outB = (bB + fB * (aVal)) / outA;

                        int outR8 = Math.min(255, Math.round(outR * 255));
                        int outG8 = Math.min(255, Math.round(outG * 255));
                        int outB8 = Math.min(255, Math.round(outB * 255));
                        int outA8 = Math.min(255, Math.round(outA * 255));

                        int argb = (outA8 << 24) + (outR8 << 16) + (outG8 << 8) + outB8;

                        // Written for every non-transparent source pixel; this branch has no
                        // destination-alpha test.
                        dataElements = dstModel.getDataElements(argb, dataElements);
                        dstOut.setDataElements(y, x, dataElements);
                    }
                }
            }
        }
    }
}
