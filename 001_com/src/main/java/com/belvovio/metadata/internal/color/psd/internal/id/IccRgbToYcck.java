/*
 * Produces four bytes per pixel for a YCCK-mode PSD decoder. Each ARGB pixel is sent through an
 * ICC transform from an RGB profile to a CMYK profile. The inverted C, M and Y are then treated as
 * R, G and B and converted to YCbCr, while K is kept. Every output byte is stored as 255 minus its
 * clamped value.
 */
package com.belvovio.metadata.internal.color.psd.internal.id;

import com.belvovio.metadata.internal.imaging.formats.psd.ColorModes;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imagedata.PsdDecoder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteRounder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.Holder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.icc.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.profiles.BitOrFunction;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class IccRgbToYcck extends PsdDecoder {

    private final ColorTransform transform;

    public IccRgbToYcck(ImageSource image, Stream2 source, Stream2 target) {
        delegate = image;
        header = ColorModes.ycck();

        // Unlike IccCmykConverter, this class always builds the transform, and profiles are added
        // source first, target second.
        transform = new ColorTransform();
        try {
            transform.addProfile(source);
        } catch (Holder ex) {
            transform.addProfile(BitOrFunction.defaultRgbProfile().getStream());
        }

        try {
            transform.addProfile(target);
        } catch (Holder ex) {
            transform.addProfile(BitOrFunction.defaultCmykProfile().getStream());
        }
    }

    @Override
    protected byte[] decodeIndexedRows(int[] data) {
        byte[] dst = new byte[data.length * 4];
        int idx = 0;

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < data.length; i++) {
            int argb = data[i];
            rgb[0] = (argb >> 16 & 0xff) / 255D;
            rgb[1] = (argb >> 8 & 0xff) / 255D;
            rgb[2] = (argb & 0xff) / 255D;

            transform.transform(rgb, cmyk);
            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            c *= 255;
            m *= 255;
            y *= 255;
            k *= 255;

            // C, M and Y are inverted here, so no ink becomes 255; K stays as an ink amount and is
            // inverted only when written.
            c = 255 - clamp(c, 0, 255);
            m = 255 - clamp(m, 0, 255);
            y = 255 - clamp(y, 0, 255);

            // RGB To YCbCr conversion.
            double luma = c * 0.299 + m * 0.587 + y * 0.114;
            double cb = 128 - 0.16874 * c - 0.33126 * m + 0.5 * y;
            double cr = 128 + 0.5 * c - 0.41869 * m - 0.08131 * y;

            // Example: all-zero ink gives c = m = y = 255, luma near 255, and cb and cr of 128, so
            // the bytes are near 0, 127, 127 and 255.
            dst[idx] = ByteRounder.toByte(255 - clamp(luma, 0, 255));        // Y
            dst[idx + 1] = ByteRounder.toByte(255 - clamp(cb, 0, 255));      // Cb
            dst[idx + 2] = ByteRounder.toByte(255 - clamp(cr, 0, 255));      // Cr
            dst[idx + 3] = ByteRounder.toByte(255 - clamp(k, 0, 255));       // K

            idx += 4;
        }

        return dst;
    }

    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }

        return value;
    }
}
