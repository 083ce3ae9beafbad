/*
 * Supplies Java2D with a composite whose per-pixel blend is controlled by a BlendSettings object.
 * createContext returns an inner context that shares that settings instance. Each compose call
 * reads the factor once and reads the mode again for every pixel. Mode 0 mixes source and
 * destination linearly by the factor in every channel, alpha included. Any other mode adds the
 * factor-weighted source to the destination weighted by one minus source alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import com.belvovio.metadata.internal.vendor.drawing.imaging.internal.settings.BlendSettings;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Blend composite.
 */
public class BlendComposite implements Composite {

    /**
     * Contexts read this reference while composing rather than copying its values when they are
     * created.
     */
    private BlendSettings settings;

    /**
     * Initializes a new instance of BlendComposite class.
     * 
     * @param settings The blend settings.
     */
    public BlendComposite(BlendSettings settings) {
        this.settings = settings;
    }

    @Override
    public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel,
            final RenderingHints hints) {
        // Return blending context
        return new BlendContext(srcColorModel, dstColorModel, hints);
    }

    // blending context
    private class BlendContext implements CompositeContext {
        private ColorModel srcModel;
        private ColorModel dstModel;

        private BlendContext(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hints) {
            this.srcModel = srcModel;
            this.dstModel = dstModel;
        }

        @Override
        public void dispose() {
        }

        // compose images with current settings
        @Override
        public void compose(final Raster src, final Raster dstIn, final WritableRaster dstOut) {
            // intersect rectangles
            Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
            // initialize data
            Object srcData = srcModel.getDataElements(0, null);
            // Pixel buffers are reused for the whole loop. getRGB consumes dstData before the
            // write-back overwrites it.
            Object dstData = dstModel.getDataElements(0, null);
            int maxX = rectangle.x + rectangle.width, maxY = rectangle.y + rectangle.height;

            // channels values
            int srcA = 0, srcR = 0, srcG = 0, srcB = 0, dstA = 0, dstR = 0, dstG = 0, dstB = 0;

            // channels values
            int a = 0, r = 0, g = 0, b = 0, argb = 0;

            // blend settings
            int settingsFactor = settings.getFactor() & 0xff;

            for (int x = rectangle.x; x < maxX; x++) {
                for (int y = rectangle.y; y < maxY; y++) {
                    // channels
                    argb = srcModel.getRGB(src.getDataElements(x, y, srcData));
                    srcA = (argb >> 24) & 0xff;
                    srcR = (argb >> 16) & 0xff;
                    srcG = (argb >> 8) & 0xff;
                    srcB = (argb >> 0) & 0xff;

                    argb = dstModel.getRGB(dstIn.getDataElements(x, y, dstData));
                    dstA = (argb >> 24) & 0xff;
                    dstR = (argb >> 16) & 0xff;
                    dstG = (argb >> 8) & 0xff;
                    dstB = (argb >> 0) & 0xff;

                    // BLEND STARTS
                    if (settings.getMode() == 0) {
                        r = blendChannel(srcR, dstR, settingsFactor);
                        g = blendChannel(srcG, dstG, settingsFactor);
                        b = blendChannel(srcB, dstB, settingsFactor);
                        a = blendChannel(srcA, dstA, settingsFactor);
                    } else {
                        r = blendChannelAlpha(srcR, dstR, settingsFactor, srcA);
                        g = blendChannelAlpha(srcG, dstG, settingsFactor, srcA);
                        b = blendChannelAlpha(srcB, dstB, settingsFactor, srcA);
                        a = blendChannelAlpha(srcA, dstA, settingsFactor, srcA);
                    }
                    // BLEND ENDS

                    // update data
                    dstOut.setDataElements(x, y, dstModel.getDataElements((a << 24) + (r << 16) + (g << 8) + (b << 0), dstData));
                }
            }

        }

        // blends two channel values
        private int blendChannel(int valSrc, int valDst, int color) {
            // Linear interpolation with weight color/255, with the result truncated by the int
            // cast. Example: valSrc 200, valDst 100 and color 128 give 200*0.502 + 100*0.498 =
            // 150.2, stored as 150.
            int r = (int) (valSrc * (color / 255f) + valDst * (1 - (color / 255f)));
            if (r > 255) {
                r = 255;
            }

            return r;
        }

        // blends two channel values, weighting the destination by the source alpha
        private int blendChannelAlpha(int valSrc, int valDst, int color, int srcA) {
            // The two weights are independent here, so the sum can exceed 255 and is capped.
            // Example: color 255, srcA 0 and both values 200 give 400, written as 255. Another
            // example: 200 and 100 with color 255 and srcA 128 give 200 + 100*0.498 = 249.8,
            // truncated to 249.
            int r = (int) (valSrc * (color / 255f) + valDst * (1 - (srcA / 255f)));
            if (r > 255) {
                r = 255;
            }
            return r;
        }
    }
}
