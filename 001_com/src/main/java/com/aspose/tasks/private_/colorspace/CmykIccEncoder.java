/*
 * Converts packed RGB pixels to CMYK through an ICC transform and writes each pixel as four bytes
 * in the YCCK pixel format. The constructor always builds the transform, adding the source profile
 * and then the destination profile, and it uses a registry default for any profile that throws
 * ProfileException. encode inverts C, M and Y, applies the RGB-to-YCbCr weights to them, and then
 * inverts all four outputs, K included.
 */
package com.aspose.tasks.private_.colorspace;

import com.aspose.tasks.private_.conversion.Converter;
import com.aspose.tasks.private_.errors.ProfileException;
import com.aspose.tasks.private_.icc.IccTransform;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.jpeg4.LayoutOptions;
import com.aspose.tasks.private_.profile.ColorProfile;
import com.aspose.tasks.private_.sink.PixelSink;

/**
 * Converts RGB to CMYK using ICC profiles and encodes the result as inverted YCCK
 */
public class CmykIccEncoder extends LayoutOptions {

    /**
     * This is set in the constructor and reassigned nowhere, so encode has no path without a
     * transform.
     */
    private final IccTransform transform;

    public CmykIccEncoder(PixelSink pixelSink, ColorProfile customProfile, ColorProfile destinationProfile) {
        super();

        this.pixelSink = pixelSink;
        this.pixelFormat = PixelFormat2.ycck();

        transform = new IccTransform();

        try {
            transform.addProfile(customProfile);
        } catch (ProfileException e) {
            transform.addProfile(ColorSpaceRegistry.defaultSourceProfile().toColorProfile());
        }
        try {
            transform.addProfile(destinationProfile);
        } catch (ProfileException e) {
            transform.addProfile(ColorSpaceRegistry.defaultDestinationProfile().toColorProfile());
        }
    }


    @Override
    protected byte[] encode(int[] pixels) {
        int l = 0;
        byte[] res = new byte[pixels.length * 4];

        double[] cmyk = new double[4];
        double y, cb, cr;
        double c, m, ey, k;

        for (int p : pixels) {
            // A new rgb array is made for each pixel, while cmyk is reused across pixels.
            double[] rgb = {
                    ((byte) (p >> 16 & 0xFF) & 0xff) / 255d,
                    ((byte) (p >> 8 & 0xFF) & 0xff) / 255d,
                    ((byte) (p & 0xFF) & 0xff) / 255d };

            transform.transform(rgb, cmyk);

            c = cmyk[0] * 255;
            m = cmyk[1] * 255;
            ey = cmyk[2] * 255;
            k = cmyk[3] * 255;

            // Only C, M and Y are turned into 255-minus-ink values here; K keeps its ink value
            // until the final inversion.
            c = 255 - clamp(c, 0, 255);
            m = 255 - clamp(m, 0, 255);
            ey = 255 - clamp(ey, 0, 255);

            // For example, if the transform returns c=m=y=0 and k=0.5, then c, m and ey all become
            // 255. That gives y=255 and cb=cr=128, because each chroma row's weights sum to 0, and
            // k=127.5.
            y = c * 0.299 + m * 0.587 + ey * 0.114;
            cb = 128 - 0.16874 * c - 0.33126 * m + 0.5 * ey;
            cr = 128 + 0.5 * c - 0.41869 * m - 0.08131 * ey;

            // Every output is inverted. For the example above this gives 0, 127, 127 and about
            // 127.
            res[l++] = Converter.toByte(255 - clamp(y, 0, 255), 14);
            res[l++] = Converter.toByte(255 - clamp(cb, 0, 255), 14);
            res[l++] = Converter.toByte(255 - clamp(cr, 0, 255), 14);
            res[l++] = Converter.toByte(255 - clamp(k, 0, 255), 14);
        }

        return res;
    }

    /**
     * A NaN is returned unchanged, because neither comparison is true for it.
     */
    private static double clamp(final double val, final double min, final double max) {
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }
}
