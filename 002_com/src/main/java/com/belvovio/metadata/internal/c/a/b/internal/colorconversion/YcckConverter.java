/*
 * Produces four-byte inverted YCCK samples from RGB, either from byte triples through convert or
 * from packed int pixels through convertPixels. Unlike the CMYK converter, this class always
 * builds a ColorTransform, so both profile streams go to loadProfile in every case, with default
 * RGB and CMYK profiles as fallbacks. Each pixel goes from RGB to CMYK through the transform. C, M
 * and Y are then turned back into an RGB-like triple and encoded as YCbCr, while K passes through
 * unchanged. All four results are finally stored as 255 minus the value.
 */
package com.belvovio.metadata.internal.c.a.b.internal.colorconversion;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.engine.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colorprofiles.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.colorprofiles.JpegDefaults;
import com.belvovio.metadata.internal.color.transform.ColorTransform;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.InvalidBufferLengthException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.exceptions.TransformException;

public class YcckConverter extends ColorConverter {

    /**
     * Built once in the constructor and reused by every call to both conversion methods.
     */
    private final ColorTransform transform;

    public YcckConverter(ImageSource2 source, ByteArrayStream srcProfile, ByteArrayStream dstProfile) {
        this.source = source;
        colorModel = ColorModel2.ycck();

        transform = new ColorTransform();
        try {
            // The source profile is loaded first. On a TransformException the default RGB profile
            // stands in, and a failure of that fallback propagates.
            transform.loadProfile(srcProfile);
        } catch (TransformException e) {
            transform.loadProfile(JpegDefaults.defaultRgbProfile().getStream());
        }

        try {
            // The destination profile is loaded second, with the default CMYK profile as its
            // fallback.
            transform.loadProfile(dstProfile);
        } catch (TransformException e) {
            transform.loadProfile(JpegDefaults.defaultCmykProfile().getStream());
        }
    }

    @Override
    protected void convert(byte[] src, byte[] dst) {
        // src is consumed three bytes per pixel and dst filled four bytes per pixel, so dst needs
        // src.length / 3 * 4 bytes.
        if (((src.length % 3) != 0) && (dst.length % 4) != 0) {
            throw new InvalidBufferLengthException();
        }

        double[] srcData = new double[3];
        double[] dstData = new double[4];
        int srcIndex, dstIndex = 0;
        for (srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            srcData[0] = ((double)(src[srcIndex] & 255)) / 255.0;
            srcData[1] = ((double)(src[srcIndex + 1] & 255)) / 255.0;
            srcData[2] = ((double)(src[srcIndex + 2] & 255)) / 255.0;

            transform.transformDoubles(srcData, dstData);

            // The transform output is taken as 0..1 and only scaled to 0..255 here, not inverted
            // as in the CMYK converter.
            double cmykC = dstData[0] * 255.0;
            double cmykM = dstData[1] * 255.0;
            double cmykY = dstData[2] * 255.0;
            double cmykK = dstData[3] * 255.0;

            cmykC = clamp(cmykC, 0, 255);
            cmykM = clamp(cmykM, 0, 255);
            cmykY = clamp(cmykY, 0, 255);
            cmykK = clamp(cmykK, 0, 255);

            // Subtracting each ink from 255 yields the RGB-like triple that feeds the YCbCr
            // formulas.
            double r = 255.0 - cmykC;
            double g = 255.0 - cmykM;
            double b = 255.0 - cmykY;

            // Standard JPEG weights, with 128 as the chroma midpoint. With C = M = Y = 0 the
            // triple is 255, 255, 255, which gives y of about 255 and cb = cr of about 128.
            double y = 0.299 * r + 0.587 * g + 0.114 * b;
            double cb = 128 + (-0.16874 * r) + (-0.33126 * g) + (0.50000 * b);
            double cr = 128 + (0.50000 * r) + (-0.41869 * g) + (-0.08131 * b);

            y = clamp(y, 0, 255);
            cb = clamp(cb, 0, 255);
            cr = clamp(cr, 0, 255);
            cmykK = clamp(cmykK, 0, 255);

            // Every channel is stored inverted. Continuing the example with K = 0, the bytes come
            // out as about 0, 127, 127 and 255.
            dst[dstIndex + 0] = ObjectConverter.toByte(255 - y, 14);
            dst[dstIndex + 1] = ObjectConverter.toByte(255 - cb, 14);
            dst[dstIndex + 2] = ObjectConverter.toByte(255 - cr, 14);
            dst[dstIndex + 3] = ObjectConverter.toByte(255 - cmykK, 14);

            // Writes use fixed offsets from dstIndex, so it advances by 4 once per pixel while
            // srcIndex advances by 3.
            dstIndex += 4;
        }
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        // Four output bytes per packed pixel; the pixel's top byte is ignored.
        byte[] dst = new byte[pixels.length * 4];
        int dstIndex = 0;
        double[] srcData = new double[3];
        double[] dstData = new double[4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];

            byte r = (byte) (pixel >> 16 & 255);
            byte g = (byte) (pixel >> 8 & 255);
            byte b = (byte) (pixel & 255);

            srcData[0] = ((double)((byte)(r & 255) & 255)) / 255.0;
            srcData[1] = ((double)((byte)(g & 255) & 255)) / 255.0;
            srcData[2] = ((double)((byte)(b & 255) & 255)) / 255.0;

            // From here the steps match convert, one pixel at a time.
            transform.transformDoubles(srcData, dstData);

            double cmykC = dstData[0] * 255.0;
            double cmykM = dstData[1] * 255.0;
            double cmykY = dstData[2] * 255.0;
            double cmykK = dstData[3] * 255.0;

            cmykC = clamp(cmykC, 0, 255);
            cmykM = clamp(cmykM, 0, 255);
            cmykY = clamp(cmykY, 0, 255);
            cmykK = clamp(cmykK, 0, 255);

            double r1 = 255.0 - cmykC;
            double g1 = 255.0 - cmykM;
            double b1 = 255.0 - cmykY;

            double Y = 0.299 * r1 + 0.587 * g1 + 0.114 * b1;
            double Cb = 128 + (-0.16874 * r1) + (-0.33126 * g1) + (0.50000 * b1);
            double Cr = 128 + (0.50000 * r1) + (-0.41869 * g1) + (-0.08131 * b1);

            Y = clamp(Y, 0, 255);
            Cb = clamp(Cb, 0, 255);
            Cr = clamp(Cr, 0, 255);
            cmykK = clamp(cmykK, 0, 255);

            dst[dstIndex + 0] = ObjectConverter.toByte(255 - Y, 14);
            dst[dstIndex + 1] = ObjectConverter.toByte(255 - Cb, 14);
            dst[dstIndex + 2] = ObjectConverter.toByte(255 - Cr, 14);
            dst[dstIndex + 3] = ObjectConverter.toByte(255 - cmykK, 14);

            dstIndex += 4;
        }

        return dst;
    }

    /**
     * Keeps intermediate values in 0..255 so that 255 minus each value also stays in 0..255 for
     * the byte conversion.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
