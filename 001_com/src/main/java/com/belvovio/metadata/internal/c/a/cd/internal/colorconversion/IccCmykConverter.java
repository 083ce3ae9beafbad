/*
 * Produces four bytes per pixel in CMYK order from RGB data, which arrives as byte triples or
 * packed ints. The constructor decides the path once. If both profile streams are given, an
 * IccProfile is built from them, and a built-in profile stands in for any stream that fails
 * validation. Otherwise a plain arithmetic formula is used. Each of the four entry routes then
 * writes every channel inverted, as 255*(1-value), and clamps it to 0..255.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colorconversion;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.icc.IccProfile;
import com.belvovio.metadata.internal.c.a.cd.internal.colormanagement.ColorConversionException;
import com.belvovio.metadata.internal.c.a.cd.internal.colormanagement.InvalidProfileException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.jpeg.codec.JpegColorCodec;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Converts RGB data into CMYK using an ICC profile or a simple fallback formula.
 */
public class IccCmykConverter extends JpegColorCodec {
    /**
     * Null when either constructor stream was null; convert and toBytes then take the formula
     * path.
     */
    private final IccProfile profile;

    /**
     * @param decoder
     *            Decoded frame in RGB color space.
     * @param primaryProfile
     *            First profile stream; profiles are used only when both streams are given.
     * @param secondaryProfile
     *            Second profile stream.
     */
    public IccCmykConverter(ImageDecodeOptions decoder, Stream primaryProfile, Stream secondaryProfile) {
        this.delegate = decoder;
        this.colorFormat = ColorType.cmyk();

        IccProfile assembled = null;

        // Both streams must be non-null. If only one is supplied, it is ignored and no profile is
        // built.
        if (primaryProfile != null && secondaryProfile != null) {
            assembled = new IccProfile();

            try {
                // When a stream fails to load as a profile, a built-in profile from
                // ImagingContext is loaded in its place. Any other exception still propagates.
                assembled.load(primaryProfile);
            } catch (InvalidProfileException ex) {
                // Only InvalidProfileException is caught, and only for this stream; the second
                // stream is still loaded afterwards.
                assembled.load(ImagingContext.getDefaultRgbProfile().getStream());
            }

            try {
                assembled.load(secondaryProfile);
            } catch (InvalidProfileException ex) {
                // Replaces a rejected second stream with the alternative CMYK profile, so an
                // assembled profile always ends up with two loads.
                assembled.load(ImagingContext.getAltCmykProfile().getStream());
            }
        }

        this.profile = assembled;
    }

    @Override
    protected void convert(byte[] source, byte[] destination) {
        // The choice depends only on whether the constructor built a profile; it never changes
        // after construction.
        if (this.profile != null) {
            convertRgbWithProfile(source, destination, this.profile);
        } else {
            convertRgbNoProfile(source, destination);
        }
    }

    @Override
    protected byte[] toBytes(int[] source) {
        if (this.profile != null) {
            return convertPackedWithProfile(source, this.profile);
        }

        return convertPackedNoProfile(source);
    }

