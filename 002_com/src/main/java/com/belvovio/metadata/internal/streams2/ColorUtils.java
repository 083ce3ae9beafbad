/*
 * Describes a color layout as a list of per-channel bit widths plus an int format code, a caption
 * and an indexed flag, and derives the total bits per pixel and a text description once, in the
 * constructor. Shared static instances cover the common layouts. The static factories return one
 * of those when every requested width is 8 (or 1, 2, 4 or 8 for indexed), and otherwise build a
 * new instance. Equality, hashing and toString all go through the derived description, so caption
 * and widths decide equality, while the format code and the indexed flag do not.
 */
package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.streams2.internal.util.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.streams2.internal.util.StringHelper;
import com.belvovio.metadata.internal.streams2.internal.util.IntegerHelper;

public class ColorUtils {

    /**
     * Shared single 8-bit channel instance; grayscale(int) returns this same object when asked for
     * 8 bits.
     */
    public final static ColorUtils grayscale = new ColorUtils(new int[]{8}, 0, "Grayscale");

    public final static ColorUtils grayscale16Bpp = new ColorUtils(new int[]{8, 8}, 0, "Grayscale16Bpp");

    private final static ColorUtils rgb32Bpp = new ColorUtils(new int[]{8, 8, 8, 8}, 1, "Rgb32Bpp");

    private final static ColorUtils cmyk = new ColorUtils(new int[]{8, 8, 8, 8}, 4, "CMYK");

    private final static ColorUtils rgb24Bpp = new ColorUtils(new int[]{8, 8, 8}, 1, "Rgb24Bpp");

    private final static ColorUtils rgb16Bpp555 = new ColorUtils(new int[]{5, 5, 5, 1}, 1, "Rgb16Bpp555");

    private final static ColorUtils rgb16Bpp565 = new ColorUtils(new int[]{5, 6, 5}, 1, "Rgb16Bpp565");

    private final static ColorUtils rgbIndexed8Bpp = new ColorUtils(new int[]{8}, 1, "RgbIndexed8Bpp", true);

    private final static ColorUtils rgbIndexed4Bpp = new ColorUtils(new int[]{4}, 1, "RgbIndexed4Bpp", true);

    private final static ColorUtils rgbIndexed2Bpp = new ColorUtils(new int[]{2}, 1, "RgbIndexed2Bpp", true);

    private final static ColorUtils rgbIndexed1Bpp = new ColorUtils(new int[]{1}, 1, "RgbIndexed1Bpp", true);

    private final static ColorUtils yCbCr = new ColorUtils(new int[]{8, 8, 8}, 3, "YCbCr");

    private final static ColorUtils ycck = new ColorUtils(new int[]{8, 8, 8, 8}, 5, "YCCK");

    private final static ColorUtils rgba32Bpp = new ColorUtils(new int[]{8, 8, 8, 8}, 2, "RGBA32Bpp");

    private final static ColorUtils rgb24BppPacked = new ColorUtils(new int[]{8, 8, 8}, 2, "RGB24Bpp");

    private final static ColorUtils grayscaleAlpha16Bpp =
        new ColorUtils(new int[]{8, 8}, 0, "GrayscaleAlpha16Bpp");

    private final static ColorUtils grayscaleFloat32Bpp =
        new ColorUtils(new int[]{32}, 0, "GrayscaleFloat32Bpp");

    /**
     * Int code supplied by each factory. This class only stores and returns it, and it plays no
     * part in equals or hashCode.
     */
    private final int pixelFormat;

    private final String caption;
    private final boolean indexed;
    private final int[] channelBits;

    /**
     * Sum of the channel widths, set only in the constructor; e.g. {5,6,5} gives 16.
     */
    private int bitsPerPixel;
    /**
     * Built only in the constructor, e.g. "Rgb16Bpp565, used channels: 5,6,5"; it is the sole key
     * for equals, hashCode and toString.
     */
    private String description;

