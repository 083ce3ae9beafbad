package com.belvovio.metadata.internal.codec.psd.internal.buffers;

import com.belvovio.metadata.internal.codec.imaging.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.util.MessageFormatter;

/**
 * Represents color model.
 */
public class ColorModel2 {
    /**
     * Gets value of Grayscale color mode.
     *
     * @return Grayscale color mode.
     */
    public static ColorModel2 createGrayscale() {
        // Arguments are the per-channel depths, total bits per pixel, mode value and name. Each
        // factory builds a new instance with a new depth array.
        return new ColorModel2(new int[] { 8 }, 8, 0, "Grayscale");
    }

    /**
     * Gets value of Grayscale with alpha channel color mode, 16 bits per pixel.
     *
     * @return GrayscaleAlpha16Bpp color mode.
     */
    public static ColorModel2 createGrayscaleAlpha16Bpp() {
        return new ColorModel2(new int[] { 8, 8 }, 16, 0, "GrayscaleAlpha16Bpp");
    }

    /**
     * Gets value of Indexed8Bpp color mode.
     *
     * @return Indexed8Bpp color mode.
     */
    public static ColorModel2 createIndexed8Bpp() {
        return new ColorModel2(new int[] { 8 }, 8, 1, "RgbIndexed8Bpp");
    }

    /**
     * Gets value of Indexed1Bpp color mode.
     *
     * @return Indexed1Bpp color mode.
     */
    public static ColorModel2 createIndexed1Bpp() {
        return new ColorModel2(new int[] { 1 }, 1, 1, "RgbIndexed1Bpp");
    }

    /**
     * Gets value of Rgb24Bpp color mode without alpha channel.
     *
     * @return Rgb24Bpp color mode.
     */
    public static ColorModel2 createRgb24Bpp() {
        return new ColorModel2(new int[] { 8, 8, 8 }, 24, 1, "Rgb24Bpp");
    }

    /**
     * Gets value of RGB24Bpp color mode without alpha channel.
     *
     * @return RGB24Bpp color mode.
     */
    public static ColorModel2 createRgb24BppAlt() {
        // Same depths as createRgb24Bpp but a different mode and name. Because the name differs,
        // the two are not equal.
        return new ColorModel2(new int[] { 8, 8, 8 }, 24, 2, "RGB24Bpp");
    }

    /**
     * Gets value of Rgb32Bpp color mode with alpha channel.
     *
     * @return Rgb32Bpp color mode.
     */
    public static ColorModel2 createRgb32Bpp() {
        return new ColorModel2(new int[] { 8, 8, 8, 8 }, 32, 1, "Rgb32Bpp");
    }
    /**
     * Gets the value of RGBA32Bpp color mode with alpha channel.
     *
     * @return RGBA32Bpp color mode.
     */
    public static ColorModel2 createRgba32Bpp() {
        return new ColorModel2(new int[] { 8, 8, 8, 8 }, 32, 2, "RGBA32Bpp");
    }

    /**
     * Gets value of CMYK32Bpp color mode.
     *
     * @return CMYK32Bpp color mode.
     */
    public static ColorModel2 createCmyk() {
        return new ColorModel2(new int[] { 8, 8, 8, 8 }, 32, 4, "CMYK");
    }

    /**
     * Gets value of YCbCr24Bpp color mode.
     *
     * @return YCbCr24Bpp color mode.
     */
    public static ColorModel2 createYCbCr() {
        return new ColorModel2(new int[] { 8, 8, 8 }, 24, 3, "YCbCr");
    }

    /**
     * Gets value of YccK32Bpp color mode.
     *
     * @return YCCK32Bpp color mode.
     */
    public static ColorModel2 createYccK() {
        return new ColorModel2(new int[] { 8, 8, 8, 8 }, 32, 5, "YCCK");
    }

    private final int mode;

    /**
     * Gets value of color mode.
     *
     * @return The psd color mode value.
     */
    public int getMode() {
        return mode;
    }

    /**
     * The depth array is kept as passed. Each factory passes a new array and it is never handed
     * out, so the depths cannot change after construction.
     */
    private final int[] channelDepths;
    private final int bitsPerPixel;
    /**
     * Gets bits per pixel value.
     *
     * @return Count of bits per pixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    /**
     * Gets count of channels.
     *
     * @return Channel count.
     */
    public int getChannelCount() {
        return channelDepths.length;
    }

    private String description;

    /**
     * Initializes color model.
     *
     * @param channelDepths Channel depth values.
     * @param bitsPerPixel Bits per pixel count.
     * @param mode Color mode value.
     * @param name Color mode name.
     */
    private ColorModel2(int[] channelDepths, int bitsPerPixel, int mode, String name) {
        this.mode = mode;
        this.channelDepths = channelDepths;
        this.bitsPerPixel = bitsPerPixel;
        // The description is the name, ", used channels: " and the depths. equals and hashCode
        // depend only on this string.
        description = MessageFormatter.concat(description, MessageFormatter.concat(new String[] { name, ", used channels: " }));
        for (int i = 0; i < this.channelDepths.length; i++)
        {
            description = MessageFormatter.append(description, this.channelDepths[i]);
            // Commas go only between depths, never after the last one.
            if (i < this.channelDepths.length - 1)
                description = MessageFormatter.append(description, ',');
        }
    }

    /**
     * Test equality with the other object.
     *
     * @param obj Other object
     * @return True if the objects are equals.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // Two models with the same name and depths are equal even if mode or bitsPerPixel differ.
        if (ByteRounder.isInstance(obj, ColorModel2.class))
        {
            result = MessageFormatter.equalStrings(((ColorModel2)obj).description, description);
        }

        return result;
    }

    /**
     * Calculate hash code for the current object.
     *
     * @return Hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the same string equals compares, so equal models hash alike.
        return description.hashCode();
    }

    /**
     * Gets description.
     */
    @Override
    public String toString() {
        return description;
    }
}