    private void convertRgbWithProfile(byte[] source, byte[] target, IccProfile profile) {
        int srcIdx = 0;
        int dstIdx = 0;

        if (source.length % 3 != 0 && target.length % 4 != 0) {
            throw new ColorConversionException();
        }

        // The two scratch arrays are reused for every pixel, so the loop allocates nothing per
        // pixel.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        while (srcIdx < source.length) {
            // Samples are normalized to 0..1 before the profile sees them; for example, byte 0xCC
            // gives 204/255 = 0.8.
            rgb[0] = ((int) source[srcIdx] & 0xFF) / 255.0;
            rgb[1] = ((int) source[srcIdx + 1] & 0xFF) / 255.0;
            rgb[2] = ((int) source[srcIdx + 2] & 0xFF) / 255.0;
            srcIdx += 3;

            profile.convert(rgb, cmyk);
            final double c = cmyk[0];
            final double m = cmyk[1];
            final double y = cmyk[2];
            final double k = cmyk[3];

            // Output is inverted: c = 0.2 gives 255*0.8 = 204. The clamp keeps profile results
            // outside 0..1 from wrapping when narrowed to a byte.
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - c), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - m), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - y), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - k), 0.0, 255.0));
        }
    }

    private byte[] convertPackedWithProfile(int[] source, IccProfile profile) {
        int idx = 0;
        // Four output bytes per packed pixel, laid out at idx*4 through idx*4+3.
        byte[] cmyk = new byte[source.length * 4];
        double[] rgb = new double[3];
        double[] buffer = new double[4];

        while (idx < source.length) {
            final int pixel = source[idx];

            // Casting to byte and masking with 0xFF again gives the same 0..255 value as the plain
            // mask.
            rgb[0] = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            rgb[1] = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            rgb[2] = ((byte) (pixel & 0xFF) & 0xFF) / 255.0;
            profile.convert(rgb, buffer);

            final double c = buffer[0];
            final double m = buffer[1];
            final double y = buffer[2];
            final double k = buffer[3];

            cmyk[idx * 4 + 0] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - c), 0.0, 255.0));
            cmyk[idx * 4 + 1] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - m), 0.0, 255.0));
            cmyk[idx * 4 + 2] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - y), 0.0, 255.0));
            cmyk[idx * 4 + 3] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - k), 0.0, 255.0));
            idx++;
        }

        return cmyk;
    }

    private void convertRgbNoProfile(byte[] source, byte[] target) {
        int srcIdx = 0;
        int dstIdx = 0;

        while (srcIdx < source.length) {
            double r = ((int) source[srcIdx] & 0xFF) / 255.0;
            double g = ((int) source[srcIdx + 1] & 0xFF) / 255.0;
            double b = ((int) source[srcIdx + 2] & 0xFF) / 255.0;
            srcIdx += 3;

            // K is the distance of the brightest component from full intensity. C, M and Y are
            // what remains after K, rescaled by 1-K.
            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            double c;
            double m;
            double y;

            // The test is true only for pure black, because the smallest nonzero maximum, 1/255
            // (about 0.0039), already puts 1-K above 0.001. It avoids dividing by zero, and black
            // yields bytes 255,255,255,0.
            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                // Example: magenta (255,0,255) gives K = 0, C = 0, M = 1, Y = 0, which is written
                // as 255,0,255,255.
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - c), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - m), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - y), 0.0, 255.0));
            target[dstIdx++] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - k), 0.0, 255.0));
        }
    }

    private byte[] convertPackedNoProfile(int[] source) {
        int idx = 0;
        byte[] cmyk = new byte[source.length * 4];

        while (idx < source.length) {
            final int pixel = source[idx];

            double r = ((byte) ((pixel >> 16) & 0xFF) & 0xFF) / 255.0;
            double g = ((byte) ((pixel >> 8) & 0xFF) & 0xFF) / 255.0;
            double b = ((byte) (pixel & 0xFF) & 0xFF) / 255.0;

            // Same formula as the byte path, applied to the unpacked 0xRRGGBB components.
            double k = 1.0 - MathUtils.max(b, MathUtils.max(r, g));
            double c;
            double m;
            double y;

            if (MathUtils.abs(k - 1.0) < 0.001) {
                c = m = y = 0.0;
            } else {
                c = (1.0 - r - k) / (1.0 - k);
                m = (1.0 - g - k) / (1.0 - k);
                y = (1.0 - b - k) / (1.0 - k);
            }

            cmyk[idx * 4 + 0] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - c), 0.0, 255.0));
            cmyk[idx * 4 + 1] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - m), 0.0, 255.0));
            cmyk[idx * 4 + 2] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - y), 0.0, 255.0));
            cmyk[idx * 4 + 3] = TypeConverter.toByte(clampUnit(255.0 * (1.0 - k), 0.0, 255.0));
            idx++;
        }

        return cmyk;
    }

    /**
     * Values below min become min; all others are capped at max.
     */
    private static double clampUnit(double value, double min, double max) {
        return value < min ? min : (MathUtils.min(value, max));
    }
}
