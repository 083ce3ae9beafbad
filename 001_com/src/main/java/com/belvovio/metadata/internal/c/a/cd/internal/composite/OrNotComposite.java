/*
 * Combines the source color with the inverted destination color using bitwise OR, over the overlap
 * of the two rasters. As in the OR composite, a destination alpha above 25 selects the logical
 * result. That result is written opaque when the inherited premultiplied flag is set, and
 * source-over blended otherwise. A nearly transparent destination instead receives a white pixel
 * whose alpha is the source's gray level. Source alpha below 128 (premultiplied) or equal to 0
 * (otherwise) leaves the output pixel unwritten.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.composite;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A composite operation that writes the source ORed with the inverted
 * destination; over a nearly transparent destination it writes a white
 * pixel whose alpha is the source's gray level.
 */
public final class OrNotComposite extends CompositeBase {
    public OrNotComposite(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        Rectangle roi = src.getBounds().intersection(dstIn.getBounds());

        // Scratch arrays are reused for every pixel; getRGB consumes bPixel before it is reused
        // for the encoded result.
        Object pixel = this.srcColorModel.getDataElements(0, null);
        Object bPixel = this.dstColorModel.getDataElements(0, null);

        int maxX = roi.x + roi.width;
        int maxY = roi.y + roi.height;

        if (this.premultiplied) {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    if (a >= 128) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        int bgA = (bg >> 24) & 0xff;
                        int result;
                        if (bgA > 25) {
                            // Example: opaque black 0xFF000000 over opaque red 0xFFFF0000 gives
                            // ~bg = 0x0000FFFF, and the OR is 0xFF00FFFF, which is cyan.
                            result = fg | ~bg;
                        } else {
                            int bw = ((fg & 0xff0000) >> 16) + ((fg & 0xff00) >> 8) + ((fg & 0xff));
                            bw /= 3;
                            result = (bw << 24) | 0xffffff;
                        }

                        // Alpha is forced to 0xff only on the logical path; the gray path keeps
                        // the gray level as its alpha.
                        dstOut.setDataElements(x, y, dstColorModel.getDataElements(bgA > 25 ? result | 0xff000000 : result, bPixel));
                    }
                }
            }
        } else {
            for (int x = roi.x; x < maxX; x++) {
                for (int y = roi.y; y < maxY; y++) {
                    int fg = srcColorModel.getRGB(src.getDataElements(x, y, pixel));
                    int a = (fg >> 24) & 0xff;
                    if (a != 0) {
                        int bg = dstColorModel.getRGB(dstIn.getDataElements(x, y, bPixel));
                        int bgA = (bg >> 24) & 0xff;
                        // A destination alpha above 25 takes the blended logical path; otherwise
                        // the pixel takes the gray path below.
                        if (bgA > 25) {
                            int result = fg | ~bg;

                            float fgA = (float) a / 255.0f;
                            float fgR = (float) ((result & 0xff0000) >> 16) / 255.0f * fgA;
                            float fgG = (float) ((result & 0xff00) >> 8) / 255.0f * fgA;
                            float fgB = (float) (result & 0xff) / 255.0f * fgA;

                            float bga = (float) bgA / 255.0f;
                            float bgr = (float) ((bg & 0xff0000) >> 16) / 255.0f * bga;
                            float bgg = (float) ((bg & 0xff00) >> 8) / 255.0f * bga;
                            float bgb = (float) (bg & 0xff) / 255.0f * bga;

                            float sr = 1.0f - fgA;
                            // compA is positive because a is nonzero, so the divisions below are
                            // defined.
                            float compA = fgA + bga * sr;

                            result = (Math.min(0xff, Math.round(compA * 255.0f)) << 24) +
                                    (Math.min(0xff, Math.round((fgR + bgr * sr) / compA * 255.0f)) << 16) +
                                    (Math.min(0xff, Math.round((fgG + bgg * sr) / compA * 255.0f)) << 8) +
                                    Math.min(0xff, Math.round((fgB + bgb * sr) / compA * 255.0f));

                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                        } else {
                            // This is the mean of the three channels, truncated by integer
                            // division. Opaque black gives 0, and therefore a fully transparent
                            // white.
                            int bw = ((fg & 0xff0000) >> 16) + ((fg & 0xff00) >> 8) + ((fg & 0xff));
                            bw /= 3;
                            // Scaling by a/255 fades the gray alpha along with the source alpha;
                            // with a = 255 the gray level is unchanged.
                            bw = (bw * a) / 255;
                            int result = (bw << 24) | 0xffffff;
                            dstOut.setDataElements(x, y, dstColorModel.getDataElements(result, bPixel));
                        }
                    }
                }

            }

        }
    }
}
