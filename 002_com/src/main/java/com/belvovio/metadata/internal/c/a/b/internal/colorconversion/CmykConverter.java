/*
 * Turns RGB samples into four-byte CMYK samples, either from a buffer of RGB byte triples through
 * convert or from packed int pixels through convertPixels. When both ICC profile streams are
 * given, the constructor builds a ColorTransform and both entry points route through it. Otherwise
 * they use a closed-form formula that derives K from the brightest channel. Either way each output
 * channel is stored as 255 times one minus the ink value, so full ink becomes 0 and no ink becomes
 * 255. When a transform is built, every later call on the instance reuses it.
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
import com.belvovio.metadata.internal.array.MathUtil;

public class CmykConverter extends ColorConverter {

    /**
     * Null unless both profile streams were non-null, and this null check is what selects the ICC
     * or the naive path in convert and convertPixels.
     */
    private ColorTransform transform;

    /**
     * Sets the inherited source and colorModel fields. The profiles are loaded in order, source
     * first and then destination.
     */
    public CmykConverter( ImageSource2 source, ByteArrayStream srcProfile, ByteArrayStream dstProfile ) {
        this.source = source;
        this.colorModel = ColorModel2.cmyk();

        // Profile-based conversion only when both profiles are given
        if (srcProfile != null && dstProfile != null) {
            transform = new ColorTransform();
            try {
                // An unreadable source profile is replaced by the default RGB profile. An
                // exception from that fallback load is not caught and leaves the constructor.
                transform.loadProfile(srcProfile);
            } catch (TransformException e) {
                transform.loadProfile(JpegDefaults.defaultRgbProfile().getStream());
            }

            try {
                // Loaded after the source profile; a TransformException here swaps in the default
                // CMYK profile.
                transform.loadProfile(dstProfile);
            } catch (TransformException e) {
                transform.loadProfile(JpegDefaults.defaultCmykProfile().getStream());
            }
        }
    }

    @Override
    protected void convert(byte[] src, byte[] dst) {
        if (transform != null) {
            convertIcc(src, dst, transform);
        } else {
            convertNaive(src, dst);
        }
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        if (transform != null) {
            return convertPixelsIcc(pixels, transform);
        } else {
            return convertPixelsNaive(pixels);
        }
    }

    private void convertIcc(byte[] src, byte[] dst, ColorTransform colorTransform) {
        // src is read in groups of three bytes and dst is written in groups of four, so dst must
        // hold src.length / 3 * 4 bytes.
        if (((src.length % 3) != 0) && (dst.length % 4) != 0) {
            throw new InvalidBufferLengthException();
        }

        // Scratch arrays are reused for every pixel; transformDoubles fills the four output values
        // into dstData on each pass.
        double[] srcData = new double[3];
        double[] dstData = new double[4];
        int srcIndex, dstIndex = 0;
        for (srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            // Masking with 255 reads the signed byte as 0..255 before scaling to 0..1, so byte -1
            // becomes 255 and then 1.0.
            srcData[0] = ((double) (src[srcIndex] & 255)) / 255.0;
            srcData[1] = ((double) (src[srcIndex + 1] & 255)) / 255.0;
            srcData[2] = ((double) (src[srcIndex + 2] & 255)) / 255.0;

            colorTransform.transformDoubles(srcData, dstData);

            double c = dstData[0];
            double m = dstData[1];
            double y = dstData[2];
            double k = dstData[3];

            // Each ink value is inverted and scaled, so c = 0.25 gives 255 * 0.75 = 191.25. The
            // value is clamped to 0..255 before the byte conversion.
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - c), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - m), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - y), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - k), 0, 255), 14);
        }
    }

    private byte[] convertPixelsIcc(int[] pixels, ColorTransform colorTransform) {
        int dstIndex = 0;
        // Four output bytes per input pixel; an empty pixel array yields an empty result.
        byte[] dst = new byte[pixels.length * 4];
        double[] srcData = new double[3];
        double[] dstData = new double[4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];

            // Bits 16-23, 8-15 and 0-7 hold red, green and blue; the top byte is ignored.
            byte r = (byte) (pixel >> 16 & 255);
            byte g = (byte) (pixel >> 8 & 255);
            byte b = (byte) (pixel & 255);

            // The byte cast followed by a second mask brings each channel back to 0..255 before it
            // is normalized.
            srcData[0] = ((double)((byte)(r & 255) & 255)) / 255.0;
            srcData[1] = ((double)((byte)(g & 255) & 255)) / 255.0;
            srcData[2] = ((double)((byte)(b & 255) & 255)) / 255.0;

            colorTransform.transformDoubles(srcData, dstData);

            double c = dstData[0];
            double m = dstData[1];
            double y = dstData[2];
            double k = dstData[3];

            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - c), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - m), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - y), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - k), 0, 255), 14);
        }

        return dst;
    }

    private void convertNaive(byte[] src, byte[] dst) {
        int srcIndex, dstIndex = 0;
        for (srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            double r = ((double) (src[srcIndex] & 255)) / 255.0;
            double g = ((double) (src[srcIndex + 1] & 255)) / 255.0;
            double b = ((double) (src[srcIndex + 2] & 255)) / 255.0;

            double c, m, y;
            // K is one minus the brightest channel, and C, M and Y are the remaining ink scaled by
            // 1 - k. Pure red (1, 0, 0) gives k = 0, c = 0, m = 1 and y = 1, which are stored as
            // 255, 0, 0, 255.
            double k = 1 - MathUtil.max(b, MathUtil.max(r, g));
            // For near-black input 1 - k is close to zero, so the division is skipped and C, M and
            // Y are set to zero. Black (0, 0, 0) is stored as 255, 255, 255, 0.
            if (MathUtil.abs(k - 1) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1 - r - k) / (1 - k);
                m = (1 - g - k) / (1 - k);
                y = (1 - b - k) / (1 - k);
            }

            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - c), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - m), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - y), 0, 255), 14);
            dst[(int) dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - k), 0, 255), 14);
        }
    }

    private byte[] convertPixelsNaive(int[] pixels) {
        int dstIndex = 0;
        byte[] dst = new byte[pixels.length * 4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];

            byte r = (byte) (pixel >> 16 & 255);
            byte g = (byte) (pixel >> 8 & 255);
            byte b = (byte) (pixel & 255);

            double c, m, y;
            double dr = ((double)((byte)(r & 255) & 255)) / 255.0;
            double dg = ((double)((byte)(g & 255) & 255)) / 255.0;
            double db = ((double)((byte)(b & 255) & 255)) / 255.0;

            // Same formula as convertNaive, applied to a packed pixel instead of a byte triple.
            double k = 1 - MathUtil.max(db, MathUtil.max(dr, dg));
            if (MathUtil.abs(k - 1) < 0.001) {
                c = 0.0;
                m = 0.0;
                y = 0.0;
            } else {
                c = (1 - dr - k) / (1 - k);
                m = (1 - dg - k) / (1 - k);
                y = (1 - db - k) / (1 - k);
            }

            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - c), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - m), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - y), 0, 255), 14);
            dst[dstIndex++] = ObjectConverter.toByte(clamp(255 * (1 - k), 0, 255), 14);
        }

        return dst;
    }

    /**
     * Bounds the scaled value so results slightly outside 0..1 from the transform or the formula
     * reach the byte conversion as 0..255.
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
