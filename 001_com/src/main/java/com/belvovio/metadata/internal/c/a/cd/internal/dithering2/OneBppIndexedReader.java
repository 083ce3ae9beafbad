/*
 * Converts one-bit-per-pixel packed data into 32-bit ARGB values for any rectangle of a frame. The
 * constructor fixes the two output colors once, optionally snapping them to a palette. It then
 * builds a table that maps every possible byte to its eight colors, so reads copy runs from that
 * table instead of testing single bits. Rows are treated as packed back to back, so a pixel's bit
 * index is x + y × frame width, and the lowest bit of each byte holds that byte's first pixel.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dithering2;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.drawing.StandardColors;

public class OneBppIndexedReader {
    /**
     * Entry j isolates bit j of a byte, which selects the color of the j-th pixel stored in that
     * byte.
     */
    private static final byte[] bitMasks = new byte[]{1, 2, 4, 8, 16, 32, 64, (byte) 128};
    private final int width;
    private final byte[] packedData;
    /**
     * 256 rows of 8 colors, indexed by the unsigned value of a packed byte.
     */
    private final int[][] expandedRows;

    public OneBppIndexedReader(byte alpha, byte[] bw1BppIndexedImage, Rectangle frameBounds, IColorPalette palette) {
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0) {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        int[] rgb = pickColors(alpha, palette);
        expandedRows = buildLookup(rgb);
        // The array is kept by reference, so later changes made by the caller show up in reads.
        packedData = bw1BppIndexedImage;
        // Only the frame width is kept; it is the number of bits in each packed row.
        width = frameBounds.getWidth();
    }

    public int getPixel(int x, int y) {
        int[] res = readPixels(new Rectangle(x, y, 1, 1));
        return res[0];
    }

    public int[] readPixels(Rectangle bounds) {
        int offset;
        int drawStart;
        int row;
        int length = bounds.getRight() - bounds.getLeft();
        int stride = bounds.getWidth();
        int[] pixels = new int[bounds.getWidth() * bounds.getHeight()];
        int rowOffset = 0;
        for (row = bounds.getTop(); row < bounds.getBottom(); ++row) {
            drawStart = rowOffset;
            // Bit index of the row's first pixel. For example, left 5, row 1 and width 10 give 15,
            // which is byte 1, bit 7, so the first copy takes one pixel and later copies take up
            // to eight.
            int start = bounds.getLeft() + row * width;
            int pixelOffset = start % 8;
            int remaining = length;
            int drawAmount = MathUtils.min(8 - pixelOffset, remaining);
            // The loop ends once remaining reaches zero, because min(8, 0) is 0.
            for (offset = start / 8; drawAmount > 0; drawAmount = MathUtils.min(8, remaining)) {
                SystemArray.copy(expandedRows[packedData[offset] & 0xFF], pixelOffset, pixels, drawStart, drawAmount);
                drawStart += drawAmount;
                remaining -= drawAmount;
                pixelOffset = 0;
                ++offset;
            }
            rowOffset += stride;
        }
        return pixels;
    }

    private static int[] pickColors(byte alpha, IColorPalette palette) {
        // Alpha goes in the top byte, and the low 24 bits come from the standard color.
        int zero = ((alpha & 0x000000FF) << 24) | (StandardColors.getZeroBitColor() & 0x00FFFFFF);
        int one = ((alpha & 0x000000FF) << 24) | (StandardColors.getOneBitColor() & 0x00FFFFFF);
        if (palette != null && palette.getEntriesCount() != 0) {
            zero = palette.getArgb32Color(palette.getNearestColorIndex(zero));
            one = palette.getArgb32Color(palette.getNearestColorIndex(one));
        }

        // Throws when both bit values end up as the same color, for example when one palette entry
        // is the nearest match for both.
        if (zero == one) {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return new int[]{zero, one};
    }

    private static int[][] buildLookup(int[] rgb) {
        int[][] rows = new int[256][];
        int i = 0;
        for (i = 0; i < 256; i++) {
            rows[i] = new int[8];
            for (int j = 0; j < 8; j++) {
                // Bit j picks color index 0 or 1. For example, byte 0x05 gives the one color at
                // positions 0 and 2 and the zero color at the other six.
                rows[i][j] = rgb[(i & (bitMasks[j] & 0x000000FF)) >> j];
            }
        }
        return rows;
    }
}
