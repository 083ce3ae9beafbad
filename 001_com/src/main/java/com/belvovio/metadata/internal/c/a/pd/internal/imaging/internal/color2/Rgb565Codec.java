/*
 * Converts between packed integer colours and Color2: unpacks 32-bit ARGB, expands and packs
 * 16-bit RGB565 (5 red, 6 green, 5 blue bits), and gives the squared distance between two colours
 * over all four channels.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;

public final class Rgb565Codec {
    private Rgb565Codec() {
    }

    public static Color2 argbToColor(int color) {
        return Color2.fromArgb((color >> 24) & 255, (color >> 16) & 255, (color >> 8) & 255, color & 255);
    }

    public static Color2 rgb565ToColor(int color) {
        int r = (color & 0xFFFF & 63488) >> 11;
        // Copying the top bits into the low ones maps 31 to (31<<3)|(31>>2) = 255, so full
        // intensity stays full.
        r = ((r << 3) | (r >> 2)) & 255;
        int g = (color & 0xFFFF & 2016) >> 5;
        g = ((g << 2) | (g >> 4)) & 255;
        int b = color & 0xFFFF & 31;
        b = ((b << 3) | (b >> 2)) & 255;
        return Color2.fromArgb(r, g, b);
    }

    public static int toRgb565(Color2 val) {
        int rgb565Red = scaleChannel(val.getR(), 31) << 11;
        int rgb565Green = scaleChannel(val.getG(), 63) << 5;
        int rgb565Blue = scaleChannel(val.getB(), 31);
        // The shifted fields do not overlap, so the sum acts as a bitwise OR.
        return (rgb565Red + rgb565Green + rgb565Blue) & 0xFFFF;
    }

    public static int colorDistance(Color2 col, Color2 sub) {
        int da = (col.getA() & 0xFF) - (sub.getA() & 0xFF);
        int dr = (col.getR() & 0xFF) - (sub.getR() & 0xFF);
        int dg = (col.getG() & 0xFF) - (sub.getG() & 0xFF);
        int db = (col.getB() & 0xFF) - (sub.getB() & 0xFF);
        return da * da + dr * dr + dg * dg + db * db;
    }

    // Scales an 8-bit channel to the range 0..scale with rounding.
    private static int scaleChannel(byte component, int scale) {
        // Example: 128 at scale 31 gives 3968+128 = 4096, then (4096+16)>>8 = 16, which is
        // 128*31/255 rounded.
        int componentPlusRound = ((component & 0xFF) * scale) + 128;
        return (componentPlusRound + (componentPlusRound >> 8)) >> 8;
    }
}
