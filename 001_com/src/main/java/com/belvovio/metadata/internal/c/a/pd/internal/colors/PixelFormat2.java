package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * Defines a pixel format used by an image.
 */
public class PixelFormat2 {
    /// <summary>
    /// 32-bit BGRA format with 8 bits per sample.
    /// </summary>
    private static final PixelFormat2 rgb32Bpp = new PixelFormat2(new int[]{8, 8, 8, 8}, ColorType.Bgr, "Rgb32Bpp");

    /**
     * Same bits as rgb32Bpp and ycck. The captions alone keep the descriptions, and so equality,
     * apart.
     */
    private static final PixelFormat2 cmyk = new PixelFormat2(new int[]{8, 8, 8, 8}, ColorType.Cmyk, "CMYK");

    /// <summary>
    /// 24-bit RGB rgbPixelFormat with 8 bits per sample.
    /// </summary>
    private static final PixelFormat2 rgb24Bpp = new PixelFormat2(new int[]{8, 8, 8}, ColorType.Bgr, "Rgb24Bpp");
    /// <summary>
    /// 16-bit XBGR format with 5 bits per rgbColor.
    /// </summary>
    private static final PixelFormat2 rgb16Bpp555 = new PixelFormat2(new int[]{5, 5, 5, 1}, ColorType.Bgr, "Rgb16Bpp555");
    /// <summary>
    /// 16-bit format with 5, 6 and 5 bits per rgbColor.
    /// </summary>
    private static final PixelFormat2 rgb16Bpp565 = new PixelFormat2(new int[]{5, 6, 5}, ColorType.Bgr, "Rgb16Bpp565");
    /// <summary>
    /// An indexed rgbPixelFormat with 8 bits per pixel stored.
    /// </summary>
    private static final PixelFormat2 rgbIndexed8Bpp = new PixelFormat2(new int[]{8}, ColorType.Bgr, "RgbIndexed8Bpp", true);
    /// <summary>
    /// An indexed rgbPixelFormat with 4 bits per pixel stored.
    /// </summary>
    private static final PixelFormat2 rgbIndexed4Bpp = new PixelFormat2(new int[]{4}, ColorType.Bgr, "RgbIndexed4Bpp", true);
    /// <summary>
    /// An indexed rgbPixelFormat with 2 bits per pixel stored.
    /// </summary>
    private static final PixelFormat2 rgbIndexed2Bpp = new PixelFormat2(new int[]{2}, ColorType.Bgr, "RgbIndexed2Bpp", true);
    /// <summary>
    /// An indexed rgbPixelFormat with 1 bit per pixel stored.
    /// </summary>
    private static final PixelFormat2 rgbIndexed1Bpp = new PixelFormat2(new int[]{1}, ColorType.Bgr, "RgbIndexed1Bpp", true);

    private static final PixelFormat2 yCbCr = new PixelFormat2(new int[]{8, 8, 8}, ColorType.YCbCr, "YCbCr");

    private static final PixelFormat2 grayscale = new PixelFormat2(new int[]{8}, ColorType.Grayscale, "Grayscale");

    private static final PixelFormat2 ycck = new PixelFormat2(new int[]{8, 8, 8, 8}, ColorType.Ycck, "YCCK");

    private static final PixelFormat2 rgba32Bpp = new PixelFormat2(new int[]{8, 8, 8, 8}, ColorType.Rgb, "RGBA32Bpp");

    private static final PixelFormat2 rgb24BppPng = new PixelFormat2(new int[]{8, 8, 8}, ColorType.Rgb, "RGB24Bpp");

    /**
     * Grayscale color type with two channels. Only the channel count and caption mark the alpha
     * channel.
     */
    private static final PixelFormat2 grayscaleAlpha16Bpp = new PixelFormat2(new int[]{8, 8}, ColorType.Grayscale, "GrayscaleAlpha16Bpp");

    /**
     * A single 32-bit channel. Only the caption says the sample is floating point.
     */
    private static final PixelFormat2 grayscaleFloat32Bpp = new PixelFormat2(new int[]{32}, ColorType.Grayscale, "GrayscaleFloat32Bpp");

