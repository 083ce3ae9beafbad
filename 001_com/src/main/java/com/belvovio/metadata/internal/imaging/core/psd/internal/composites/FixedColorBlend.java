/*
 * Paints a fixed colour onto the destination wherever the source raster has any alpha, using the
 * source alpha as coverage. The source's own RGB is ignored. For each non-transparent source pixel
 * in the overlap, the stored colour is laid source-over the destination pixel, and the result is
 * written through the destination colour model. The alpha-aware flag is not consulted.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class FixedColorBlend extends AbstractBlendContext
{

    /**
     * Only the low 24 bits are read as RGB; the source pixel's alpha is used as the weight in
     * place of any top byte here.
     */
    private int color;

    public FixedColorBlend(int color, ColorModel srcModel, ColorModel dstModel, RenderingHints hints)
    {
        super(srcModel, dstModel, hints);
        this.color = color;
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

                // Extract source RGBA color.

                // Optimization, blend only if A > 0
                srcDataElements = src.getDataElements(y, x, srcDataElements);
                int srcRgb = srcModel.getRGB(srcDataElements);
                int srcA = (srcRgb >> 24) & 0xFF;

                // Transparent source pixels leave the output unwritten, and the check keeps bA
                // positive so outA is never zero.
                if (srcA == 0)
                {
                    continue;
                }

                // Extract destination RGBA color.
                dataElements = dstIn.getDataElements(y, x, dataElements);
                int dstRgb = dstModel.getRGB(dataElements);

                int dstA = (dstRgb >> 24) & 0xFF;

                // Blend
                float bA = srcA / 255f;
                // An ARGB value and a plain 0xRRGGBB value for color give the same result, since
                // the top byte is masked off.
                float bR = (((color & 0xFF0000) >> 16) / 255f) * bA;
                float bG = (((color & 0x00FF00) >> 8) / 255f) * bA;
                float bB = ((color & 0x0000FF) / 255f) * bA;

                float fA = dstA / 255f;
                float fR = (((dstRgb & 0xFF0000) >> 16) / 255f) * fA;
                float fG = (((dstRgb & 0x00FF00) >> 8) / 255f) * fA;
                float fB = ((dstRgb & 0x0000FF) / 255f) * fA;

                // Source-over composition
                float aVal = 1f - bA;
                // For example, color 0xFF0000 with srcA 51 (bA 0.2) over opaque blue gives outA =
                // 0.2 + 0.8 = 1, red 0.2 and blue 0.8, written as 0xFF3300CC.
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
