/*
 * Provides a Composite whose context mixes every source pixel into the destination with a
 * per-channel weighted sum, driven by the opacity and mode held in BlendParameters. createContext
 * builds a new inner context on each call, and that context keeps only the two color models. Each
 * compose call reads the opacity and mode from the shared params again. Rendering hints are
 * accepted but never used.
 */
package com.aspose.tasks.private_.blend;

import com.aspose.tasks.private_.imaging.BlendParameters;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class BlendComposite implements Composite {
    private BlendParameters params;

    public BlendComposite(BlendParameters params) {
        this.params = params;
    }

    @Override public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    private class BlendContext implements CompositeContext {
        private ColorModel srcColorModel;
        private ColorModel dstColorModel;

        private BlendContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
            this.srcColorModel = srcColorModel;
            this.dstColorModel = dstColorModel;
        }

        @Override
        public void dispose() {}
        
        @Override
        public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
            Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
            Object srcElem = srcColorModel.getDataElements(0, null);
            Object dstElem = dstColorModel.getDataElements(0, null);
            int maxX = dstOutRect.x + dstOutRect.width;
            int maxY = dstOutRect.y + dstOutRect.height;
            // Masking keeps opacity in 0..255, the weight range that the channel helpers divide by
            // 255.
            int opacity = params.getOpacity() & 0xff;
            // Unlike the BlendContextBase subclasses, this loop writes every pixel in the overlap,
            // whatever its alpha.
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int sRgb = srcColorModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sA = sRgb >> 24 & 0xff; // src alpha
                    int sR = sRgb >> 16 & 0xff; // src red
                    int sG = sRgb >> 8 & 0xff;
                    int sB = sRgb >> 0 & 0xff;

                    int dRgb = dstColorModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    int dA = dRgb >> 24 & 0xff;
                    int dR = dRgb >> 16 & 0xff;
                    int dG = dRgb >> 8 & 0xff;
                    int dB = dRgb >> 0 & 0xff;

                    final int rA, rR, rG, rB;
                    // Mode 0 interpolates linearly between source and destination by opacity on
                    // all four channels. Any other mode weights the destination by the inverse of
                    // the source alpha instead.
                    if (params.getMode() == 0) {
                        rR = blendChannel(sR, dR, opacity);
                        rG = blendChannel(sG, dG, opacity);
                        rB = blendChannel(sB, dB, opacity);
                        rA = blendChannel(sA, dA, opacity);
                    } else {
                        rR = blendChannelWithAlpha(sR, dR, opacity, sA);
                        rG = blendChannelWithAlpha(sG, dG, opacity, sA);
                        rB = blendChannelWithAlpha(sB, dB, opacity, sA);
                        rA = blendChannelWithAlpha(sA, dA, opacity, sA);

                    }

                    dstOut.setDataElements(x, y, dstColorModel.getDataElements((rA << 24) + (rR << 16) + (rG << 8) + (rB << 0), dstElem));
                }
            }
        }

        /**
         * Computes src*alpha/255 + dst*(1-alpha/255), truncated toward zero. For example, alpha
         * 128, src 200 and dst 100 give 100.39 + 49.80, so 150. The weights sum to one, so the
         * clamp only catches float excess above 255.
         */
        private int blendChannel(int src, int dst, int alpha) {
            int result = (int)(src * (alpha / 255f) + dst * (1f - alpha / 255f));

            if (result > 255)
                result = 255;

            return result;
        }
        /**
         * The two weights come from different alphas and need not sum to one. Opacity 255,
         * srcAlpha 0, src 200 and dst 100 give 300, which the clamp cuts to 255. Both weights are
         * nonnegative, so no lower clamp is needed.
         */
        private int blendChannelWithAlpha(int src, int dst, int alpha, int srcAlpha) {
            int result = (int)(src * (alpha / 255f) + dst * (1f - srcAlpha / 255f));

            if (result > 255)
                result = 255;

            return result;
        }
    }
}