    ColorUtils(int[] channelsBits, int pixelFormat, String caption) {
        this(channelsBits, pixelFormat, caption, false);
    }

    /**
     * Keeps the caller's width array itself rather than a copy, so the caller must not change it
     * afterwards, or the channel widths would stop matching bitsPerPixel and description. A null
     * array throws NullPointerException at the loop. An empty array gives 0 bits and a description
     * ending right after "used channels: ". Example: {5,5,5,1} gives 16 bits and "Rgb16Bpp555,
     * used channels: 5,5,5,1".
     */
    ColorUtils(int[] channelsBits, int pixelFormat, String caption, boolean indexed) {
        this.channelBits = channelsBits;
        this.pixelFormat = pixelFormat;
        this.caption = caption;
        this.indexed = indexed;
        this.bitsPerPixel = 0;
        this.description = StringHelper.concatAll(new String[]{caption, ", used channels: "});
        for (int c = 0; c < channelsBits.length; c++) {
            this.bitsPerPixel += channelsBits[c];
            this.description = StringHelper.concatInt(this.description, channelsBits[c]);
            // Puts a comma only between widths, so the description has no trailing separator.
            if (c < channelsBits.length - 1) {
                this.description = StringHelper.concatChar(this.description, ',');
            }
        }
    }

    /**
     * Always builds a new instance, even for widths that match a shared one; because equality uses
     * the description, it still equals a shared instance with the same caption and widths.
     */
    public static ColorUtils create(int[] channelsBits, int pixelFormat, String caption) {
        return new ColorUtils(channelsBits, pixelFormat, caption);
    }

    public static ColorUtils getRgb32Bpp() {
        return rgb32Bpp;
    }

    public static ColorUtils getCmyk() {
        return cmyk;
    }

    /**
     * Builds a new instance on each call. The caption is "CMYK", but the five widths make the
     * description differ from getCmyk(), so the two compare unequal.
     */
    public static ColorUtils getCmyk5() {
        return new ColorUtils(new int[]{8, 8, 8, 8, 8}, 4, "CMYK");
    }

    public static ColorUtils getRgb24Bpp() {
        return rgb24Bpp;
    }

    public static ColorUtils getRgb16Bpp555() {
        return rgb16Bpp555;
    }

    public static ColorUtils getRgb16Bpp565() {
        return rgb16Bpp565;
    }

    public static ColorUtils getRgbIndexed8Bpp() {
        return rgbIndexed8Bpp;
    }

    public static ColorUtils getRgbIndexed4Bpp() {
        return rgbIndexed4Bpp;
    }

    public static ColorUtils getRgbIndexed2Bpp() {
        return rgbIndexed2Bpp;
    }

    public static ColorUtils getRgbIndexed1Bpp() {
        return rgbIndexed1Bpp;
    }

    public static ColorUtils getYCbCr() {
        return yCbCr;
    }

    public static ColorUtils getYcck() {
        return ycck;
    }

    public static ColorUtils getRgba32Bpp() {
        return rgba32Bpp;
    }

    public static ColorUtils getRgb24BppPacked() {
        return rgb24BppPacked;
    }

    public static ColorUtils getGrayscaleAlpha16Bpp() {
        return grayscaleAlpha16Bpp;
    }

    public static ColorUtils getGrayscaleFloat32Bpp() {
        return grayscaleFloat32Bpp;
    }

    /// <summary>
    /// Returns image color  pixel format
    /// </summary>
    public int getPixelFormat() {
        return pixelFormat;
    }

    /// <summary>
    /// Returns number of bits per pixel.
    /// </summary>
    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    /// <summary>
    /// Returns a number of channels in the color space.
    /// </summary>
    public int getChannelsCount() {
        return this.channelBits.length;
    }

    /**
     * Returns a copy, so callers cannot alter the width arrays of the shared instances.
     */
    public int[] getChannelBits() {
        return channelBits.clone();
    }

