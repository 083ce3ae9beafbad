/*
 * Blends each source pixel into the destination by computing ~src | dst on every colour channel.
 * It visits the overlap of the two rasters column by column, reads each pixel through its colour
 * model as a packed ARGB int, and writes the result back through the destination colour model. The
 * inherited hintFlag chooses between two paths: an opaque path for source alpha of 128 and up, and
 * an alpha-weighted source-over path for any nonzero source alpha.
 */
package com.belvovio.metadata.internal.c.a.i.internal.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ImplyComposite extends AbstractBlendContext {
    public ImplyComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of the two rasters is processed; when they do not overlap, the width or
        // height is not positive and both loops run zero times.
        Rectangle rectangle = src.getBounds().intersection(dstIn.getBounds());
        // Each colour model gets one pixel buffer in its own transfer type, allocated once and
        // reused by every getDataElements call below, so no array is created per pixel.
        Object oPixelSrc = srcColorModel.getDataElements(0, null);
        Object oPixelDst = dstColorModel.getDataElements(0, null);

        int maxX = rectangle.x + rectangle.width;
        int maxY = rectangle.y + rectangle.height;

        int srcARGB;
        int dstARGB;
        if (hintFlag) {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    // A source pixel with alpha under 128 is skipped, so dstOut keeps whatever it
                    // already holds at that position.
                    if (((srcARGB >> 24) & 0xff) >= 128) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));

                        int result;
                        // A destination alpha above 25 gives an opaque ~src | dst colour; for
                        // example, red 0xFF0000 onto green 0x00FF00 gives 0x00FFFF | 0x00FF00 =
                        // 0x00FFFF, which is cyan.
                        if (((dstARGB >> 24) & 0xff) > 25)
                            result = 0xFF000000 | (~srcARGB | dstARGB);
                        else {
                            // Averages the source R, G and B and inverts the result into a byte;
                            // for pure red the average is 255 / 3 = 85, and 0xFF & ~85 = 170.
                            result = 0xFF & ~((((srcARGB & 0xff0000) >> 16) + ((srcARGB & 0x00ff00) >> 8) + (srcARGB & 0x0000ff)) / 3);
                            // The inverted average becomes the alpha byte over white RGB, so a red
                            // source gives 0xAAFFFFFF.
                            result = 0xFFFFFF | result << 24;
                        }

                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                    }
                }
        } else {
            for (int x = rectangle.x; x < maxX; x++)
                for (int y = rectangle.y; y < maxY; y++) {
                    srcARGB = srcColorModel.getRGB(src.getDataElements(x, y, oPixelSrc));
                    int aS = (srcARGB >> 24) & 0xFF;
                    // Only alpha 0 is skipped here; a positive aS also keeps dA at or above xaS,
                    // so the later divisions by dA never divide by zero.
                    if (aS != 0) {
                        dstARGB = dstColorModel.getRGB(dstIn.getDataElements(x, y, oPixelDst));
                        int aD = (dstARGB >> 24) & 0xFF;

                        if (aD > 25) {
                            // Only the RGB bytes of this value are used; the source alpha aS
                            // weights it instead of its own alpha byte.
                            int result = ~srcARGB | dstARGB;

                            // Channels are scaled to 0..1 and premultiplied by their pixel's alpha
                            // before compositing.
                            float xaS = aS / 255f;
                            int rS = (result & 0xFF0000) >> 16;
                            float Rs = xaS * (rS / 255f);
                            int gS = (result & 0x00FF00) >> 8;
                            float Gs = xaS * (gS / 255f);
                            int bS = result & 0x0000FF;
                            float Bs = xaS * (bS / 255f);

                            float xaD = aD / 255f;
                            int rD = (dstARGB & 0xFF0000) >> 16;
                            float Rd = xaD * (rD / 255f);
                            int gD = (dstARGB & 0x00FF00) >> 8;
                            float Gd = xaD * (gD / 255f);
                            int bD = dstARGB & 0x0000FF;
                            float Bd = xaD * (bD / 255f);

                            // Porter-Duff source-over on premultiplied values: colour is Cs + Cd(1
                            // - as) and alpha is as + ad(1 - as); for example, as = 0.5 and ad = 1
                            // give dA = 1.
                            float dR = Rs + Rd * (1f - xaS);
                            float dG = Gs + Gd * (1f - xaS);
                            float dB = Bs + Bd * (1f - xaS);
                            float dA = xaS + xaD * (1f - xaS);
                            int outA = Math.min(255, Math.round(dA * 255f));
                            // Dividing by dA turns the colour back into straight colour, and
                            // Math.min caps any rounding overshoot at 255.
                            int outR = Math.min(255, Math.round(255f * (dR / dA)));
                            int outG = Math.min(255, Math.round(255f * (dG / dA)));
                            int outB = Math.min(255, Math.round(255f * (dB / dA)));
                            int outARGB = (outA << 24) | (outR << 16) | (outG << 8) | outB;

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(outARGB, oPixelDst));
                        } else {
                            int result = 0xFF & ~((((srcARGB & 0xff0000) >> 16) + ((srcARGB & 0x00ff00) >> 8) + (srcARGB & 0x0000ff)) / 3);
                            // Scales the inverted-average alpha by the source alpha; for example,
                            // 170 * 128 / 255 = 85 with integer division.
                            result = result * aS / 255;
                            result = 0xFFFFFF | result << 24;

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, oPixelDst));
                        }
                    }
                }
        }
    }
}
