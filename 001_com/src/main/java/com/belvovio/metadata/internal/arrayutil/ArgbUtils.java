package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.thirdparty.engine.imaging.Color2;
import com.belvovio.metadata.internal.thirdparty.engine.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

/**
 * Helper class to work with formats intermediate results.
 */
public final class ArgbUtils {

    public static int getWhiteArgb() {
        return (255 << 24) | (255 << 16) | (255 << 8) | (255 << 0);
    }

    public static int getBlackArgb() {
        return (255 << 24) | (0 << 16) | (0 << 8) | (0 << 0);
    }

    /**
     * Converts colors to ARGB array
     *
     * @param colors Colors to convert
     * @return Result ARGB array
     */
    public static int[] toArgbArray(Color2[] colors)
    {
        if (colors == null)
        {
            return null;
        }

        // Initialize result array
        int[] argbArray = new int[colors.length];

        for (int i = 0; i < argbArray.length; i++)
        {
            argbArray[i] = colors[i].toArgb();
        }

        return argbArray;
    }

    /**
     * Each 8-bit channel becomes 16 bits by repeating its byte, e.g. 0xFF becomes 0xFFFF and 0x80
     * becomes 0x8080, so full scale maps to full scale. Channel order is A, R, G, B from high to
     * low.
     */
    public static long toRgba64(int argb) {
        int a = (argb >> 24) & 255;
        int r = (argb >> 16) & 255;
        int g = (argb >> 8) & 255;
        int b = (argb >> 0) & 255;
        // a is shifted into the long range before moving up 48 bits; an int shift would overflow.
        return ((((long) (((a << 8) | (a))) << 16 | ((r << 8) | (r)))) << 32)
                | (long) ((g << 8) | (g)) << 16 | ((b << 8) | (b));
    }

    public static long[] toRgba64Array(int[] array) {
        long[] result = new long[array.length];

        for (int i = 0; i < array.length; i++) {
            int a = (array[i] >> 24) & 255;
            // Same layout as toRgba64, with alpha in bits 48 to 63.
            result[i] = (((long) (((a << 8) | (a))))) << 48;
            int r = (array[i] >> 16) & 255;
            result[i] |= (long) (r << 8 | (r)) << 32;
            int g = (array[i] >> 8) & 255;
            result[i] |= (long) (g << 8 | (g)) << 16;
            int b = (array[i] >> 0) & 255;
            // The blue value is at most 0xFFFF, so it sets no bits above bit 15.
            result[i] |= ((b << 8) | (b));
        }

        return result;
    }


    /**
     * The bytes are mapped so that each 16-bit channel is read back from its own position: alpha
     * from the top 16 bits, blue from the bottom 16.
     */
    public static int fromRgba64(long packed) {
        byte[] bytes = new byte[8];
        bytes[6] = (byte) ((packed >> 56) & (long) 0xFF);
        bytes[7] = (byte) ((packed >> 48) & (long) 0xFF);
        bytes[0] = (byte) ((packed >> 40) & (long) 0xFF);
        bytes[1] = (byte) ((packed >> 32) & (long) 0xFF);
        bytes[2] = (byte) ((packed >> 24) & (long) 0xFF);
        bytes[3] = (byte) ((packed >> 16) & (long) 0xFF);
        bytes[4] = (byte) ((packed >> 8) & (long) 0xFF);
        bytes[5] = (byte) (packed & (long) 0xFF);
        // About 255/65535 with rounding, e.g. 0xFFFF gives 255 and 0x8080 gives 128; the mask
        // keeps the result in 8 bits.
        int a = ColorMath.toInt(Math.floor(
                ((bytes[6] & 0xFF) << 8 | ((bytes[7] & 0xFF)))
                        * 0.003891 + 0.5)) & 0xFF;
        int r = ColorMath.toInt(Math.floor(
                ((bytes[4] & 0xFF) << 8 | ((bytes[5] & 0xFF)))
                        * 0.003891 + 0.5)) & 0xFF;
        int g = ColorMath.toInt(Math.floor(
                ((bytes[2] & 0xFF) << 8 | ((bytes[3] & 0xFF)))
                        * 0.003891 + 0.5)) & 0xFF;
        int b = ColorMath.toInt(Math.floor(
                ((bytes[0] & 0xFF) << 8 | ((bytes[1] & 0xFF)))
                        * 0.003891 + 0.5)) & 0xFF;
        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    /**
     * Create color from ARGB values.
     *
     * @param a Alpha.
     * @param r Red.
     * @param g Green.
     * @param b Blue.
     * @return ARGB color.
     */
    public static int fromArgb(int a, int r, int g, int b) {
        // Each channel is checked for 0 to 255 before packing; packArgb alone does no check.
        checkChannel(a, "alpha");
        checkChannel(r, "red");
        checkChannel(g, "green");
        checkChannel(b, "blue");
        return packArgb(a, r, g, b);
    }

    /**
     * Pack ARGB 8bit color channels.
     *
     * @param a Alpha
     * @param r Red
     * @param g Green
     * @param b Blue
     * @return Packed ARGB value
     */
    public static int packArgb(int a, int r, int g, int b) {
        // Values out of range spill into the neighbouring channels; only fromArgb checks them.
        return (a << 24) | (r << 16) | (g << 8) | (b << 0);
    }

    /**
     * Test that one singular channel is in the legal range.
     *
     * @param channelValue Channel value
     * @param channelName Channel name
     */
    private static void checkChannel(int channelValue, String channelName) {
        if (channelValue < 0 || channelValue > 255) {
            throw new ArgumentException2(channelName);
        }
    }
}
