/*
 * Paints the bitwise XOR of source and destination pixels over each pixel where the two rasters
 * overlap. Legacy mode, chosen by BlendContextBase from the hints, writes every overlapping pixel
 * with no alpha test. The other path skips faint or black sources and clears pixels where source
 * and destination match exactly. Otherwise it blends the XOR color onto the destination with
 * source-over alpha.
 */
package com.aspose.tasks.private_.blend;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class XorContext2 extends BlendContextBase {
    public XorContext2(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
        super(srcColorModel, dstColorModel, hints);
    }

    @Override public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
        // Only the overlap of the two rasters is visited, and the scratch element objects below
        // are reused for every pixel.
        Rectangle dstOutRect = src.getBounds().intersection(dstIn.getBounds());
        Object srcElem = srcModel.getDataElements(0, null);
        Object dstElem = dstModel.getDataElements(0, null);
        int maxX = dstOutRect.x + dstOutRect.width;
        int maxY = dstOutRect.y + dstOutRect.height;
        if (legacyMode) {
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    // The XOR includes the alpha bytes, so equal pixels give 0, which is written
                    // as fully transparent black; any other result is made opaque. For example,
                    // 0xFFFF0000 with 0xFF00FF00 gives 0x00FFFF00, then 0xFFFFFF00.
                    int rgb = si ^ di;
                    if (rgb != 0)
                        rgb |= 255 << 24;
                    dstOut.setDataElements(x, y, dstModel.getDataElements(rgb, dstElem));
                }
            }
        } else{
            for (int x = dstOutRect.x; x < maxX; x++) {
                for (int y = dstOutRect.y; y < maxY; y++) {
                    int si = srcModel.getRGB(src.getDataElements(x, y, srcElem));
                    int sa = (si >> 24) & 0xff;
                    // A source under half opacity, or with all color bytes zero, leaves the output
                    // pixel unwritten. The alpha test also keeps aoutf positive below.
                    if (sa < 128 || (si & 0xffffff) == 0)
                        continue;
                    int di = dstModel.getRGB(dstIn.getDataElements(x, y, dstElem));
                    int da = ((di >> 24) & 0xff);
                    // Compares the full ARGB values; a match writes 0, a fully transparent pixel.
                    if (si == di) {
                        dstOut.setDataElements(x, y, dstModel.getDataElements(0, dstElem));
                        continue;
                    }
                    // Only the color bytes of the XOR are used; the output alpha comes from sa and
                    // da.
                    int rgb = si ^ di;
                    // Src Over Dst
                    float sr = (rgb & 0x00ff0000) >> 16;
                    sr /= 255;
                    float sg = (rgb & 0x0000ff00) >> 8;
                    sg /= 255;
                    float sb = (rgb & 0x000000ff);
                    sb /= 255;
                    float dr = (di & 0x00ff0000) >> 16;
                    dr /= 255;
                    float dg = (di & 0x0000ff00) >> 8;
                    dg /= 255;
                    float db = (di & 0x000000ff);
                    db /= 255;
                    float a = sa;
                    a /= 255;
                    float ad = da;
                    ad /= 255;
                    float one_a = 1 - a;
                    // Source-over alpha with a of at least about 0.5, so the XOR color always gets
                    // at least half the weight in each channel.
                    float aoutf = a + ad * one_a;
                    int aout = Math.min(255, Math.round(aoutf * 255));
                    int rout = Math.min(255, Math.round((sr * a + dr * ad * one_a) / aoutf * 255));
                    int gout = Math.min(255, Math.round((sg * a + dg * ad * one_a) / aoutf * 255));
                    int bout = Math.min(255, Math.round((sb * a + db * ad * one_a) / aoutf * 255));
                    int dataElem = (aout << 24) + (rout << 16) + (gout << 8) + bout; // AccumulatedPixel
                    dstOut.setDataElements(x, y, dstModel.getDataElements(dataElem, dstElem));
                }
            }
        }
    }
}
