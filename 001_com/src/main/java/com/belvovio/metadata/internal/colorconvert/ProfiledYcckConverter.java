/*
 * Produces four YCCK bytes per packed RGB pixel. A profile transform maps RGB to CMYK, and the C,
 * M and Y results are inverted into RGB-like values. Those values are converted to luma and chroma
 * with the 0.299/0.587/0.114 weights, and every output byte is stored as 255 minus its value.
 * Unlike the CMYK converter, this one always builds the transform, so every pixel goes through the
 * profiles.
 */
package com.belvovio.metadata.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.imaging.core.BitUtils;
import com.belvovio.metadata.internal.shaded.imaging.core.PixelRowSink;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.colormanagement.ColorTransformer;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.colormanagement.Holder;
import com.belvovio.metadata.internal.jpeg3.JpegEncoder;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.numeric.ColorMath;
import com.belvovio.metadata.internal.shaded.imaging.core.internal.raster.ClipShape;
import com.belvovio.metadata.internal.shaded.imaging.core.system.io.Stream2;

public class ProfiledYcckConverter extends JpegEncoder {

    private final ColorTransformer profileTransform;

    public ProfiledYcckConverter(PixelRowSink sink, Stream2 srcProfile, Stream2 dstProfile) {
        delegate = sink;
        pixelFormat = BitUtils.ycckFormat();
        profileTransform = new ColorTransformer();
        // a profile that fails to load is replaced by the built-in default
        try { profileTransform.addProfile(srcProfile); } catch (Holder ex) { profileTransform.addProfile(ClipShape.defaultRgbProfile().toStream()); }
        try { profileTransform.addProfile(dstProfile); } catch (Holder ex) { profileTransform.addProfile(ClipShape.defaultCmykProfile().toStream()); }
    }

    @Override protected byte[] convertIndexed(int[] indexed) {
        byte[] d = new byte[indexed.length * 4];
        int di = 0;
        double[] src = new double[3];
        double[] dst = new double[4];

        for (int i = 0; i < indexed.length; i++) {
            int pixel = indexed[i];
            src[0] = (pixel >> 16 & 255) / 255.0;
            src[1] = (pixel >> 8 & 255) / 255.0;
            src[2] = (pixel & 255) / 255.0;
            profileTransform.transform(src, dst);

            // Transform outputs near 0..1 are scaled to 0..255; C, M and Y are clamped and
            // inverted before the color-space step, while K is only clamped when it is written.
            double c = dst[0] * 255.0;
            double m = dst[1] * 255.0;
            double y = dst[2] * 255.0;
            double k = dst[3] * 255.0;
            c = 255.0 - clampRange(c, 0.0, 255.0);
            m = 255.0 - clampRange(m, 0.0, 255.0);
            y = 255.0 - clampRange(y, 0.0, 255.0);

            // Chroma carries a bias of 128; with dst all zero, c = m = y = 255 gives yy = 255 and
            // cb = cr = 128, and with k = 0 the bytes written are 0, 127, 127, 255.
            double yy =      c * 0.299000 + m * 0.587000 + y * 0.114000;
            double cb = 128.0 - c * 0.168740 - m * 0.331260 + y * 0.500000;
            double cr = 128.0 + c * 0.500000 - m * 0.418690 - y * 0.081310;

            d[di    ] = ColorMath.toByte(255.0 - clampRange(yy, 0.0, 255.0));
            d[di + 1] = ColorMath.toByte(255.0 - clampRange(cb, 0.0, 255.0));
            d[di + 2] = ColorMath.toByte(255.0 - clampRange(cr, 0.0, 255.0));
            d[di + 3] = ColorMath.toByte(255.0 - clampRange(k, 0.0, 255.0));
            di += 4;
        }
        return d;
    }

    /**
     * Returns value bounded to [min, max]; a NaN passes through unchanged because both comparisons
     * are false.
     */
    private static double clampRange(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
