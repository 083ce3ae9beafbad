/*
 * Converts RGB pixel data into inverted YCCK bytes for JPEG encoding, passing each pixel through a
 * colour-managed CMYK step. The constructor loads a source and a target ICC profile into one
 * IccProfileSet and substitutes defaults when either stream is rejected. Both conversion methods
 * then normalise each pixel to 0..1 and map it through that set to CMYK. They turn C, M and Y back
 * into RGB, encode that as YCbCr, and store it with K, each channel inverted. convert takes
 * interleaved RGB bytes and toBytes takes packed int pixels, so any change to the shared per-pixel
 * arithmetic has to be made in both.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.colorconversion;

import com.belvovio.metadata.internal.embedded.engine.imaging.internal.colorexceptions.ArgumentException;
import com.belvovio.metadata.internal.embedded.engine.imaging.internal.colorexceptions.InvalidProfileException;
import com.belvovio.metadata.internal.embedded.engine.imaging.internal.colormanagement.IccProfileSet;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.jpeg.codec.JpegColorCodec;
import com.belvovio.metadata.internal.embedded.engine.imaging.system.io.Stream;

public class RgbToYcckConverter extends JpegColorCodec {
    public static final int FLAG_16 = 16;
    public static final int FLAG_1280 = 1280;
    public static final int FLAG_1792 = 1792;
    public static final int FLAG_512 = 512;
    public static final int FLAG_8388608 = 8388608;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_1536 = 1536;
    public static final int FLAG_256 = 256;
    public static final int FLAG_32768 = 32768;
    public static final int FLAG_768 = 768;
    public static final int FLAG_1280B = 1280;
    public static final int FLAG_0 = 0;
    public static final int FLAG_2048 = 2048;
    /**
     * Holds both the source and the target profile; it is filled in the constructor and used by
     * both conversion paths to map normalised RGB to CMYK.
     */
    private final IccProfileSet iccProfiles;

    /**
     * Sets the inherited delegate and output colour format, then loads the source profile before
     * the target one. Only InvalidProfileException triggers a fallback: the default RGB profile
     * replaces the source and the default CMYK profile replaces the target. A failure while
     * loading a default itself is not caught.
     */
    public RgbToYcckConverter(final ImageDecodeOptions imageDecodeOptions, final Stream sourceProfile, final Stream targetProfile) {
        this.delegate = imageDecodeOptions;
        this.colorFormat = ColorType.ycck();
        this.iccProfiles = new IccProfileSet();
        // An unreadable profile falls back to the built-in default.
        try {
            this.iccProfiles.load(sourceProfile);
        } catch (InvalidProfileException ex) {
            this.iccProfiles.load(ImagingContext.getDefaultRgbProfile().getStream());
        }
        try {
            this.iccProfiles.load(targetProfile);
        } catch (InvalidProfileException ex) {
            this.iccProfiles.load(ImagingContext.getDefaultCmykProfile().getStream());
        }
    }

    /**
     * Reads rgb as three bytes per pixel and writes four bytes per pixel into ycck from index 0,
     * so ycck must hold at least rgb.length / 3 * 4 bytes.
     */
    @Override
    protected void convert(final byte[] rgb, final byte[] ycck) {
        if (rgb.length % 3 != 0 && ycck.length % 4 != 0) {
            throw new ArgumentException();
        }
        final double[] rgbValues = new double[3];
        final double[] cmykValues = new double[4];
        int offset = 0;
        for (int i = 0; i < rgb.length; i += 3) {
            // The & 0xFF turns the signed byte into 0..255 before scaling to 0..1.
            rgbValues[0] = (rgb[i] & 0xFF) / 255.0;
            rgbValues[1] = (rgb[i + 1] & 0xFF) / 255.0;
            rgbValues[2] = (rgb[i + 2] & 0xFF) / 255.0;
            this.iccProfiles.convert(rgbValues, cmykValues);
            final double cyan = cmykValues[0] * 255.0;
            final double magenta = cmykValues[1] * 255.0;
            final double yellow = cmykValues[2] * 255.0;
            final double black = cmykValues[3] * 255.0;
            // The profile's C, M and Y are clamped and complemented to get the RGB used for the
            // YCbCr step, while K goes straight to the fourth channel.
            final double red = 255.0 - clamp(cyan, 0.0, 255.0);
            final double green = 255.0 - clamp(magenta, 0.0, 255.0);
            final double blue = 255.0 - clamp(yellow, 0.0, 255.0);
            // Example: if the profile yields all-zero CMYK, red, green and blue are 255, luma is
            // 255 and both chroma values are 128, which after inversion are stored as 0, 127, 127
            // and 255.
            final double luma = red * 0.299 + green * 0.587 + blue * 0.114;
            final double chromaBlue = 128.0 - 0.16874 * red - 0.33126 * green + 0.5 * blue;
            final double chromaRed = 128.0 + 0.5 * red - 0.41869 * green - 0.08131 * blue;
            // Every output channel is stored inverted.
            ycck[offset] = TypeConverter.toByte(255.0 - clamp(luma, 0.0, 255.0));
            ycck[offset + 1] = TypeConverter.toByte(255.0 - clamp(chromaBlue, 0.0, 255.0));
            ycck[offset + 2] = TypeConverter.toByte(255.0 - clamp(chromaRed, 0.0, 255.0));
            ycck[offset + 3] = TypeConverter.toByte(255.0 - clamp(black, 0.0, 255.0));
            offset += 4;
        }
    }

    @Override
    protected byte[] toBytes(final int[] pixels) {
        int offset = 0;
        // One four-byte YCCK group per packed pixel, in input order.
        final byte[] ycck = new byte[pixels.length * 4];
        final double[] rgbValues = new double[3];
        final double[] cmykValues = new double[4];
        for (final int pixel : pixels) {
            // Takes red from bits 16 to 23, green from bits 8 to 15 and blue from bits 0 to 7; the
            // top byte of each int is ignored.
            rgbValues[0] = ((pixel >> 16 & 255) / 255.0);
            rgbValues[1] = ((pixel >> 8 & 255) / 255.0);
            rgbValues[2] = ((pixel & 255) / 255.0);
            this.iccProfiles.convert(rgbValues, cmykValues);
            final double cyan = cmykValues[0] * 255.0;
            final double magenta = cmykValues[1] * 255.0;
            final double yellow = cmykValues[2] * 255.0;
            final double black = cmykValues[3] * 255.0;
            final double red = 255.0 - clamp(cyan, 0.0, 255.0);
            final double green = 255.0 - clamp(magenta, 0.0, 255.0);
            final double blue = 255.0 - clamp(yellow, 0.0, 255.0);
            final double luma = red * 0.299 + green * 0.587 + blue * 0.114;
            final double chromaBlue = 128.0 - 0.16874 * red - 0.33126 * green + 0.5 * blue;
            final double chromaRed = 128.0 + 0.5 * red - 0.41869 * green - 0.08131 * blue;
            ycck[offset] = TypeConverter.toByte(255.0 - clamp(luma, 0.0, 255.0));
            ycck[offset + 1] = TypeConverter.toByte(255.0 - clamp(chromaBlue, 0.0, 255.0));
            ycck[offset + 2] = TypeConverter.toByte(255.0 - clamp(chromaRed, 0.0, 255.0));
            ycck[offset + 3] = TypeConverter.toByte(255.0 - clamp(black, 0.0, 255.0));
            offset += 4;
        }
        return ycck;
    }

    private static double clamp(final double value, final double min, final double max) {
        // A NaN value passes through unchanged because both comparisons are false.
        return (value < min) ? min : ((value > max) ? max : value);
    }
}
