/*
 * Combines source and destination by bitwise OR of their ARGB values within the overlap of the two
 * rasters. A destination with alpha 25 or less is instead replaced by white whose alpha is the
 * source's average brightness, so bright source pixels show strongly on empty areas and dark ones
 * barely at all. With the integer hint, sources below alpha 128 are skipped and visible
 * destinations get an opaque OR colour. Otherwise the OR colour is blended over the destination by
 * source alpha, and the brightness alpha is scaled by that alpha.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class OrComposite extends BaseCompositeContext {
    public OrComposite(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hint) {
        super(srcModel, dstModel, hint);
    }

    @Override
    public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut) {
        final Rectangle r = srcIn.getBounds().intersection(dstIn.getBounds());
        // Reusable one-pixel buffers; the loops decode and encode through them instead of
        // allocating per pixel.
        Object sours = sourceModel.getDataElements(0, null);
        Object destS = this.destinationModel.getDataElements(0, null);
        final int max_x = r.x + r.width;
        final int max_y = r.y + r.height;
        if (this.integerArithmetic) {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int alpha1 = s >> 24 & 0xFF;
                    // Only sources of alpha 128 and above are drawn; the rest leave the
                    // destination pixel as it was.
                    if (alpha1 >= 128) {
                        final int resultRgb;
                        int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                        final int alpha2 = d >> 24 & 0xFF;
                        if (alpha2 > 25) {
                            // Example: s 0xFF0000FF and d 0xFF00FF00 give 0xFF00FFFF. The OR with
                            // 0xFF000000 makes the result opaque whatever the input alphas.
                            resultRgb = (s | d | 0xFF000000);
                        } else {
                            // nearly transparent destination: white with alpha taken from source brightness
                            final int size = ((s & 0xFF0000) >> 16) + ((s & 0xFF00) >> 8) + (s & 0xFF);
                            final int avgBrightness = size / 3;
                            // avgBrightness is at most 255, so the mask leaves it unchanged.
                            // Example: source RGB 30, 60, 90 averages 60, giving 0x3CFFFFFF.
                            resultRgb = (((avgBrightness & 0xFF) << 24) | 0xFFFFFF);
                        }
                        dstOut.setDataElements(x, y,
                                this.destinationModel.getDataElements(resultRgb, destS));
                    }
                }
            }
        } else {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int alpha1 = s >> 24 & 0xFF;
                    if (alpha1 == 0) {
                        continue;
                    }
                    int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                    final int alpha2 = d >> 24 & 0xFF;
                    if (alpha2 > 25) {
                        // Only the colour bytes of combined are read; the source's own alpha1 is
                        // the blend weight.
                        final int combined = s | d;
                        final float fpsrcalpha = alpha1 / 255.0f;
                        final float fpsrcred = ((combined & 0xFF0000) >> 16) / 255.0f * fpsrcalpha;
                        final float fpsrcgrn = ((combined & 0xFF00) >> 8) / 255.0f * fpsrcalpha;
                        final float fpsrcblu = (combined & 0xFF) / 255.0f * fpsrcalpha;

                        final float fpdstalpha = alpha2 / 255.0f;
                        final float fpdstred = ((d & 0xFF0000) >> 16) / 255.0f * fpdstalpha;
                        final float fpdstgrn = ((d & 0xFF00) >> 8) / 255.0f * fpdstalpha;
                        final float fpdstblu = (d & 0xFF) / 255.0f * fpdstalpha;

                        final float am = 1.0f - fpsrcalpha;
                        // A nonzero alpha1 keeps fpresalpha positive, so the un-premultiplying
                        // divisions below have a nonzero divisor.
                        final float fpresalpha = fpsrcalpha + fpdstalpha * am;
                        final float fpresred = fpsrcred + fpdstred * am;
                        final float fpresgrn = fpsrcgrn + fpdstgrn * am;
                        final float fpresblu = fpsrcblu + fpdstblu * am;

                        final int resultRgb = ((Math.min(255, Math.round(fpresalpha * 255.0f)) << 24) +
                                (Math.min(255, Math.round(fpresred / fpresalpha * 255.0f)) << 16) +
                                (Math.min(255, Math.round(fpresgrn / fpresalpha * 255.0f)) << 8) +
                                (Math.min(255, Math.round(fpresblu / fpresalpha * 255.0f))));

                        dstOut.setDataElements(x, y,
                                this.destinationModel.getDataElements(resultRgb, destS));
                    } else {
                        final int size = ((s & 0xFF0000) >> 16) + ((s & 0xFF00) >> 8) + (s & 0xFF);
                        final int avgBrightness = size / 3;
                        // The shift binds looser than * and /, so the scaled alpha is computed
                        // first. Example: average 200 with alpha1 51 gives 200*51/255 = 40, so the
                        // result is 0x28FFFFFF.
                        final int resultRgb = (avgBrightness * alpha1 / 255 << 24) | 0xFFFFFF;
                        dstOut.setDataElements(x, y,
                                this.destinationModel.getDataElements(resultRgb, destS));
                    }
                }
            }
        }
    }
}
