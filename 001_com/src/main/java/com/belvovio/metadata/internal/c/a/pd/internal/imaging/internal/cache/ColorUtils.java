package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays4.ArrayHelper;

/**
 * Color-related utility methods.
 */
public class ColorUtils {
    /**
     * The limit is in pixels, where 0 or a negative value means no limit.
     */
    private static int pixelLimit;

    public static int getPixelLimit() {
        return pixelLimit;
    }

    /**
     * 0 means no limit.
     * @param value - The limit in pixels.
     */
    public static void setPixelLimit(int value) {
        pixelLimit = value;
    }

    /**
     * Allocates a pixel buffer for the bounds, shrinking the tile while the allocation fails.
     */
    public static TileIterator allocatePixelBuffer(Rectangle2 bounds) {
        int[] buffer = null;
        int multiplier = 2;
        Rectangle2 tile = bounds.copy();
        while (buffer == null) {
            try {
                // Width times height is an int product and can overflow on very large bounds.
                int pixelLength = tile.getWidth() * tile.getHeight();
                // Going over the limit is turned into an out-of-memory failure, so it goes through
                // the same shrinking path as a real failed allocation.
                if ((ColorUtils.getPixelLimit() > 0) && (pixelLength > ColorUtils.getPixelLimit())) {
                    throw new OutOfMemoryException();
                }

                buffer = ArrayHelper.createIntArray(pixelLength);
            } catch (OutOfMemoryError ex) {
                if (tile.getHeight() > 1) {
                    // Successive failures divide the height by 2, then 4, then 8, so 1000 rows
                    // become 500, 125 and 15; reaching 1 row sets multiplier to 1, and after the
                    // shift it is 2 for the width.
                    tile.setHeight(tile.getHeight() / multiplier);
                    if (tile.getHeight() <= 1) {
                        tile.setHeight(1);
                        multiplier = 1;
                    }
                } else if (tile.getWidth() > 1) {
                    tile.setWidth(tile.getWidth() / multiplier);
                    if (tile.getWidth() < 1) {
                        tile.setWidth(1);
                    }
                } else {
                    // A 1 by 1 tile that still fails means no smaller tile exists, so the error is
                    // rethrown.
                    throw ex;
                }
                // On each failed allocation continue to decrease the number of rows.
                multiplier <<= 1;
            }
        }

        return new TileIterator(tile.copy(), buffer);
    }

    public static java.awt.Color copyColor(java.awt.Color color) {
        // Passing true keeps the alpha channel; without it the copy would come out opaque.
        return new java.awt.Color(color.getRGB(), true);
    }

    public static java.awt.Color colorFromArgb(int alpha, int red, int green, int blue) {
        return new java.awt.Color(red, green, blue, alpha);
    }

    public static java.awt.Color colorFromRgb(int red, int green, int blue) {
        return new java.awt.Color(red, green, blue, 255);
    }

    public static java.awt.Color colorFromPacked(int packed) {
        // Unsigned shifts keep the sign bit of alpha from spreading, and the mask guards each
        // channel as well.
        return colorFromArgb((packed >>> 24) & 0xFF, (packed >>> 16) & 0xFF, (packed >>> 8) & 0xFF, packed & 0xFF);
    }

    /**
     * Gets packed argb integer.
     * @param color - The color.
     * @return - The packed color.
     */
    public static int colorToArgb(java.awt.Color color) {
        return color.getRGB();
    }

    /**
     * Packs ARGB to a integer.
     * @param a - The alpha channel value.
     * @param r - The red channel value.
     * @param g - The green channel value.
     * @param b - The blue channel value.
     * @return - The packed color.
     */
    public static int packArgb(int a, int r, int g, int b) {
        return ((a & 0xFF) << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8) |
                ((b & 0xFF) << 0);
    }

    public static int packRgb(int r, int g, int b) {
        return packArgb(255, r, g, b);
    }

    /**
     * Gets alpha value from packed ARGB
     * @param c - The packed color.
     * @return - The alpha channel value.
     */
    public static byte getAlpha(int c) {
        // Values above 127 come back as negative bytes, so callers must mask with & 0xFF to get 0
        // to 255.
        return (byte) ((c >>> 24) & 0xFF);
    }

    public static byte getRed(int c) {
        return (byte) ((c >>> 16) & 0xFF);
    }

    public static byte getGreen(int c) {
        return (byte) ((c >>> 8) & 0xFF);
    }

    public static byte getBlue(int c) {
        return (byte) ((c >>> 0) & 0xFF);
    }
}
