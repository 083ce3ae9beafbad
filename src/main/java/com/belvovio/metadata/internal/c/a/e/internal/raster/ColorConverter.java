/*
 * Static helpers that pack 32-bit ARGB colours into 16-bit 555 and 565 forms, expand them back,
 * and give per-channel bit masks for pixel format codes.
 */
package com.belvovio.metadata.internal.c.a.e.internal.raster;

public class ColorConverter {

    /**
     * Keeps the top 5 bits of each colour channel and the top alpha bit. Example: 0xFFFF8040 gives
     * 0x8000 | 0x7C00 | 0x0200 | 0x0008 = 0xFE08.
     */
    public static int argbToRgb555(int color) {
        return ((color >> 16) & 0x8000) |  // 1 Bit Alpha
                ((color >> 9) & 0x7C00) |   // 5 Bits Red
                ((color >> 6) & 0x03E0) |   // 5 Bits Green
                ((color >> 3) & 0x001F);    // 5 Bits Blue

    }

    public static int rgb555ToArgb(int color) {

        int red = ((color >> 10) & 0x1f);
        // Repeating the top 3 bits in the low bits maps 0x1F to 0xFF and 0 to 0; 0xFE08 returns
        // 0xFFFF8442.
        red = (red << 3) | (red >> 2);

        int green = ((color >> 5) & 0x1f);
        green = (green << 3) | (green >> 2);

        int blue = color & 0x1f;
        blue = (blue << 3) | (blue >> 2);

        int alpha = ((color >> 15) & 1) == 1 ? 255: 0;
        return (alpha << 24) | (red << 16) |(green << 8)| blue;
    }

    /**
     * Bit 15 is always 0 here, whatever the input's alpha.
     */
    public static int rgbToRgb555(int color){
        return ((color >> 9) & 0x7C00) |   // 5 Bits Red
                ((color >> 6) & 0x03E0) |   // 5 Bits Green
                ((color >> 3) & 0x001F);    // 5 Bits Blue
    }

    public static int rgb555ToOpaqueArgb(int color) {

        int red = ((color >> 10) & 0x1f);
        red = (red << 3) | (red >> 2);

        int green = ((color >> 5) & 0x1f);
        green = (green << 3) | (green >> 2);

        int blue = color & 0x1f;
        blue = (blue << 3) | (blue >> 2);

        int alpha = 255;
        return (alpha << 24) | (red << 16) |(green << 8)| blue;
    }

    /**
     * Alpha is dropped; green keeps 6 bits because 565 has one more green bit.
     */
    public static int argbToRgb565(int color) {
        return ((color >> 8) & 0xf800) |
                ((color >> 5) & 0x07e0) |
                ((color >> 3) & 0x001f);
    }

    public static int rgb565ToOpaqueArgb(int color) {
        int red = ((color >> 11) & 0x1f);
        red = (red << 3) | (red >> 2);

        int green = ((color >> 5) & 0x3f);
        // Six green bits are widened by repeating their top 2 bits, so 0x3F maps to 0xFF.
        green = (green << 2) | (green >> 4);

        int blue = color & 0x1f;
        blue = (blue << 3) | (blue >> 2);
        int alpha = 255;
        return (alpha << 24) | (red << 16) |(green << 8)| blue;
    }

    public static int[] getBitfieldMasks(int format){
        switch (format){
            case 198659: // Format8bppIndexed
                return new int[]{255};
            case 197634: // Format4bppIndexed
                return new int[]{15};
            case 196865: // Format1bppIndexed
                return new int[]{1};
            case 137224: // Format24bppRgb
                return new int[]{0xFF0000, 0xFF00, 0xFF};
            case 925707: // Format32bppPArgb
            case 139273: // Format32bppRgb
                return new int[]{0xFF0000, 0xFF00, 0xFF, 0xFF << 24};
            case 2498570: // Format32bppArgb
                return new int[]{0xFF0000, 0xFF00, 0xFF, 0xFF << 24};
            case 397319: // Format16bppArgb1555
                return new int[]{0x7C00, 0x3E0, 0x1F, 0x8000};
            case 1052676: // Format16bppGrayScale
                return new int[]{0xFFFF};
            case 135173: // Format16bppRgb555
                return new int[]{0x7C00, 0x3E0, 0x1F};
            case 135174: // Format16bppRgb565
                return new int[]{0xF800, 0x7E0, 0x1F};
        }
        // Unknown format codes get the same four masks as the 32-bit cases.
        return new int[]{0xFF0000, 0xFF00, 0xFF, 0xFF << 24};
    }
}
