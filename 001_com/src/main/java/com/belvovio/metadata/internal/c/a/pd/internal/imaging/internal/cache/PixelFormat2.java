package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;

/**
 * Immutable description of a pixel layout. Equality and hashing use only the description string,
 * which is built from the pattern name and the channel bit sizes.
 */
public class PixelFormat2 {

    /**
     * PixelFormat description string
     */
    private String description;

    /**
     * PixelFormat bits per pixel value
     */
    private final int bitsPerPixel;

    /**
     * PixelFormat channel bits values
     */
    private final int[] channelBits;

    /**
     * ColorType value
     */
    private final int colorType;

    private PixelFormat2(int[] channelBits, int bitsPerPixel, int colorType, String patternId) {
        this.colorType = colorType;
        this.channelBits = channelBits;
        this.bitsPerPixel = bitsPerPixel;
        // The description field is still unset at this point, so it is passed as the first part of
        // the concatenation before the pattern name and channel list are added.
        description = StringHelper.concat2(description, StringHelper.concatAll(new String[]{patternId, ", used channels: "}));
        for (int i = 0; i < this.channelBits.length; i++) {
            description = StringHelper.appendInt(description, this.channelBits[i]);
            if (i < this.channelBits.length - 1) {
                description = StringHelper.appendChar(description, ',');
            }
        }
    }

    public static PixelFormat2 rgb32Bpp() {
        // This uses ColorType.bgr even though the name says Rgb; rgba32Bpp is the one tagged rgb.
        // Equality relies on the pattern names only.
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorType.bgr, "Rgb32Bpp");
    }

    public static PixelFormat2 cmyk() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorType.cmyk, "CMYK");
    }

    public static PixelFormat2 bgr24Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorType.bgr, "Rgb24Bpp");
    }

    /**
     * Gets value of pixel format Rgb16Bpp555.
     *
     * @return PixelFormat16Bpp555 struct value.
     */
    public static PixelFormat2 rgb16Bpp555() {
        return new PixelFormat2(new int[]{5, 5, 5, 1}, 16, ColorType.bgr, "Rgb16Bpp555");
    }

    /**
     * Gets value of pixel format RgbIndexed8Bpp.
     *
     * @return PixelFormatIndexed8Bpp struct value.
     */
    public static PixelFormat2 rgbIndexed8Bpp() {
        return new PixelFormat2(new int[]{8}, 8, ColorType.bgr, "RgbIndexed8Bpp");
    }

    /**
     * Gets value of pixel format RgbIndexed4Bpp.
     *
     * @return PixelFormatIndexed4Bpp struct value.
     */
    public static PixelFormat2 rgbIndexed4Bpp() {
        return new PixelFormat2(new int[]{4}, 4, ColorType.bgr, "RgbIndexed4Bpp");
    }

    /**
     * Gets value of pixel format RgbIndexed2Bpp.
     *
     * @return PixelFormatIndexed2Bpp struct value.
     */
    public static PixelFormat2 rgbIndexed2Bpp() {
        return new PixelFormat2(new int[]{2}, 2, ColorType.bgr, "RgbIndexed2Bpp");
    }

    /**
     * Gets value of pixel format RgbIndexed1Bpp.
     *
     * @return PixelFormatIndexed1Bpp struct value.
     */
    public static PixelFormat2 rgbIndexed1Bpp() {
        return new PixelFormat2(new int[]{1}, 1, ColorType.bgr, "RgbIndexed1Bpp");
    }

    /**
     * Return type of color - int value of color
     *
     * @return ColorType value
     */
    public int getColorType() {
        return colorType;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public int getChannelCount() {
        return channelBits.length;
    }

    /**
     * Returns a copy of the channel sizes, so callers cannot change the sizes this format holds.
     */
    public int[] getChannelBits() {
        int[] channelBitsCopy = new int[channelBits.length];
        System.arraycopy(channelBits, 0, channelBitsCopy, 0, channelBits.length);
        return channelBitsCopy;
    }

    public static PixelFormat2 yCbCr() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorType.yCbCr, "YCbCr");
    }

    /**
     * Gets value of pixel format Grayscale.
     * Grayscale pixel containes Grayscale data - 8 bits per pixel
     *
     * @return PixelFormatGrayscale value.
     */
    public static PixelFormat2 grayscale() {
        return new PixelFormat2(new int[]{8}, 8, ColorType.grayscale, "Grayscale");
    }

    public static PixelFormat2 ycck() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorType.ycck, "YCCK");
    }

    public static PixelFormat2 rgba32Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8, 8}, 32, ColorType.rgb, "RGBA32Bpp");
    }

    public static PixelFormat2 rgb24Bpp() {
        return new PixelFormat2(new int[]{8, 8, 8}, 24, ColorType.rgb, "RGB24Bpp");
    }

    public static PixelFormat2 grayscaleAlpha16Bpp() {
        // Two 8-bit channels give 16 bits, but the color type stays grayscale. Only the pattern
        // name tells this format apart from grayscale.
        return new PixelFormat2(new int[]{8, 8}, 16, ColorType.grayscale, "GrayscaleAlpha16Bpp");
    }

    /**
     * Determines if two PixelFormats are not equal. Overrides logical !=.
     */
    public static boolean areNotEqual(PixelFormat2 format, PixelFormat2 format2) {
        return !areEqual(format, format2);
    }

    /**
     * Determines if two PixelFormats are equal. Overrides logical ==.
     *
     * @param format  A PixelFormat to test.
     * @param format2 A PixelFormat to test.
     * @return Boolean indicating whether the two PixelFormats are equal.
     */
    public static boolean areEqual(PixelFormat2 format, PixelFormat2 format2) {
        // If one is null, but not both, return false
        boolean equal = false;
        if (!ObjectUtils.referenceEquals(format, null) && !ObjectUtils.referenceEquals(format2, null)) {
            equal = StringHelper.referenceEquals2(format.description, format2.description);
        } else {
            if (ObjectUtils.referenceEquals(format, null) && ObjectUtils.referenceEquals(format2, null)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (TypeCast.isInstanceOf(obj, PixelFormat2.class)) {
            equal = StringHelper.referenceEquals2(((PixelFormat2) obj).description, this.description);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, because both depend only on the description.
        return this.description.hashCode();
    }

    @Override
    public String toString() {
        return this.description;
    }
}
