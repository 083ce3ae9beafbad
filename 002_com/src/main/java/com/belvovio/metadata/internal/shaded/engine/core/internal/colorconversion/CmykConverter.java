/*
 * Converts RGB pixels through a colour-managed transform into four bytes per pixel for the sink.
 * Each pixel is scaled to 0..1 and passed through a ColorTransform built from an RGB profile and a
 * CMYK profile. The cyan, magenta and yellow results are turned back into RGB, reduced to luma and
 * two chroma values, and written inverted together with the inverted black. The byte path and the
 * packed int path do the same per-pixel arithmetic, and the colour model is always CMYK.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.engine.core.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.shaded.engine.core.internal.colorprofile.InvalidBufferException;
import com.belvovio.metadata.internal.shaded.engine.core.internal.colorprofile.ProfileLoadException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.shaded.engine.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.shaded.engine.core.internal.tiling.ColorProfiles;

public class CmykConverter extends ColorConverter {
    /**
     * Holds both loaded profiles; decode and encode share it, and it is never replaced after
     * construction.
     */
    private final ColorTransform cmykTransform;

    public CmykConverter(PixelDataSink target, SeekableStream rgbProfile, SeekableStream cmykProfile) {
        source = target;
        colorModel = ColorModel2.cmyk();
        cmykTransform = new ColorTransform();
        // The RGB profile loads first, then the CMYK profile; a ProfileLoadException from either
        // supplied stream is caught and that side's built-in default is loaded instead.
        try {
            cmykTransform.loadProfile(rgbProfile);
        } catch (ProfileLoadException exception) {
            cmykTransform.loadProfile(ColorProfiles.getDefaultRgb().getStream());
        }
        try {
            cmykTransform.loadProfile(cmykProfile);
        } catch (ProfileLoadException exception) {
            cmykTransform.loadProfile(ColorProfiles.getDefaultCmyk().getStream());
        }
    }

    @Override
    protected void decode(byte[] input, byte[] output) {
        int i = 0;
        if (input.length % 3 != 0 && output.length % 4 != 0) {
            throw new InvalidBufferException();
        }
        // Allocated once and reused for each pixel in the loop.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];
        int offset = 0;
        while (offset < input.length) {
            rgb[0] = ((double) (input[offset] & 255)) / 255.0d;
            rgb[1] = ((double) (input[offset + 1] & 255)) / 255.0d;
            rgb[2] = ((double) (input[offset + 2] & 255)) / 255.0d;
            cmykTransform.transform(rgb, cmyk);
            double cyan = cmyk[0] * 255.0d;
            double magenta = cmyk[1] * 255.0d;
            double yellow = cmyk[2] * 255.0d;
            double black = cmyk[3] * 255.0d;
            // Clamping to 0..255 before subtracting keeps each recovered channel in 0..255 even if
            // the transform returns values outside 0..1.
            double red = 255.0d - clamp(cyan, 0.0d, 255.0d);
            double green = 255.0d - clamp(magenta, 0.0d, 255.0d);
            double blue = 255.0d - clamp(yellow, 0.0d, 255.0d);
            // Example: if the transform yields all zeros, red, green and blue are 255, luma is 255
            // and both chroma values are about 128, so the written bytes are about 0, 127, 127 and
            // 255.
            double luma = red * 0.299d + green * 0.587d + blue * 0.114d;
            double chromaBlue = 128.0d - 0.16874d * red - 0.33126d * green + 0.5d * blue;
            double chromaRed = 128.0d + 0.5d * red - 0.41869d * green - 0.08131d * blue;
            // Three input bytes produce four output bytes, so output needs input.length / 3 * 4
            // bytes.
            output[i + 0] = TypeConverter.toByte(255.0d - clamp(luma, 0.0d, 255.0d), 14);
            output[i + 1] = TypeConverter.toByte(255.0d - clamp(chromaBlue, 0.0d, 255.0d), 14);
            output[i + 2] = TypeConverter.toByte(255.0d - clamp(chromaRed, 0.0d, 255.0d), 14);
            output[i + 3] = TypeConverter.toByte(255.0d - clamp(black, 0.0d, 255.0d), 14);
            offset += 3;
            i += 4;
        }
    }

    @Override
    protected byte[] encode(int[] pixels) {
        int i = 0;
        byte[] array = new byte[(pixels.length * 4)];
        double[] cmyk = new double[4];
        int index = 0;
        while (index < pixels.length) {
            int pixel = pixels[index];
            // Alpha is ignored; the byte casts and & 255 leave each channel in 0..255 before it is
            // scaled to 0..1.
            double[] rgb = {((double) (((byte) ((pixel >> 16) & 255)) & 255)) / 255.0d,
                    ((double) (((byte) ((pixel >> 8) & 255)) & 255)) / 255.0d,
                    ((double) (((byte) (pixel & 255)) & 255)) / 255.0d};
            cmykTransform.transform(rgb, cmyk);
            double cyan = cmyk[0] * 255.0d;
            double magenta = cmyk[1] * 255.0d;
            double yellow = cmyk[2] * 255.0d;
            double black = cmyk[3] * 255.0d;
            double red = 255.0d - clamp(cyan, 0.0d, 255.0d);
            double green = 255.0d - clamp(magenta, 0.0d, 255.0d);
            double blue = 255.0d - clamp(yellow, 0.0d, 255.0d);
            double luma = red * 0.299d + green * 0.587d + blue * 0.114d;
            double chromaBlue = 128.0d - 0.16874d * red - 0.33126d * green + 0.5d * blue;
            double chromaRed = 128.0d + 0.5d * red - 0.41869d * green - 0.08131d * blue;
            array[i + 0] = TypeConverter.toByte(255.0d - clamp(luma, 0.0d, 255.0d), 14);
            array[i + 1] = TypeConverter.toByte(255.0d - clamp(chromaBlue, 0.0d, 255.0d), 14);
            array[i + 2] = TypeConverter.toByte(255.0d - clamp(chromaRed, 0.0d, 255.0d), 14);
            array[i + 3] = TypeConverter.toByte(255.0d - clamp(black, 0.0d, 255.0d), 14);
            index++;
            i += 4;
        }
        return array;
    }

    /**
     * Returns min below the range, max above it, and otherwise the value; NaN fails both
     * comparisons and passes through unchanged.
     */
    private static double clamp(double value, double min, double max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
