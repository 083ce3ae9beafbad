/*
 * Converts RGB pixels into four-byte YCCK pixels through a color transform built from two profile
 * streams. The constructor loads the first stream and then the second into one ColorTransform. If
 * either load throws ColorProfileException, a default profile from ColorTables is loaded for that
 * stream instead. convertRow handles interleaved three-byte rows and toBytes handles packed int
 * pixels, and both apply the same per-pixel math after the transform: scale, invert, clamp, take
 * YCbCr, and invert again.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorexceptions.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorexceptions.ColorSpaceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorTables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class DxfTableCollection extends ColorConverter {

    public static final int VALUE_0X10 = 16;
    public static final int VALUE_0X500 = 1280;
    public static final int VALUE_0X700 = 1792;
    public static final int VALUE_0X200 = 512;
    public static final int VALUE_0X800000 = 8388608;
    public static final int VALUE_0X400 = 1024;
    public static final int VALUE_0X600 = 1536;
    public static final int VALUE_0X100 = 256;
    public static final int VALUE_0X8000 = 32768;
    public static final int VALUE_0X300 = 768;
    public static final int SECOND_VALUE_0X500 = 1280;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_0X800 = 2048;

    /**
     * Loaded once by the constructor with two profiles in argument order, then used for every
     * pixel by both conversion methods.
     */
    private final ColorTransform transform;

    /**
     * Sets the inherited pixel processor and the YCCK output format first. A failed load only
     * replaces that one stream with its default, so the other stream is still loaded.
     */
    public DxfTableCollection(BytePixelProcessor delegate, DataStream profile, DataStream tableCollection) {
        this.pixelProcessor = delegate;
        pixelFormat = PixelFormat2.getYcck();
        transform = new ColorTransform();
        try {
            transform.loadProfile(profile);
        } catch (ColorProfileException e) {
            transform.loadProfile(ColorTables.getDefaultCmykProfile().toStream());
        }
        try {
            transform.loadProfile(tableCollection);
        } catch (ColorProfileException e) {
            transform.loadProfile(ColorTables.getDefaultRgbProfile().toStream());
        }
    }

    /**
     * Each three source bytes become four destination bytes, so destRow needs srcRow.length / 3 *
     * 4 bytes; destIndex advances by four while srcIndex advances by three.
     */
    @Override
    protected void convertRow(byte[] srcRow, byte[] destRow) {
        if (srcRow.length % 3 != 0 && destRow.length % 4 != 0) {
            throw new ColorSpaceException();
        }
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int srcIndex = 0, destIndex = 0; srcIndex < srcRow.length; srcIndex += 3) {
            // The 0xFF mask reads the signed byte as 0..255 before dividing, so byte -1 becomes
            // 1.0.
            rgb[0] = (srcRow[srcIndex] & 0xFF) / 255.0;
            rgb[1] = (srcRow[srcIndex + 1] & 0xFF) / 255.0;
            rgb[2] = (srcRow[srcIndex + 2] & 0xFF) / 255.0;
            transform.convert(rgb, cmyk);
            cmyk[0] *= 255;
            cmyk[1] *= 255;
            cmyk[2] *= 255;
            cmyk[3] *= 255;
            // Only C, M and Y are inverted; K stays as scaled. All four channels are then clamped
            // in case the transform returned values outside 0..1.
            cmyk[0] = 255 - cmyk[0];
            cmyk[1] = 255 - cmyk[1];
            cmyk[2] = 255 - cmyk[2];
            cmyk[0] = clamp(cmyk[0], 0, 255);
            cmyk[1] = clamp(cmyk[1], 0, 255);
            cmyk[2] = clamp(cmyk[2], 0, 255);
            cmyk[3] = clamp(cmyk[3], 0, 255);
            // YCbCr of the inverted C, M and Y channels, written inverted together with K
            double y = 0.299 * cmyk[0] + 0.587 * cmyk[1] + 0.114 * cmyk[2];
            double cb = 128 - 0.16874 * cmyk[0] - 0.33126 * cmyk[1] + 0.5 * cmyk[2];
            double cr = 128 + 0.5 * cmyk[0] - 0.41869 * cmyk[1] - 0.08131 * cmyk[2];
            // Example: inverted C, M and Y all at 255 give y = 255 and cb = cr = 128, because each
            // chroma weight set sums to zero. After inversion the bytes are 0, 127 and 127, and a
            // K of 0 is written as 255.
            y = 255 - clamp(y, 0, 255);
            cb = 255 - clamp(cb, 0, 255);
            cr = 255 - clamp(cr, 0, 255);
            destRow[destIndex++] = ValueConverter.doubleToByteMasked(y);
            destRow[destIndex++] = ValueConverter.doubleToByteMasked(cb);
            destRow[destIndex++] = ValueConverter.doubleToByteMasked(cr);
            destRow[destIndex++] = ValueConverter.doubleToByteMasked(255 - clamp(cmyk[3], 0, 255));
        }
    }

    /**
     * Red sits in bits 16 to 23, green in bits 8 to 15 and blue in bits 0 to 7, and the top byte
     * is ignored. For example, 0x00FF8000 reads as red 1.0, green about 0.502 and blue 0. The
     * output holds four bytes per int in convertRow's order.
     */
    @Override
    protected byte[] toBytes(int[] array) {
        byte[] result = new byte[array.length * 4];
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        for (int i = 0, j = 0; i < array.length; i++) {
            int intRgb = array[i];
            rgb[0] = ((intRgb >> 16) & 0xFF) / 255.0;
            rgb[1] = ((intRgb >> 8) & 0xFF) / 255.0;
            rgb[2] = ((intRgb >> 0) & 0xFF) / 255.0;
            transform.convert(rgb, cmyk);
            cmyk[0] *= 255;
            cmyk[1] *= 255;
            cmyk[2] *= 255;
            cmyk[3] *= 255;
            cmyk[0] = 255 - cmyk[0];
            cmyk[1] = 255 - cmyk[1];
            cmyk[2] = 255 - cmyk[2];
            cmyk[0] = clamp(cmyk[0], 0, 255);
            cmyk[1] = clamp(cmyk[1], 0, 255);
            cmyk[2] = clamp(cmyk[2], 0, 255);
            cmyk[3] = clamp(cmyk[3], 0, 255);
            double y = 0.299 * cmyk[0] + 0.587 * cmyk[1] + 0.114 * cmyk[2];
            double cb = 128 - 0.16874 * cmyk[0] - 0.33126 * cmyk[1] + 0.5 * cmyk[2];
            double cr = 128 + 0.5 * cmyk[0] - 0.41869 * cmyk[1] - 0.08131 * cmyk[2];
            y = 255 - clamp(y, 0, 255);
            cb = 255 - clamp(cb, 0, 255);
            cr = 255 - clamp(cr, 0, 255);
            result[j++] = ValueConverter.doubleToByteMasked(y);
            result[j++] = ValueConverter.doubleToByteMasked(cb);
            result[j++] = ValueConverter.doubleToByteMasked(cr);
            result[j++] = ValueConverter.doubleToByteMasked(255 - clamp(cmyk[3], 0, 255));
        }
        return result;
    }

    /**
     * Out-of-range values return min or max; a NaN fails both comparisons and comes back
     * unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
