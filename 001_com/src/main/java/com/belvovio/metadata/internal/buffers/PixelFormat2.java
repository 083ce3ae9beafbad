/*
 * Describes a pixel layout as per-channel bit counts, a total bits-per-pixel value, an integer
 * colour-space code and a text description. Instances come only from the static factory methods,
 * each of which builds a new object. Equality and hashing depend solely on the description text,
 * so two formats compare equal exactly when their descriptions match.
 */
package com.belvovio.metadata.internal.buffers;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.interop.ColorMath;

public class PixelFormat2 {

    private final int[] channelBits;

    private final int bitsPerPixel;

    private String description;

    private final int colorSpace;

    /**
     * Builds the description by concatenating the current description field with the given name
     * and ", used channels: ". It then appends every channel bit count, with a comma between
     * neighbours and none after the last; for {8, 8, 8} the appended counts read 8,8,8.
     */
    private PixelFormat2(int[] channelBits, int bpp, int colorSpace, String description) {

        this.colorSpace = colorSpace;
        this.channelBits = channelBits;
        this.bitsPerPixel = bpp;
        this.description = StringConcat.concat(this.description, StringConcat.concat(new String[]{description, ", used channels: "}));

        for (int i = 0; i < channelBits.length; i++) {
            this.description = StringConcat.append(this.description, channelBits[i]);
            if (i < channelBits.length - 1) {
                this.description = StringConcat.append(this.description, ',');
            }
        }
    }

    public static PixelFormat2 rgb32Bpp() {
        return new PixelFormat2(new int[]{ 8, 8, 8, 8 }, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk() {
        return new PixelFormat2(new int[]{ 8, 8, 8, 8 }, 32, 4, "CMYK");
    }

    public static PixelFormat2 rgb24Bpp() {
        return new PixelFormat2(new int[]{ 8, 8, 8 }, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 rgbIndexed8Bpp() {
        return new PixelFormat2(new int[]{ 8 }, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 rgbIndexed1Bpp() {
        return new PixelFormat2(new int[]{ 1 }, 1, 1, "RgbIndexed1Bpp");
    }

    public int getColorSpace() {
        return colorSpace;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public int getChannelCount() {
        return channelBits.length;
    }

    public static PixelFormat2 yCbCr() {
        return new PixelFormat2(new int[]{ 8, 8, 8 }, 24, 3, "YCbCr");
    }

    public static PixelFormat2 grayscale() {
        return new PixelFormat2(new int[]{ 8 }, 8, 0, "Grayscale");
    }

    public static PixelFormat2 ycck() {
        return new PixelFormat2(new int[]{ 8, 8, 8, 8 }, 32, 5, "YCCK");
    }

    public static PixelFormat2 rgba32Bpp() {
        return new PixelFormat2(new int[]{ 8, 8, 8, 8 }, 32, 2, "RGBA32Bpp");
    }

    /**
     * Same channel bits and bits per pixel as rgb24Bpp, but a different colour-space code and
     * name; because equals compares only descriptions, the two are distinct formats.
     */
    public static PixelFormat2 rgb24BppAlt() {
        return new PixelFormat2(new int[]{ 8, 8, 8 }, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16Bpp() {
        return new PixelFormat2(new int[]{ 8, 8 }, 16, 0, "GrayscaleAlpha16Bpp");
    }

    /**
     * Compares descriptions only: colorSpace is not consulted, and rgb32Bpp and cmyk, which share
     * a bit layout, differ only through their names.
     */
    @Override
    public boolean equals(Object obj) {
        boolean temp = false;
        if (ColorMath.isInstance(obj, PixelFormat2.class)) {
            temp = StringConcat.equals(((PixelFormat2) obj).description, this.description);
        }
        return temp;
    }

    @Override
    public int hashCode() {
        return this.description.hashCode();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
