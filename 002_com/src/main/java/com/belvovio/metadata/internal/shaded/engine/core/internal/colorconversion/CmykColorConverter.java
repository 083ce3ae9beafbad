/*
 * Converts RGB data to four-byte CMYK pixels. It uses either a ColorTransform built from the
 * source and target profile streams or, when either profile is absent, a direct formula. decode
 * turns three input bytes into four output bytes, and encode turns packed int pixels into a newly
 * allocated byte array. Every path stores each ink inverted as 255 * (1 - ink), clamped to 0..255,
 * so zero ink is written as 255. The transform is fixed in the constructor and decides the path
 * for every later call.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.common.engine.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.common.engine.core.internal.colorprofiles.ColorModels;
import com.belvovio.metadata.internal.common.engine.core.internal.colorprofiles.DefaultProfiles;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.common.engine.core.internal.rasters.ScanlineSource;
import com.belvovio.metadata.internal.common.engine.core.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.common.engine.core.ms.System.MathHelper;

/// <summary>
/// Color converter handling RGB to CMYK conversion.
/// </summary>
public class CmykColorConverter extends ColorConverter {

    /**
     * Null unless both profiles were passed to the constructor; whether it is set selects the
     * profile-based path in decode and encode.
     */
    private ColorTransform transform;

    /// <summary>
    /// Initializes a new instance of the {@link CmykColorConverter} class.
    /// </summary>
    public CmykColorConverter(ScanlineSource source, SeekableStream sourceProfile, SeekableStream targetProfile) {
        this.source = source;
        this.colorModel = ColorModels.cmyk();
        // The source profile is added before the target profile. A stream that raises
        // ProfileException is replaced by the built-in RGB or CMYK default profile respectively,
        // so an unreadable profile does not stop construction.
        if (sourceProfile != null && targetProfile != null) {
            this.transform = new ColorTransform();
            try {
                this.transform.addProfile(sourceProfile);
            } catch (com.belvovio.metadata.internal.common.engine.core.internal.exceptions.ProfileException e) {
                this.transform.addProfile(DefaultProfiles.rgb().toStream());
            }
            try {
                this.transform.addProfile(targetProfile);
            } catch (com.belvovio.metadata.internal.common.engine.core.internal.exceptions.ProfileException e) {
                this.transform.addProfile(DefaultProfiles.cmyk().toStream());
            }
        }
    }

    /**
     * input holds three bytes per pixel (R, G, B), and output receives four (C, M, Y, K) in the
     * same pixel order. output must therefore hold input.length / 3 * 4 bytes, and input.length
     * should be a multiple of 3.
     */
    @Override
    protected void decode(byte[] input, byte[] output) {
        if (transform != null) {
            transformRgbBytes(input, output, transform);
        } else {
            convertRgbBytesDirect(input, output);
        }
    }

    @Override
    protected byte[] encode(int[] pixels) {
        if (transform != null) {
            return transformPixels(pixels, transform);
        }
        return convertPixelsDirect(pixels);
    }

    private void transformRgbBytes(byte[] input, byte[] output, ColorTransform colorTransform) {
        int outIndex = 0;
        // InvalidInputException is thrown only when the input length is not a multiple of 3 and
        // the output length is also not a multiple of 4.
        if ((input.length % 3 == 0) || (output.length % 4 == 0)) {
            // These buffers are allocated once and refilled for every pixel: rgb is filled with
            // channel values scaled to 0..1, and colorTransform.transform writes the result into
            // cmyk.
            double[] rgb = new double[3];
            double[] cmyk = new double[4];

            for (int i = 0; i < input.length; i += 3) {
                rgb[0] = ((double)(input[i] & 0x00FF)) / 255.0;
                rgb[1] = ((double)(input[i + 1] & 0x00FF)) / 255.0;
                rgb[2] = ((double)(input[i + 2] & 0x00FF)) / 255.0;
                colorTransform.transform(rgb, cmyk);

                double cyan = cmyk[0];
                double magenta = cmyk[1];
                double yellow = cmyk[2];
                double black = cmyk[3];

                // Each ink is inverted and clamped before narrowing: cyan 0.2 becomes 255 * 0.8 =
                // 204. Transform results outside 0..1 are pinned to 0 or 255.
                output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - cyan), 0.0, 255.0), 14);
                output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - magenta), 0.0, 255.0), 14);
                output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - yellow), 0.0, 255.0), 14);
                output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - black), 0.0, 255.0), 14);
            }
        } else {
            throw new com.belvovio.metadata.internal.common.engine.core.internal.exceptions.InvalidInputException();
        }
    }

    private byte[] transformPixels(int[] pixels, ColorTransform colorTransform) {
        int outIndex = 0;
        byte[] output = new byte[pixels.length * 4];
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            // Red comes from bits 16-23, green from bits 8-15 and blue from bits 0-7, and the top
            // byte is ignored. The byte cast followed by & 0xFF still yields 0..255.
            rgb[0] = ((double)(((byte)((pixel >> 16) & 0x00FF)) & 0xFF)) / 255.0;
            rgb[1] = ((double)(((byte)((pixel >> 8) & 0x00FF)) & 0xFF)) / 255.0;
            rgb[2] = ((double)(((byte)(pixel & 0x00FF)) & 0xFF)) / 255.0;
            colorTransform.transform(rgb, cmyk);

            double cyan = cmyk[0];
            double magenta = cmyk[1];
            double yellow = cmyk[2];
            double black = cmyk[3];

            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - cyan), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - magenta), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - yellow), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - black), 0.0, 255.0), 14);
        }

        return output;
    }

    private void convertRgbBytesDirect(byte[] input, byte[] output) {
        int outIndex = 0;
        for (int i = 0; i < input.length; i += 3) {
            double red = ((double)(input[i] & 0x00FF)) / 255.0;
            double green = ((double)(input[i + 1] & 0x00FF)) / 255.0;
            double blue = ((double)(input[i + 2] & 0x00FF)) / 255.0;

            // Black is 1 minus the brightest channel, and each other ink is what its channel lacks
            // after black, rescaled by 1 - black. Example: RGB (255, 128, 0) gives black 0, cyan
            // 0, magenta about 0.498 and yellow 1, which are stored as 255, 128, 0, 255.
            double black = 1.0 - MathHelper.max(blue, MathHelper.max(red, green));
            double cyan = 0.0;
            double magenta = 0.0;
            double yellow = 0.0;

            // Channels are multiples of 1/255, so black is within 0.001 of 1 only for pure black
            // (0, 0, 0). That case skips the division, whose divisor 1 - black would be 0, and
            // stores 255, 255, 255, 0.
            if (MathHelper.abs(black - 1.0) < 0.001) {
                // skip the rest, black = 1 => cyan = magenta = yellow = 0
                cyan = 0.0;
                magenta = 0.0;
                yellow = 0.0;
            } else {
                cyan = (1.0 - red - black) / (1.0 - black);
                magenta = (1.0 - green - black) / (1.0 - black);
                yellow = (1.0 - blue - black) / (1.0 - black);
            }

            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - cyan), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - magenta), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - yellow), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - black), 0.0, 255.0), 14);
        }
    }

    private byte[] convertPixelsDirect(int[] pixels) {
        int outIndex = 0;
        byte[] output = new byte[pixels.length * 4];

        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            double red = ((double)(((byte)((pixel >> 16) & 0x00FF)) & 0xFF)) / 255.0;
            double green = ((double)(((byte)((pixel >> 8) & 0x00FF)) & 0xFF)) / 255.0;
            double blue = ((double)(((byte)(pixel & 0x00FF)) & 0xFF)) / 255.0;

            // Same formula as convertRgbBytesDirect, applied to channels unpacked from an int in
            // the same way as in transformPixels.
            double black = 1.0 - MathHelper.max(blue, MathHelper.max(red, green));
            double cyan = 0.0;
            double magenta = 0.0;
            double yellow = 0.0;

            if (MathHelper.abs(black - 1.0) < 0.001) {
                // skip the rest, black = 1 => cyan = magenta = yellow = 0
                cyan = 0.0;
                magenta = 0.0;
                yellow = 0.0;
            } else {
                cyan = (1.0 - red - black) / (1.0 - black);
                magenta = (1.0 - green - black) / (1.0 - black);
                yellow = (1.0 - blue - black) / (1.0 - black);
            }

            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - cyan), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - magenta), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - yellow), 0.0, 255.0), 14);
            output[outIndex++] = TypeConverter.toByte(clamp(255.0 * (1.0 - black), 0.0, 255.0), 14);
        }

        return output;
    }

    /**
     * Values below min become min and values above max become max. NaN fails both comparisons and
     * passes through unchanged.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}