    public String getCaption() {
        return caption;
    }

    public final boolean isIndexed() {
        return indexed;
    }

    /**
     * Returns the shared object for 8. Any other width builds a new one, e.g. 16 gives "Grayscale,
     * used channels: 16", which equals any other 16-bit grayscale made here.
     */
    public static ColorUtils grayscale(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return grayscale;
        }
        return new ColorUtils(new int[]{bitsPerPixel}, 0, "Grayscale");
    }

    /**
     * Uses the same width for gray and alpha, so grayscaleAlpha(8) yields the shared
     * GrayscaleAlpha16Bpp instance.
     */
    public static ColorUtils grayscaleAlpha(int bitsPerPixel) {
        return grayscaleAlpha(bitsPerPixel, bitsPerPixel);
    }

    public static ColorUtils grayscaleAlpha(int bitsPerPixel, int bitsPerAlpha) {
        if (bitsPerPixel == 8 && bitsPerAlpha == 8) {
            return grayscaleAlpha16Bpp;
        }
        // New instances carry the caption "GrayscaleAlpha", not "GrayscaleAlpha16Bpp", so their
        // descriptions start differently from the shared one.
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerAlpha}, 0, "GrayscaleAlpha");
    }

    /**
     * The argument is the width of each channel. rgb(8) returns the shared "RGB24Bpp" instance
     * with code 2, not getRgb24Bpp() with code 1. rgb(16) builds three 16-bit channels, 48 bits
     * per pixel.
     */
    public static ColorUtils rgb(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return getRgb24BppPacked();
        }
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerPixel, bitsPerPixel}, 2, "RGB");
    }

    /**
     * Returns the shared instance only when all three widths are 8; a mixed set such as 5,6,5
     * builds a new "RGB" instance with code 2.
     */
    public static ColorUtils rgb(int bitsPerPixelR, int bitsPerPixelG, int bitsPerPixelB) {
        if (bitsPerPixelR == 8 && bitsPerPixelG == 8 && bitsPerPixelB == 8) {
            return getRgb24BppPacked();
        }
        return new ColorUtils(new int[]{bitsPerPixelR, bitsPerPixelG, bitsPerPixelB}, 2, "RGB");
    }

    /**
     * rgba(8) returns the shared 32-bit instance; rgba(4) builds four 4-bit channels, 16 bits per
     * pixel.
     */
    public static ColorUtils rgba(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return getRgba32Bpp();
        }
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerPixel, bitsPerPixel, bitsPerPixel}, 2, "RGBA");
    }

    public static ColorUtils rgba(int bitsPerPixelR, int bitsPerPixelG, int bitsPerPixelB, int bitsPerAlpha) {
        if (bitsPerPixelR == 8 && bitsPerPixelG == 8 && bitsPerPixelB == 8 && bitsPerAlpha == 8) {
            return getRgba32Bpp();
        }
        return new ColorUtils(new int[]{bitsPerPixelR, bitsPerPixelG, bitsPerPixelB, bitsPerAlpha}, 2, "RGBA");
    }

    /**
     * Widths 1, 2, 4 and 8 map to the shared indexed instances. Any other width gets a built
     * caption, e.g. 16 gives "RgbIndexed16Bpp".
     */
    public static ColorUtils indexed(int bitsPerIndex) {
        switch (bitsPerIndex) {
            case 1:
                return getRgbIndexed1Bpp();
            case 2:
                return getRgbIndexed2Bpp();
            case 4:
                return getRgbIndexed4Bpp();
            case 8:
                return getRgbIndexed8Bpp();
        }
        return new ColorUtils(new int[]{bitsPerIndex}, 1, StringHelper.concatAll(new String[]{"RgbIndexed", IntegerHelper.toString(bitsPerIndex), "Bpp"}));
    }

    public static ColorUtils yCbCr(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return getYCbCr();
        }
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerPixel, bitsPerPixel}, 3, "YCbCr");
    }

    /**
     * Returns the shared instance only when all three widths are 8; otherwise it builds one with
     * the widths in argument order.
     */
    public static ColorUtils yCbCr(int cBitsPerPixel, int mBitsPerPixel, int yBitsPerPixel) {
        if (cBitsPerPixel == 8 && mBitsPerPixel == 8 && yBitsPerPixel == 8) {
            return getYCbCr();
        }
        return new ColorUtils(new int[]{cBitsPerPixel, mBitsPerPixel, yBitsPerPixel}, 3, "YCbCr");
    }

    public static ColorUtils cmyk(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return getCmyk();
        }
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerPixel, bitsPerPixel, bitsPerPixel}, 4, "CMYK");
    }

    public static ColorUtils cmyk(int cBitsPerPixel, int mBitsPerPixel, int yBitsPerPixel, int kBitsPerPixel) {
        if (cBitsPerPixel == 8 && mBitsPerPixel == 8 && yBitsPerPixel == 8 && kBitsPerPixel == 8) {
            return getCmyk();
        }
        return new ColorUtils(new int[]{cBitsPerPixel, mBitsPerPixel, yBitsPerPixel, kBitsPerPixel}, 4, "CMYK");
    }

    public static ColorUtils ycck(int bitsPerPixel) {
        if (bitsPerPixel == 8) {
            return getYcck();
        }
        return new ColorUtils(new int[]{bitsPerPixel, bitsPerPixel, bitsPerPixel, bitsPerPixel}, 5, "YCCK");
    }

    /**
     * No shared instance exists for this layout, so each call builds a new one with code 6.
     */
    public static ColorUtils cieLab(int lBitsPerPixel, int aBitsPerPixel, int bBitsPerPixel)
    {
        return new ColorUtils(new int[] {lBitsPerPixel, aBitsPerPixel, bBitsPerPixel}, 6, "CieLab");
    }

    /**
     * Shares code 4 with CMYK, but the caption "CMYKA" and the fifth channel make the description,
     * and so equality, differ.
     */
    public static ColorUtils cmykAlpha(int cBitsPerPixel, int mBitsPerPixel, int yBitsPerPixel, int kBitsPerPixel, int alphaBitsPerPixel) {
        return new ColorUtils(new int[]{cBitsPerPixel, mBitsPerPixel, yBitsPerPixel, kBitsPerPixel, alphaBitsPerPixel}, 4, "CMYKA");
    }

    public static boolean areNotEqual(ColorUtils c1, ColorUtils c2) {
        return !ColorUtils.areEqual(c1, c2);
    }

    /**
     * The same reference, or both null, gives true; exactly one null gives false.
     */
    public static boolean areEqual(ColorUtils c1, ColorUtils c2) {
        if (c1 == c2) {
            return true;
        }

        if (c1 == null || c2 == null) {
            return false;
        }

        boolean result = false;
        if (AnnotationTypeMatcher.referenceEquals(c1, (Object) null) || AnnotationTypeMatcher.referenceEquals(c2, (Object) null)) {
            if (AnnotationTypeMatcher.referenceEquals(c1, (Object) null) && AnnotationTypeMatcher.referenceEquals(c2, (Object) null)) {
                result = true;
            }
        } else {
            // Ordinal comparison of descriptions. For example, create({8,8,8}, 2, "RGB24Bpp")
            // equals getRgb24BppPacked(), because caption and widths match.
            result = StringHelper.equalsOrdinal(c1.description, c2.description);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Uses the same description rule as areEqual, so equals and areEqual agree for non-null
        // values.
        if (obj instanceof ColorUtils) {
            ColorUtils col = (ColorUtils) obj;
            return StringHelper.equalsOrdinal(col.description, this.description);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps equal instances in the same
        // hash bucket.
        return this.description.hashCode();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