    /**
     * Holds a ColorType constant, not a pixel layout.
     */
    private final int pixelFormat;
    /**
     * Set only in the constructor. equals and hashCode depend on it, so it must not change
     * afterwards.
     */
    private String description;
    /**
     * The caller's array is stored as given and must not be changed after construction, or it will
     * disagree with bitsPerPixel and description.
     */
    private final int[] channelBits;
    private final String caption;
    private final boolean indexed;
    private int bitsPerPixel;

    PixelFormat2(int[] channelBits, int pixelFormat, String caption) {
        this(channelBits, pixelFormat, caption, false);
    }

    /**
     * indexed is set only here. The three-argument constructor, and so create, always passes
     * false.
     */
    PixelFormat2(int[] channelBits, int pixelFormat, String caption, boolean indexed) {
        this.channelBits = channelBits;
        this.pixelFormat = pixelFormat;
        this.caption = caption;
        this.indexed = indexed;

        // Sum of all channel bits: {5,5,5,1} gives 16. An empty array gives 0, and a null array
        // throws.
        this.bitsPerPixel = 0;
        // The description is the caption, then the channel bits joined by commas (for example
        // caption + ", used channels: " + "8,8,8"). It serves as the format's identity.
        description = StringHelper.concatAll(new String[]{caption, ", used channels: "});
        for (int i = 0; i < channelBits.length; i++) {
            this.bitsPerPixel += channelBits[i];
            description = StringHelper.appendInt(description, channelBits[i]);
            // A comma goes between values, never after the last.
            if (i < channelBits.length - 1) {
                description = StringHelper.appendChar(description, ',');
            }
        }
    }

    /**
     * Never indexed. Equality uses the caption and bits only, so a matching caption and bit list
     * makes this equal to a predefined format.
     */
    public static PixelFormat2 create(int[] channelBits, int pixelFormat, String caption) {
        return new PixelFormat2(channelBits, pixelFormat, caption);
    }

    /**
     * Gets the RGB color rgbPixelFormat with 32 bits per pixel.
     *
     * @return RGB color rgbPixelFormat with 32 bits per pixel.
     */
    public static PixelFormat2 getRgb32Bpp() {
        return rgb32Bpp;
    }

    /**
     * Gets the CMYK color rgbPixelFormat with 32 bits per pixel.
     *
     * @return CMYK color rgbPixelFormat with 32 bits per pixel.
     */
    public static PixelFormat2 getCmyk() {
        return cmyk;
    }

    /**
     * Gets the CMYKA color rgbPixelFormat with 40 bits per pixel.
     *
     * @return CMYKA color rgbPixelFormat with 40 bits per pixel.
     */
    public static PixelFormat2 getCmyka() {
        // A new instance on each call, captioned "CMYK". Its five channels keep it unequal to
        // cmyk, and its caption keeps it unequal to getCmyka(8,8,8,8,8).
        return new PixelFormat2(new int[]{8, 8, 8, 8, 8}, ColorType.Cmyk, "CMYK");
    }

    /**
     * Gets the RGB color rgbPixelFormat with 24 bits per pixel.
     *
     * @return RGB color rgbPixelFormat with 24 bits per pixel.
     */
    public static PixelFormat2 getRgb24Bpp() {
        return rgb24Bpp;
    }

    /**
     * Gets the RGB color rgbPixelFormat with 16 bits per pixel.
     *
     * @return RGB color rgbPixelFormat with 16 bits per pixel.
     */
    public static PixelFormat2 getRgb16Bpp555() {
        return rgb16Bpp555;
    }

    /**
     * Gets the RGB color rgbPixelFormat with 16 bits per pixel.
     *
     * @return RGB color rgbPixelFormat with 16 bits per pixel.
     */
    public static PixelFormat2 getRgb16Bpp565() {
        return rgb16Bpp565;
    }

    /**
     * Gets the indexed RGB rgbPixelFormat with 8 bits per pixel stored.
     *
     * @return Indexed RGB rgbPixelFormat with 8 bits per pixel stored.
     */
    public static PixelFormat2 getRgbIndexed8Bpp() {
        return rgbIndexed8Bpp;
    }

    /**
     * Gets the indexed RGB rgbPixelFormat with 4 bits per pixel stored.
     *
     * @return Indexed RGB rgbPixelFormat with 4 bits per pixel stored.
     */
    public static PixelFormat2 getRgbIndexed4Bpp() {
        return rgbIndexed4Bpp;
    }

