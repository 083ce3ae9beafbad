/*
 * Expands a packed one-bit-per-pixel image into 32-bit ARGB values. The constructor reduces the
 * palette to a pair of colors for bit 0 and bit 1. It then builds a table giving the eight pixel
 * colors of every possible byte, and keeps the packed bytes and the row width. getPixels walks the
 * bits of a requested rectangle and copies runs straight out of that table. Rows are read as one
 * continuous bit stream with no per-row padding, so row y starts at bit y times width.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Indexed1BppReader
{
    private static final byte[] BIT_MASKS = new byte[]{ 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte)0x80 };
    /**
     * 256 rows of 8 colors; row b holds the colors for byte value b, so a run of up to eight
     * pixels is a single array copy.
     */
    private final int[][] lookup;
    private final byte[] packedData;
    /**
     * Row length in pixels, which is also the row stride in bits of packedData.
     */
    private final int width;

    public Indexed1BppReader(byte alpha, byte[] bw1BppIndexedImage, Rectangle2 bounds, Palette palette)
    {
        // Null and zero-length data are both rejected with the same exception.
        if (bw1BppIndexedImage == null || bw1BppIndexedImage.length == 0)
        {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        final int[] colors = resolvePalette(alpha, palette);
        lookup = buildLookup(colors);
        packedData = bw1BppIndexedImage;
        // Only the width of bounds is kept; its position plays no part in reading.
        width = bounds.getWidth();
    }

    /**
     * Returns {color for bit 0, color for bit 1}: the default white and black RGB carrying the
     * given alpha, or the palette entries nearest to them. If both map to one entry, the first and
     * last entries are tried, and a still-equal pair is rejected, so a one-entry palette always
     * fails.
     */
    private static int[] resolvePalette(byte alpha, Palette palette)
    {
        final int defaultWhiteColor = (alpha & 0xFF) << 24 | ArgbColorUtils.getWhiteArgb() & 0xFFFFFF;
        final int defaultBlackColor = (alpha & 0xFF) << 24 | ArgbColorUtils.getBlackArgb() & 0xFFFFFF;

        int whiteColor = defaultWhiteColor;
        int blackColor = defaultBlackColor;

        if (palette != null && palette.getEntriesCount() != 0)
        {
            whiteColor = palette.getArgb32Color(palette.getNearestColorIndex(defaultWhiteColor));
            blackColor = palette.getArgb32Color(palette.getNearestColorIndex(defaultBlackColor));
            if (blackColor == whiteColor)
            {
                whiteColor = palette.getArgb32Color(0);
                blackColor = palette.getArgb32Color(palette.getEntriesCount() - 1);
            }
        }

        if (blackColor == whiteColor)
        {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return new int[]{ whiteColor, blackColor };
    }

    // For every byte value, the colors of its eight pixels, least significant bit first.
    private static int[][] buildLookup(int[] paletteColors)
    {
        final int[][] lookup = new int[256][];
        for (int i = 0; i < lookup.length; i++)
        {
            lookup[i] = new int[8];
            for (int j = 0; j < 8; j++)
            {
                // (i & mask) >> j is 0 or 1 and picks the bit-0 or bit-1 color; e.g. byte 0x05
                // gives bit-1, bit-0, bit-1, then five bit-0 colors.
                lookup[i][j] = paletteColors[(i & (BIT_MASKS[j] & 0xFF)) >> j];
            }
        }

        return lookup;
    }

    public int getPixel(int x, int y)
    {
        // Reads a 1x1 rectangle, allocating a one-element array per call.
        return getPixels(new Rectangle2(x, y, 1, 1))[0];
    }

    public int[] getPixels(Rectangle2 rectangle2)
    {
        final int copyWidth = rectangle2.getWidth();
        final int copyHeight = rectangle2.getHeight();
        final int[] array = new int[copyWidth * copyHeight];
        int arrayPtr = 0;
        // Absolute pixel index of the rectangle's top-left, which is also its bit index since each
        // pixel is one bit.
        int bitPtr = rectangle2.getLeft() + rectangle2.getTop() * width;
        for (int y = 0; y < copyHeight; y++)
        {
            int arrayLinePtr = arrayPtr;
            int bitPosition = bitPtr % 8;
            int remaining = copyWidth;
            // The first chunk only reaches the end of the current byte; e.g. left 5 and width 10
            // copy pixels 5..7 of the first byte, then 7 pixels from the next.
            int lineLength = MathUtils.min(8 - bitPosition, remaining);

            int bytePosition = bitPtr / 8;
            while (lineLength > 0)
            {
                System.arraycopy(lookup[packedData[bytePosition] & 0xFF], bitPosition, array, arrayLinePtr, lineLength);
                arrayLinePtr += lineLength;
                remaining -= lineLength;
                // After the first byte every chunk starts at bit 0.
                bitPosition = 0;
                lineLength = MathUtils.min(8, remaining);
                bytePosition++;
            }

            arrayPtr += copyWidth;
            // The next source row starts width bits later, while the output advances by only
            // copyWidth.
            bitPtr += width;
        }

        return array;
    }
}
