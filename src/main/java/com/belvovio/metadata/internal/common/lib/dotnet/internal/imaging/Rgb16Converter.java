/*
 * Packs 32-bit colours into 15- and 16-bit layouts and back. Packing keeps the top bits of each
 * 8-bit channel. Unpacking widens each channel by copying its high bits into the freed low bits,
 * so full-scale 5- or 6-bit values map back to 255.
 */
package com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging;

public class Rgb16Converter
{
    /**
     * Alpha keeps only its top bit, as bit 15; red, green and blue keep their top 5 bits at 10–14,
     * 5–9 and 0–4. Example: 0xFFFF8040 packs to 0x8000 | 0x7C00 | 0x200 | 0x08 = 0xFE08.
     */
    public static int argbToRgb555(final int color) {
        int rgb555 = 0;
        rgb555 |= (color >>> 16 & 0x8000);
        rgb555 |= (color >>> 9 & 0x7C00);
        rgb555 |= (color >>> 6 & 0x3E0);
        rgb555 |= (color >>> 3 & 0x1F);
        return rgb555;
    }
    
    public static int rgb555ToArgb(final int rgb555) {
        final int r = rgb555 >>> 10 & 0x1F;
        final int g = rgb555 >>> 5 & 0x1F;
        final int b = rgb555 & 0x1F;
        // The single alpha bit selects fully opaque or fully transparent. Example: 0xFE08 unpacks
        // to red 31 → 255, green 16 → 128 | 4 = 132 and blue 8 → 64 | 2 = 66, giving 0xFFFF8442.
        final int a = (rgb555 >>> 15 & 0x1) == 0x1 ? 255 : 0;
        return a << 24 | (r << 3 | r >>> 2) << 16 | (g << 3 | g >>> 2) << 8 | (b << 3 | b >>> 2);
    }
    
    /**
     * Same layout as argbToRgb555, except bit 15 is always 0.
     */
    public static int rgbToRgb555(final int color) {
        int rgb555 = 0;
        rgb555 |= (color >>> 9 & 0x7C00);
        rgb555 |= (color >>> 6 & 0x3E0);
        rgb555 |= (color >>> 3 & 0x1F);
        return rgb555;
    }
    
    public static int rgb555ToRgb(final int rgb555) {
        final int r = rgb555 >>> 10 & 0x1F;
        final int g = rgb555 >>> 5 & 0x1F;
        final int b = rgb555 & 0x1F;
        // Alpha is forced to 0xFF, and bit 15 of the input is ignored.
        return 0xFF000000 | (r << 3 | r >>> 2) << 16 | (g << 3 | g >>> 2) << 8 | (b << 3 | b >>> 2);
    }
    
    /**
     * Alpha is dropped; red keeps 5 bits at 11–15, green 6 bits at 5–10 and blue 5 bits at 0–4.
     */
    public static int argbToRgb565(final int color) {
        int rgb565 = 0;
        rgb565 |= (color >>> 8 & 0xF800);
        rgb565 |= (color >>> 5 & 0x7E0);
        rgb565 |= (color >>> 3 & 0x1F);
        return rgb565;
    }
    
    public static int rgb565ToArgb(final int rgb565) {
        final int r = rgb565 >>> 11 & 0x1F;
        final int g = rgb565 >>> 5 & 0x3F;
        final int b = rgb565 & 0x1F;
        // Green widens with g << 2 | g >>> 4, so 63 becomes 255 and 32 becomes 130.
        return 0xFF000000 | (r << 3 | r >>> 2) << 16 | (g << 2 | g >>> 4) << 8 | (b << 3 | b >>> 2);
    }
}
