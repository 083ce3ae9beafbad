/*
 * Describes a pixel layout as per-channel bit counts, a total bit count, a numeric color type and
 * a descriptive name, and can only be created through the static factories because the constructor
 * is private. Identity rests on the name alone: equals, hashCode and toString all use the text
 * built in the constructor.
 */
package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.imaging.engine.internal.common.StringUtil;
import com.belvovio.metadata.internal.core.imaging.engine.internal.lang.Operators;

public class PixelFormat2 {
    /**
     * Stored without copying; every factory passes a new array literal, so no caller holds a
     * reference to it.
     */
    private final int[] channelBits;
    /**
     * Given separately rather than summed, though in every factory it equals the sum of
     * channelBits, e.g. 8+8+8 = 24.
     */
    private final int bitsPerPixel;
    private String name;
    /**
     * The factories use 0 for both grayscale formats, 1 for Rgb32Bpp, Rgb24Bpp and both indexed
     * formats, 2 for RGBA32Bpp and RGB24Bpp, 3 for YCbCr, 4 for CMYK and 5 for YCCK.
     */
    private final int colorType;

    private PixelFormat2(int[] channelBits, int bitsPerPixel, int colorType, String name) {
        this.colorType = colorType;
        this.channelBits = channelBits;

        this.bitsPerPixel = bitsPerPixel;

        this.name = StringUtil.concat(this.name, StringUtil.concatAll(new String[] { name, ", used channels: " }));

        // Appends each channel's bit count with a comma between them but none after the last, e.g.
        // 8,8,8 for three 8-bit channels.
        for (int i = 0; i < this.channelBits.length; i++) {
            this.name = StringUtil.concat(this.name, Operators.toText(this.channelBits[i]));
            if (i < this.channelBits.length - 1) {
                this.name = StringUtil.concat(this.name, Operators.toText(','));
            }
        }
    }

    public static PixelFormat2 createRgb32Bpp() {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 1, "Rgb32Bpp");
    }

    public static PixelFormat2 createCmyk() {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 4, "CMYK");
    }

    public static PixelFormat2 createRgb24() {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 1, "Rgb24Bpp");
    }

    public static PixelFormat2 createRgbIndexed8Bpp() {
        return new PixelFormat2(new int[] { 8 }, 8, 1, "RgbIndexed8Bpp");
    }

    public static PixelFormat2 createRgbIndexed1Bpp() {
        return new PixelFormat2(new int[] { 1 }, 1, 1, "RgbIndexed1Bpp");
    }

    public int getColorType() {
        return this.colorType;
    }

    public int getBitsPerPixel() {
        return this.bitsPerPixel;
    }

    public int getChannelCount() {
        return this.channelBits.length;
    }

    public static PixelFormat2 createYCbCr() {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 3, "YCbCr");
    }

    public static PixelFormat2 createGrayscale() {
        return new PixelFormat2(new int[] { 8 }, 8, 0, "Grayscale");
    }

    public static PixelFormat2 createYcck() {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 5, "YCCK");
    }

    public static PixelFormat2 createRgba32Bpp() {
        return new PixelFormat2(new int[] { 8, 8, 8, 8 }, 32, 2, "RGBA32Bpp");
    }

    public static PixelFormat2 createRgb24Bpp() {
        return new PixelFormat2(new int[] { 8, 8, 8 }, 24, 2, "RGB24Bpp");
    }

    public static PixelFormat2 createGrayscaleAlpha16Bpp() {
        return new PixelFormat2(new int[] { 8, 8 }, 16, 0, "GrayscaleAlpha16Bpp");
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // colorType and bitsPerPixel take no part here, so two formats compare equal whenever
        // their built names match.
        if (Operators.isInstanceOf(obj, PixelFormat2.class)) {
            result = StringUtil.areEqual(((PixelFormat2) obj).name, this.name);
        }

        return result;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
