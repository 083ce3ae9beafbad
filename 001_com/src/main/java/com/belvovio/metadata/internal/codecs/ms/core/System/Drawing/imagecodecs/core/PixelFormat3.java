/*
 * Describes a pixel layout by its per-channel bit depths, total bits per pixel, an integer format
 * code and a readable description built at construction. The static factories supply fixed
 * combinations. Equality and hashing rely only on the description, so two instances match when
 * their name and channel depths agree, whatever their codes. Formats with identical numbers but
 * different names, such as createRgb24Bpp and createRgb24BppAlt, are unequal.
 */
package com.belvovio.metadata.internal.codecs.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.metadata.internal.codecs.ported.ms.System.StringHelper;
import com.belvovio.metadata.internal.codecs.ported.ms.lang.Operators;

/**

 Pixel format
 */
public class PixelFormat3 {
    private String description;
    private final int[] channelDepths;
    private final int bitsPerPixel;
    private final int pixelFormat;

    /**
     * The description receives the name, then ", used channels: ", then each depth with commas
     * between them and none after the last, so for createRgb24Bpp it ends in "Rgb24Bpp, used
     * channels: 8,8,8".
     */
    private PixelFormat3(int[] channnelsDepthes, int bitsPerPixel, int pFormat, String name) {
        this.pixelFormat = pFormat;
        // The depth array is kept as given; getChannelsCount is its length, e.g. 4 for createCmyk.
        this.channelDepths = channnelsDepthes;
        this.bitsPerPixel = bitsPerPixel;

        this.description = StringHelper.concat(this.description, StringHelper.concatStrings(name, ", used channels: "));
        for (int i = 0; i < this.channelDepths.length; i++) {
            this.description = StringHelper.append(this.description, Operators.toText(this.channelDepths[i]));
            if (i < (this.channelDepths.length - 1)) {
                this.description = StringHelper.append(this.description, Operators.toText(','));
            }
        }
    }

    public static PixelFormat3 createRgb32Bpp() {
        // The third argument is the code returned by getPixelFormat, and several factories share
        // one, e.g. createRgb32Bpp and createRgb24Bpp both use 1.
        return new PixelFormat3(new int[]{8, 8, 8, 8}, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat3 createCmyk() {
        return new PixelFormat3(new int[]{8, 8, 8, 8}, 32, 4, "CMYK");
    }

    public static PixelFormat3 createRgb24Bpp() {
        return new PixelFormat3(new int[]{8, 8, 8}, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat3 createRgbIndexed8Bpp() {
        return new PixelFormat3(new int[]{8}, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat3 createRgbIndexed1Bpp() {
        return new PixelFormat3(new int[]{1}, 1, 1, "RgbIndexed1Bpp");
    }

    public int getPixelFormat() {
        return this.pixelFormat;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getChannelsCount() {
        return this.channelDepths.length;
    }

    public static PixelFormat3 createYCbCr() {
        return new PixelFormat3(new int[]{8, 8, 8}, 24, 3, "YCbCr");
    }

    public static PixelFormat3 createGrayscale() {
        return new PixelFormat3(new int[]{8}, 8, 0, "Grayscale");
    }

    public static PixelFormat3 createYcck() {
        return new PixelFormat3(new int[]{8, 8, 8, 8}, 32, 5, "YCCK");
    }

    public static PixelFormat3 createRgba32Bpp() {
        return new PixelFormat3(new int[]{8, 8, 8, 8}, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat3 createRgb24BppAlt() {
        return new PixelFormat3(new int[]{8, 8, 8}, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat3 createGrayscaleAlpha16Bpp() {
        return new PixelFormat3(new int[]{8, 8}, 16, 0, "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (Operators.is(obj, PixelFormat3.class)) {
            result = StringHelper.areEqual(((PixelFormat3) obj).description, this.description);
        }

        return result;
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