    /**
     * Gets the indexed RGB rgbPixelFormat with 2 bits per pixel stored.
     *
     * @return Indexed RGB rgbPixelFormat with 2 bits per pixel stored.
     */
    public static PixelFormat2 getRgbIndexed2Bpp() {
        return rgbIndexed2Bpp;
    }

    /**
     * Gets the indexed RGB rgbPixelFormat with 1 bit per pixel stored.
     *
     * @return Indexed RGB rgbPixelFormat with 1 bit per pixel stored.
     */
    public static PixelFormat2 getRgbIndexed1Bpp() {
        return rgbIndexed1Bpp;
    }

    /**
     * Gets the YCbCr rgbPixelFormat with 24 bits per pixel.
     *
     * @return YCbCr rgbPixelFormat with 24 bits per pixel.
     */
    public static PixelFormat2 getYCbCr() {
        return yCbCr;
    }

    /**
     * Gets the Grayscale rgbPixelFormat with 8 bit per pixel.
     *
     * @return Grayscale rgbPixelFormat with 8 bit per pixel.
     */
    public static PixelFormat2 getGrayscale() {
        return grayscale;
    }

    /**
     * Gets the YCCK rgbPixelFormat with 32 bits per pixel.
     *
     * @return YCCK rgbPixelFormat with 32 bits per pixel.
     */
    public static PixelFormat2 getYcck() {
        return ycck;
    }

    /**
     * Gets the RGBA rgbPixelFormat with 32 bits per pixel.
     *
     * @return RGBA rgbPixelFormat with 32 bits per pixel.
     */
    public static PixelFormat2 getRgba32Bpp() {
        return rgba32Bpp;
    }

    /**
     * Gets the RGB rgbPixelFormat with 24 bits per pixel.
     *
     * @return RGB rgbPixelFormat with 24 bits per pixel.
     */
    public static PixelFormat2 getRgb24BppPng() {
        return rgb24BppPng;
    }

    /**
     * Gets the GrayScaleAlpha rgbPixelFormat with 16 bits per pixel.
     *
     * @return GrayScaleAlpha rgbPixelFormat with 16 bits per pixel.
     */
    public static PixelFormat2 getGrayscaleAlpha() {
        return grayscaleAlpha16Bpp;
    }

    /**
     * Gets the GrayscaleFloat rgbPixelFormat with 32 bits per pixel.
     *
     * @return GrayscaleFloat rgbPixelFormat with 32 bits per pixel.
     */
    public static PixelFormat2 getGrayscaleFloat32Bpp() {
        return grayscaleFloat32Bpp;
    }

