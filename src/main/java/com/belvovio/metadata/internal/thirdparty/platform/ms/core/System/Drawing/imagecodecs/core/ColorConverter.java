package com.belvovio.metadata.internal.thirdparty.platform.ms.core.System.Drawing.imagecodecs.core;

import java.awt.Color;

public class ColorConverter {

    private static int maxAllocation;

    /*
        Gets the maximum allocation.
     */
    public static int getMaxAllocation() {
        return maxAllocation;
    }

    /**
     * <p>
     * Converts the individual RGB values into an opaque Color.</p>
     * 
     * @param r The red component value for the new Color; a number in range from 0 to 255.
     * @param g The green component value for the new Color; a number in range from 0 to 255.
     * @param b The blue component value for the new Color; a number in range from 0 to 255.
     * @return The Color that represents the converted color.
     */
    public static Color toColor(int r, int g, int b) {
        // Alpha is fixed at 255. java.awt.Color throws IllegalArgumentException for components
        // outside 0..255.
        return new Color(r, g, b, 255);
    }

    /**
     * <p>
     * Converts a Color into a 32-bit ARGB value.</p>
     * 
     * @param color The Color to convert.
     * @return The 32-bit ARGB value of (alpha, red, green, blue) volume.
     */
    public static int toArgb(Color color) {
        // Returns the sRGB value packed as ARGB with alpha in the top byte.
        return color.getRGB();
    }

    /**
     * <p>
     * Converts individual ARGB values into a 32-bit ARGB value.</p>
     * 
     * @param alpha The alpha component value for the new integer value; a number in range from 0 to 255.
     * @param r The red component value for the new integer value; a number in range from 0 to 255.
     * @param g The green component value for the new integer value; a number in range from 0 to 255.
     * @param b The blue component value for the new integer value; a number in range from 0 to 255.
     * @return The 32-bit ARGB value of (alpha, red, green, blue) volume.
     */
    public static int packArgb(int alpha, int r, int g, int b) {
        // Each component is masked to 8 bits, so out-of-range values wrap instead of throwing,
        // with 256 becoming 0. Example: (255, 0x12, 0x34, 0x56) gives 0xFF123456. The result is
        // negative whenever alpha is 128 or more.
        return ((alpha & 0xFF) << 24)
                | ((r & 0xFF) << 16)
                | ((g & 0xFF) << 8)
                | ((b & 0xFF) << 0);
    }

    /**
     * <p>
     * Converts individual RGB values into an opaque 32-bit ARGB value.</p>
     * 
     * @param r The red component value for the new integer value; a number in range from 0 to 255.
     * @param g The green component value for the new integer value; a number in range from 0 to 255.
     * @param b The blue component value for the new integer value; a number in range from 0 to 255.
     * @return The 32-bit ARGB value with full alpha.
     */
    public static int packRgb(int r, int g, int b) {
        return packArgb(255, r, g, b);
    }
}
