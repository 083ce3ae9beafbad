/*
 * Replaces covered destination pixels with an inverted copy of themselves, using the source only
 * as coverage. The source's alpha weights the blend and its colour is ignored. For each
 * non-transparent source pixel in the overlap, the bitwise complement of the destination's RGB is
 * laid source-over the original destination pixel. The alpha-aware flag is not consulted.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class InvertBlend extends AbstractBlendContext
{
    public InvertBlend(ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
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

        // y carries the x coordinate and x the y coordinate, so the overlap is walked column by
        // column.
        for (int y = startX; y < endX; y++)
        {
            for (int x = startY; x < endY; x++)
            {

                // Extract source RGBA color

                // Optimization, blend only if A > 0
                srcDataElements = src.getDataElements(y, x, srcDataElements);
                int srcRgb = srcModel.getRGB(srcDataElements);
                int srcA = (srcRgb >> 24) & 0xFF;

                // Skipping leaves the output unwritten and keeps bA positive, so outA is never
                // zero in the divisions below.
                if (srcA == 0)
                {
                    continue;
                }

                // Extract destination RGBA color.
                dataElements = dstIn.getDataElements(y, x, dataElements);
                int dstRgb = dstModel.getRGB(dataElements);
                // The complement flips every byte, so 0xFF204080 becomes 0x00DFBF7F; its flipped
                // alpha byte is not used below.
                int invertedRgb = ~dstRgb;

                int dstA = (dstRgb >> 24) & 0xFF;

                // Blend
                float bA = srcA / 255f;
                float bR = (((invertedRgb & 0xFF0000) >> 16) / 255f) * bA;
                float bG = (((invertedRgb & 0x00FF00) >> 8) / 255f) * bA;
                float bB = ((invertedRgb & 0x0000FF) / 255f) * bA;

                float fA = dstA / 255f;
                float fR = (((dstRgb & 0xFF0000) >> 16) / 255f) * fA;
                float fG = (((dstRgb & 0x00FF00) >> 8) / 255f) * fA;
                float fB = ((dstRgb & 0x0000FF) / 255f) * fA;

                // Source-over composition
                float aVal = 1f - bA;
                // An opaque source over opaque 0xFF204080 makes aVal 0, giving 0xFFDFBF7F. At srcA
                // 128, red is 223 × 0.502 + 32 × 0.498 ≈ 128, near the midpoint.
                float outA = bA + fA * aVal;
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
        }
    }

}