    /**
     * Gets the color type (a ColorType value) of this format.
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public int getChannelsCount() {
        return this.channelBits.length;
    }

    public int[] getChannelBits() {
        // A copy, so callers cannot change the stored channel bits.
        return this.channelBits.clone();
    }

    public String getCaption() {
        return caption;
    }

    public final boolean isIndexed() {
        return this.indexed;
    }

    /**
     * Returns the Grayscale rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the Grayscale rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getGrayscale(int bitsPerChannel) {
        // The 8-bit case returns the shared instance; other widths build a new one on each call.
        // Compare with equals or op_Equality, not ==.
        if (bitsPerChannel == 8) {
            return grayscale;
        }
        return new PixelFormat2(new int[]{bitsPerChannel}, ColorType.Grayscale, "Grayscale");
    }

    /**
     * Returns the Grayscale Alpha rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the Grayscale Alpha rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getGrayscaleAlpha(int bitsPerChannel) {
        return getGrayscaleAlpha(bitsPerChannel, bitsPerChannel);
    }

    /**
     * Returns the Grayscale Alpha rgbPixelFormat with specified bits per channel.
     *
     * @param grayscaleBits The bits per Grayscale channel.
     * @param alphaBits     The bits per Alpha channel.
     * @return Returns the Grayscale Alpha rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getGrayscaleAlpha(int grayscaleBits, int alphaBits) {
        if (grayscaleBits == 8 && alphaBits == 8) {
            return grayscaleAlpha16Bpp;
        }
        return new PixelFormat2(new int[]{grayscaleBits, alphaBits}, ColorType.Grayscale, "GrayscaleAlpha");
    }

    /**
     * Returns the RGB rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the RGB rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getRgb(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            // The 8-bit case returns the "RGB24Bpp" instance, whose description differs from an
            // 8,8,8 format captioned "RGB".
            return rgb24BppPng;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Rgb, "RGB");
    }

    /**
     * Returns the RGB rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerRChannel The bits per R channel.
     * @param bitsPerGChannel The bits per G channel.
     * @param bitsPerBChannel The bits per B channel.
     * @return Returns the RGB rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getRgb(int bitsPerRChannel, int bitsPerGChannel, int bitsPerBChannel) {
        if (bitsPerRChannel == 8 && bitsPerGChannel == 8 && bitsPerBChannel == 8) {
            return rgb24BppPng;
        }
        return new PixelFormat2(new int[]{bitsPerRChannel, bitsPerGChannel, bitsPerBChannel}, ColorType.Rgb, "RGB");
    }

    /**
     * Returns the RGBA rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the RGBA rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getRgba(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            return rgba32Bpp;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Rgb, "RGBA");
    }

    /**
     * Returns the RGBA rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerRChannel The bits per R channel.
     * @param bitsPerGChannel The bits per G channel.
     * @param bitsPerBChannel The bits per B channel.
     * @param bitsPerAChannel The bits per A channel.
     * @return Returns the RGBA rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getRgba(int bitsPerRChannel, int bitsPerGChannel, int bitsPerBChannel, int bitsPerAChannel) {
        if (bitsPerRChannel == 8 && bitsPerGChannel == 8 && bitsPerBChannel == 8 && bitsPerAChannel == 8) {
            return rgba32Bpp;
        }
        return new PixelFormat2(new int[]{bitsPerRChannel, bitsPerGChannel, bitsPerBChannel, bitsPerAChannel}, ColorType.Rgb, "RGBA");
    }

    /**
     * Returns the indexed RGB rgbPixelFormat with the specified bits per pixel.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the indexed RGB rgbPixelFormat with the specified bits per pixel.
     */
    public static PixelFormat2 getRgbIndexed(int bitsPerChannel) {
        // Only 1, 2, 4 and 8 return formats marked indexed.
        switch (bitsPerChannel) {
            case 1:
                return rgbIndexed1Bpp;
            case 2:
                return rgbIndexed2Bpp;
            case 4:
                return rgbIndexed4Bpp;
            case 8:
                return rgbIndexed8Bpp;
            default:
                // Built with the three-argument constructor, so isIndexed() is false here despite
                // the caption.
                return new PixelFormat2(new int[]{bitsPerChannel}, ColorType.Bgr,
                        StringHelper.concatAll(new String[]{"RgbIndexed", IntFormatter.format(bitsPerChannel), "Bpp"}));
        }
    }

