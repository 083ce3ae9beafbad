/*
 * Turns packed RGB pixels into four CMYK bytes each, stored inverted so that zero ink is written
 * as 255. When both profile streams are given, the constructor builds a color transform from the
 * source profile to the destination profile, and every row goes through it; otherwise a fixed
 * formula based on the brightest channel is used. The choice is made once, when the final
 * transform field is set, and is read on each convertIndexed call.
 */
package com.belvovio.metadata.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.BitUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.PixelRowSink;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.colormanagement.ColorTransformer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.colormanagement.Holder;
import com.belvovio.metadata.internal.jpeg3.JpegEncoder;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.math.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.numeric.ColorMath;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.raster.ClipShape;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.Stream2;

public class ProfiledCmykConverter extends JpegEncoder {

    private final ColorTransformer transform;

    public ProfiledCmykConverter(PixelRowSink sink, Stream2 src, Stream2 dst) {
        delegate = sink;
        pixelFormat = BitUtils.cmykFormat();

        ColorTransformer t = null;
        // If either stream is null, no transform is built, and conversion falls to
        // convertAnalytic.
        if (src != null && dst != null) {
            t = new ColorTransformer();
            // a profile that fails to load is replaced by the built-in default
            try { t.addProfile(src); } catch (Holder ex) { t.addProfile(ClipShape.defaultRgbProfile().toStream()); }
            try { t.addProfile(dst); } catch (Holder ex) { t.addProfile(ClipShape.defaultCmykProfile().toStream()); }
        }
        transform = t;
    }

    @Override protected byte[] convertIndexed(int[] indexed) {
        if (transform != null) return convertProfiled(indexed, transform);
        return convertAnalytic(indexed);
    }

    private static byte[] convertProfiled(int[] indexed, ColorTransformer transform) {
        byte[] d = new byte[indexed.length * 4];
        int di = 0;
        double[] src = new double[3];
        double[] dst = new double[4];

        for (int pixel : indexed) {
            // The masks leave each channel in 0..255, which is then scaled to 0..1 as input to the
            // transform.
            src[0] = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            src[1] = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            src[2] = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;
            transform.transform(src, dst);
            // The transform yields four values near 0..1; each is inverted and scaled to 0..255,
            // and clamping holds the result in that range before it is narrowed to a byte.
            double c = clampChannel(255.0 * (1.0 - dst[0]));
            double m = clampChannel(255.0 * (1.0 - dst[1]));
            double y = clampChannel(255.0 * (1.0 - dst[2]));
            double k = clampChannel(255.0 * (1.0 - dst[3]));
            d[di++] = ColorMath.toByte(c);
            d[di++] = ColorMath.toByte(m);
            d[di++] = ColorMath.toByte(y);
            d[di++] = ColorMath.toByte(k);
        }
        return d;
    }

    private static byte[] convertAnalytic(int[] indexed) {
        byte[] d = new byte[indexed.length * 4];
        int di = 0;

        for (int pixel : indexed) {
            double r = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            double g = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            double b = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;

            // Black is one minus the brightest channel, and cyan, magenta and yellow are what
            // remains after black, divided by 1 − k; for pure red (1, 0, 0), k = 0, c = 0 and m =
            // y = 1, which are written as 255, 0, 0, 255.
            double maxRGB = MathUtils.max(b, MathUtils.max(r, g));
            double k = 1.0 - maxRGB;
            double c, m, y;

            // When k is near 1 the pixel is black and 1 − k is near zero, so the division is
            // skipped; pure black is written as 255, 255, 255, 0.
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            c = clampChannel(255.0 * (1.0 - c));
            m = clampChannel(255.0 * (1.0 - m));
            y = clampChannel(255.0 * (1.0 - y));
            k = clampChannel(255.0 * (1.0 - k));

            d[di++] = ColorMath.toByte(c);
            d[di++] = ColorMath.toByte(m);
            d[di++] = ColorMath.toByte(y);
            d[di++] = ColorMath.toByte(k);
        }
        return d;
    }

    private static double clampChannel(double value) {
        return value < 0.0 ? 0.0 : MathUtils.min(value, 255.0);
    }

}
