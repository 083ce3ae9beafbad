/*
 * Converts packed ARGB pixels into four bytes per pixel for a CMYK-mode PSD decoder over the given
 * image source. When both profile streams are supplied, the constructor builds an ICC colour
 * transform and each pixel goes through it; otherwise a plain arithmetic RGB-to-CMYK formula is
 * used. Either way each ink amount is written as 255 minus its scaled value, so no ink gives 255
 * and full ink gives 0.
 */
package com.belvovio.metadata.internal.color.psd.internal.id;

import com.belvovio.metadata.internal.imaging.formats.psd.ColorModes;
import com.belvovio.metadata.internal.imaging.formats.psd.ImageSource;
import com.belvovio.metadata.internal.c.a.psd.internal.imagedata.PsdDecoder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.conversion.ByteRounder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.exceptions.Holder;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.icc.ColorTransform;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.profiles.BitOrFunction;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.formats.psd.system.io.Stream2;

public class IccCmykConverter extends PsdDecoder {

    /**
     * Null when either profile stream was null; decodeIndexedRows uses that to choose the
     * conversion path.
     */
    private final ColorTransform cmykTransform;

    public IccCmykConverter(ImageSource image, Stream2 source, Stream2 target) {
        delegate = image;
        header = ColorModes.cmyk();

        ColorTransform transform = null;
        if (null != source && null != target) {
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

        cmykTransform = transform;
    }

    @Override
    protected byte[] decodeIndexedRows(int[] data) {
        if (null != cmykTransform) {
            return convertWithProfile(data, cmykTransform);
        }

        return convertWithoutProfile(data);
    }

    private byte[] convertWithProfile(int[] data, ColorTransform transform) {
        byte[] dst = new byte[data.length * 4];
        int idx = 0;

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < data.length; i++) {
            int argb = data[i];
            // The mask makes the channel an unsigned 0..255 value before it is scaled into 0..1
            // for the transform.
            rgb[0] = (byte)(argb >> 16 & 0xff) & 0xff;
            rgb[0] /= 255D;

            rgb[1] = (byte)(argb >> 8 & 0xff) & 0xff;
            rgb[1] /= 255D;

            rgb[2] = (byte)(argb & 0xff) & 0xff;
            rgb[2] /= 255D;

            transform.transform(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // Ink amounts are scaled to 0..255, inverted and clamped before rounding to a byte, so
            // out-of-range transform output cannot wrap.
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - c), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - m), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - y), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - k), 0, 255));
        }

        return dst;
    }

    private byte[] convertWithoutProfile(int[] data) {
        byte[] dst = new byte[data.length * 4];
        int idx = 0;

        for (int i = 0; i < data.length; i++) {
            int argb = data[i];
            double r = (byte)(argb >> 16 & 0xff) & 0xff;
            r /= 255D;

            double g = (byte)(argb >> 8 & 0xff) & 0xff;
            g /= 255D;

            double b = (byte)(argb & 0xff) & 0xff;
            b /= 255D;

            // K is one minus the brightest channel; for orange (1, 0.5, 0) k is 0 and c, m, y are
            // 0, 0.5, 1, giving bytes 255, about 128, 0, 255.
            double k = 1 - MathHelper.max(b, MathHelper.max(r, g));
            double c, m, y;
            // Near-black pixels skip the division, since 1 - k would be close to zero; pure black
            // thus becomes bytes 255, 255, 255, 0.
            if (MathHelper.abs(k - 1) < 0.001) {
                c = 0;
                m = 0;
                y = 0;
            } else {
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - c), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - m), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - y), 0, 255));
            dst[idx++] = ByteRounder.toByte(clamp(255 * (1 - k), 0, 255));
        }

        return dst;
    }

    /**
     * A value below min returns min; otherwise the value is capped at max.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }

        return MathHelper.min(value, max);
    }
}