    /**
     * Returns the BGRA rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the BGRA rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getBgra(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            // The 8-bit case returns rgb32Bpp, a Bgr format captioned "Rgb32Bpp".
            return rgb32Bpp;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Bgr, "BGRA");
    }

    /**
     * Returns the BGR rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the BGR rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getBgr(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            return rgb24Bpp;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Bgr, "BGR");
    }

    /**
     * Returns the YCbCr rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the YCbCr rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getYCbCr(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            return yCbCr;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.YCbCr, "YCbCr");
    }

    /**
     * Returns the YCbCr rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerYChannel  The bits per Y channel.
     * @param bitsPerCbChannel The bits per Cb channel.
     * @param bitsPerCrChannel The bits per Cr channel.
     * @return Returns the YCbCr rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getYCbCr(int bitsPerYChannel, int bitsPerCbChannel, int bitsPerCrChannel) {
        if (bitsPerYChannel == 8 && bitsPerCbChannel == 8 && bitsPerCrChannel == 8) {
            return yCbCr;
        }
        return new PixelFormat2(new int[]{bitsPerYChannel, bitsPerCbChannel, bitsPerCrChannel}, ColorType.YCbCr, "YCbCr");
    }

    /**
     * Returns the CMYK rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the CMYK rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getCmyk(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            return cmyk;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Cmyk, "CMYK");
    }

    /**
     * Returns the CMYK rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerCChannel The bits per C channel.
     * @param bitsPerMChannel The bits per M channel.
     * @param bitsPerYChannel The bits per Y channel.
     * @param bitsPerKChannel The bits per K channel.
     * @return Returns the CMYK rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getCmyk(int bitsPerCChannel, int bitsPerMChannel, int bitsPerYChannel, int bitsPerKChannel) {
        if (bitsPerCChannel == 8 && bitsPerMChannel == 8 && bitsPerYChannel == 8 && bitsPerKChannel == 8) {
            return cmyk;
        }
        return new PixelFormat2(new int[]{bitsPerCChannel, bitsPerMChannel, bitsPerYChannel, bitsPerKChannel}, ColorType.Cmyk, "CMYK");
    }

    /**
     * Returns the CMYKA rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerCChannel The bits per C channel.
     * @param bitsPerMChannel The bits per M channel.
     * @param bitsPerYChannel The bits per Y channel.
     * @param bitsPerKChannel The bits per K channel.
     * @param bitsPerAChannel The bits per A channel.
     * @return Returns the CMYKA rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getCmyka(int bitsPerCChannel, int bitsPerMChannel, int bitsPerYChannel, int bitsPerKChannel, int bitsPerAChannel) {
        return new PixelFormat2(new int[]{bitsPerCChannel, bitsPerMChannel, bitsPerYChannel, bitsPerKChannel, bitsPerAChannel}, ColorType.Cmyk, "CMYKA");
    }

    /**
     * Returns the YCCK rgbPixelFormat with the same bits per all channels.
     *
     * @param bitsPerChannel The bits per channel.
     * @return Returns the YCCK rgbPixelFormat with the same bits per all channels.
     */
    public static PixelFormat2 getYcck(int bitsPerChannel) {
        if (bitsPerChannel == 8) {
            return ycck;
        }
        return new PixelFormat2(new int[]{bitsPerChannel, bitsPerChannel, bitsPerChannel, bitsPerChannel}, ColorType.Ycck, "YCCK");
    }

    /**
     * Returns the CieLab rgbPixelFormat with specified bits per channel.
     *
     * @param bitsPerLChannel The bits per L channel.
     * @param bitsPerAChannel The bits per A channel.
     * @param bitsPerBChannel The bits per B channel.
     * @return Returns the CieLab rgbPixelFormat with specified bits per channel.
     */
    public static PixelFormat2 getCieLab(int bitsPerLChannel, int bitsPerAChannel, int bitsPerBChannel) {
        return new PixelFormat2(new int[]{bitsPerLChannel, bitsPerAChannel, bitsPerBChannel}, ColorType.CieLab, "CieLab");
    }

    public static boolean op_Inequality(PixelFormat2 left, PixelFormat2 right) {
        return !PixelFormat2.op_Equality(left, right);
    }

    /**
     * Same reference or both null gives true, exactly one null gives false; otherwise the
     * descriptions are compared.
     */
    public static boolean op_Equality(PixelFormat2 left, PixelFormat2 right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }

        boolean sts = false;
        if (!ObjectUtils.referenceEquals(left, null) && !ObjectUtils.referenceEquals(right, null))
            sts = StringHelper.equalsNullSafe(left.description, right.description);
        else if (ObjectUtils.referenceEquals(left, null) && ObjectUtils.referenceEquals(right, null))
            sts = true;
        return sts;
    }

    /**
     * Tests whether the specified object is a PixelFormat2 and is equivalent to this one.
     *
     * @param obj The object to test.
     * @return true if obj is a PixelFormat2 equivalent to this one; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Only the description is compared, so pixelFormat and indexed do not affect equality.
        if (obj instanceof PixelFormat2) {
            PixelFormat2 f = (PixelFormat2) obj;
            return StringHelper.equalsNullSafe(f.description, this.description);
        }
        return false;
    }

    /**
     * Returns the hash code for this PixelFormat2.
     *
     * @return The hash code for this PixelFormat2.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, since both use only the description.
        return this.description.hashCode();
    }

    /**
     * Returns a human-readable string that represents this PixelFormat2.
     *
     * @return A string representation of this PixelFormat2.
     */
    @Override
    public String toString() {
        return this.description;
    }
}
