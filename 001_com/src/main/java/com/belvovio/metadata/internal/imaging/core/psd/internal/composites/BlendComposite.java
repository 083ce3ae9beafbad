/*
 * Wraps a settings record in a java.awt.Composite whose contexts mix source and destination pixels
 * channel by channel using the record's opacity. Each compose call walks the overlap of the
 * rasters and converts both pixels to ARGB through their colour models. It then picks by the
 * record's blend mode: mode 0 interpolates every channel, alpha included, by opacity. Any other
 * mode adds the source scaled by opacity to the destination scaled by the inverse of the source
 * alpha. Results are truncated and capped at 255 before being written back through the destination
 * model.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.composites;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * PSD Blend Composite
 */
public class BlendComposite implements Composite
{

    /**
     * Consulted by the inner context at each compose call for opacity and blend mode.
     */
    private com.belvovio.metadata.internal.imaging.core.psd.internal.blending.AlphaBlendRecord settings;

    /**
     * Creates {@link BlendComposite} with the specified settings.
     *
     * @param settings alpha blend record
     */
    public BlendComposite(final com.belvovio.metadata.internal.imaging.core.psd.internal.blending.AlphaBlendRecord settings)
    {
        this.settings = settings;
    }

    /**
     * Create context that performs blend.
     *
     * @param srcColorModel SourceImage color model
     * @param dstColorModel DestinationImage color model.
     * @param hints         rendering hints for composition.
     * @return composite context
     */
    @Override
    public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel, final RenderingHints hints)
    {
        // Each call makes a new context, which reaches this composite's settings through the
        // inner-class reference.
        return new BlendCompositeContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendCompositeContext implements CompositeContext
    {

        private ColorModel srcModel;
        private ColorModel dstModel;

        private BlendCompositeContext(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints)
        {
            this.srcModel = srcModel;
            this.dstModel = dstModel;
        }

        @Override
        public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut)
        {
            Rectangle srcBounds = srcIn.getBounds();
            Rectangle dstBounds = dstIn.getBounds();

            final Rectangle rect = srcBounds.intersection(dstBounds);

            Object srcPix = srcModel.getDataElements(0, null);
            Object dstPix = dstModel.getDataElements(0, null);

            final int minx = rect.x;
            final int miny = rect.y;
            final int maxX = minx + rect.width;
            final int maxY = miny + rect.height;

            // Masking keeps the weight in 0..255, so a negative value such as -1 becomes 255.
            final int opacity = settings.getOpacity() & 0xFF;

            // The outer loop runs over x, so the overlap is processed column by column.
            for (int x = minx; x < maxX; x++)
            {
                for (int y = miny; y < maxY; y++)
                {

                    // Figure out what is in the sourceImage.
                    srcPix = srcIn.getDataElements(x, y, srcPix);
                    int srcRgb = srcModel.getRGB(srcPix);

                    int sa = (srcRgb >> 24) & 0xFF;
                    int sr = (srcRgb >> 16) & 0xFF;
                    int sg = (srcRgb >> 8) & 0xFF;
                    int sb = (srcRgb >> 0) & 0xFF;

                    // Figure out what is in the dest.
                    dstPix = dstIn.getDataElements(x, y, dstPix);
                    int dstRgb = dstModel.getRGB(dstPix);

                    int da = (dstRgb >> 24) & 0xFF;
                    int dr = (dstRgb >> 16) & 0xFF;
                    int dg = (dstRgb >> 8) & 0xFF;
                    int db = (dstRgb >> 0) & 0xFF;

                    int a, r, g, b;
                    // The blend mode is tested per pixel: 0 selects the opacity mix, and any other
                    // value selects the source-alpha form.
                    if (settings.getBlendMode() == 0)
                    {

                        r = blendChannel(sr, dr, opacity);
                        g = blendChannel(sg, dg, opacity);
                        b = blendChannel(sb, db, opacity);
                        a = blendChannel(sa, da, opacity);

                    }
                    else
                    {

                        r = blendChannelWithAlpha(sr, dr, opacity, sa);
                        g = blendChannelWithAlpha(sg, dg, opacity, sa);
                        b = blendChannelWithAlpha(sb, db, opacity, sa);
                        a = blendChannelWithAlpha(sa, da, opacity, sa);

                    }

                    // Every channel result is a non-negative float cast to int and capped at 255,
                    // so the four bytes pack into ARGB without spilling into each other.
                    dstPix = dstModel.getDataElements((a << 24) + (r << 16) + (g << 8) + (b << 0), dstPix);

                    dstOut.setDataElements(x, y, dstPix);
                }
            }
        }

        /**
         * A linear mix weighted by opacity: src 200, dst 100 and opacity 128 give 200 × 0.502 +
         * 100 × 0.498 ≈ 150.2, truncated to 150. The two weights sum to 1, so inputs in 0..255
         * stay in range.
         */
        private int blendChannel(int srcC, int dstC, int opacity)
        {
            int bc = (int) (srcC * (opacity / 255f) + dstC * (1 - (opacity / 255f)));
            if (bc > 255)
                return 255;
            else
                return bc;
        }

        /**
         * The weights need not sum to 1. Src 200, dst 100, opacity 255 and sa 128 give 200 + 100 ×
         * 0.498 ≈ 249.8, truncated to 249. Src 255 over dst 255 with sa 0 gives 510, capped to
         * 255. The alpha channel passes sa as both value and weight.
         */
        private int blendChannelWithAlpha(int srcC, int dstC, int opacity, int sa)
        {
            int bc = (int) (srcC * (opacity / 255f) + dstC * (1 - (sa / 255f)));
            if (bc > 255)
                return 255;
            else
                return bc;
        }

        @Override
        public void dispose()
        {
        }
    }

}
