/*
 * Writes the bitwise XOR of source and destination ARGB values over the overlap of the two
 * rasters. With the integer hint, every pixel is processed regardless of source alpha, and any
 * nonzero XOR is made opaque. Otherwise, sources below half opacity or with black colour pass the
 * destination through unchanged, and an exact match clears the pixel. All other pixels blend the
 * XOR colour over the destination by source alpha.
 */
package com.belvovio.metadata.internal.composite2;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorComposite extends BaseCompositeContext {
    public XorComposite(final ColorModel srcModel, final ColorModel dstModel, final RenderingHints hint) {
        super(srcModel, dstModel, hint);
    }

    @Override
    public void compose(final Raster srcIn, final Raster dstIn, final WritableRaster dstOut) {
        final Rectangle r = srcIn.getBounds().intersection(dstIn.getBounds());
        Object sours = sourceModel.getDataElements(0, null);
        Object destS = this.destinationModel.getDataElements(0, null);
        final int max_x = r.x + r.width;
        final int max_y = r.y + r.height;
        if (this.integerArithmetic) {
            for (int x = r.x; x < max_x; ++x) {
                for (int y = r.y; y < max_y; ++y) {
                    final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                    final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                    // Alpha bytes XOR as well, so two opaque inputs cancel to alpha 0; hence the
                    // forced alpha. Example: s 0xFF00FF00 and d 0xFF00FFFF give 0x000000FF,
                    // written as opaque blue 0xFF0000FF. Equal inputs stay 0 and are written as
                    // ARGB 0.
                    int resultRgb = (s ^ d);
                    if (resultRgb != 0) resultRgb |= 0xFF000000;
                    dstOut.setDataElements(x, y,
                            this.destinationModel.getDataElements(resultRgb, destS));
                }
            }
            return;
        }
        for (int x = r.x; x < max_x; ++x) {
            for (int y = r.y; y < max_y; ++y) {
                final int s = sourceModel.getRGB(srcIn.getDataElements(x, y, sours));
                final int alpha1 = s >> 24 & 0xFF;
                if (alpha1 < 128 || (s & 0xFFFFFF) == 0x0) {
                    // Copies the destination's raw data elements straight to dstOut without
                    // converting through ARGB. This keeps the pixel as it was even when dstOut is
                    // a different raster from dstIn.
                    dstOut.setDataElements(x, y, dstIn.getDataElements(x, y, destS));
                    continue;
                }
                final int d = destinationModel.getRGB(dstIn.getDataElements(x, y, destS));
                final int alpha2 = d >> 24 & 0xFF;
                // Compares all four bytes; equal pixels are written as the destination model's
                // encoding of ARGB 0.
                if (s == d) {
                    dstOut.setDataElements(x, y, this.destinationModel.getDataElements(0, destS));
                } else {
                    int resultRgb = (s ^ d);
                    // alpha1 is at least 128 here, so fpsrcalpha is about 0.502 or more and
                    // fpresalpha is never zero in the divisions below.
                    final float fpsrcalpha = alpha1 / 255.0f;
                    final float fpsrcred = ((resultRgb & 0xFF0000) >> 16) / 255.0f * fpsrcalpha;
                    final float fpsrcgrn = ((resultRgb & 0xFF00) >> 8) / 255.0f * fpsrcalpha;
                    final float fpsrcblu = (resultRgb & 0xFF) / 255.0f * fpsrcalpha;
                    final float fpdstalpha = alpha2 / 255.0f;
                    final float fpdstred = ((d & 0xFF0000) >> 16) / 255.0f * fpdstalpha;
                    final float fpdstgrn = ((d & 0xFF00) >> 8) / 255.0f * fpdstalpha;
                    final float fpdstblu = (d & 0xFF) / 255.0f * fpdstalpha;
                    final float am = 1.0f - fpsrcalpha;
                    final float fpresalpha = fpsrcalpha + fpdstalpha * am;
                    final float fpresred = fpsrcred + fpdstred * am;
                    final float fpresgrn = fpsrcgrn + fpdstgrn * am;
                    final float fpresblu = fpsrcblu + fpdstblu * am;
                    resultRgb = ((Math.min(255, Math.round(fpresalpha * 255.0f)) << 24) +
                            (Math.min(255, Math.round(fpresred / fpresalpha * 255.0f)) << 16) +
                            (Math.min(255, Math.round(fpresgrn / fpresalpha * 255.0f)) << 8) +
                            (Math.min(255, Math.round(fpresblu / fpresalpha * 255.0f))));
                    dstOut.setDataElements(x, y,
                            this.destinationModel.getDataElements(resultRgb, destS));
                }
            }
        }
    }
}
